/*
 * Loads the emulator_check native library on class load and returns its detect result.
 */
package com.weldania.smsdk.utils;

public class EmulatorDetectUtil {
    static {
        System.loadLibrary("emulator_check");
    }
    public native static boolean detect();
    public void init(){}
    public static boolean isEmulator(){
        return detect();
    }
}
