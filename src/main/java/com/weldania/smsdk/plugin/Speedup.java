/*
 * Declares two native methods and loads the speedup_plugin library when the class is first used.
 * It also loads substrate when NativeLibChecker reports no 64-bit support.
 */
package com.weldania.smsdk.plugin;

import android.content.Context;

import com.weldania.smsdk.utils.NativeLibChecker;

public class Speedup {

    static {
        System.loadLibrary("speedup_plugin");
        if (!NativeLibChecker.getInstance().supports64Bit()) {
            System.loadLibrary("substrate");
        }
    }

    public static native void speedup(Context context,float speed);

    public static native boolean init(Context context, String versionName, String memoryHash);
}
