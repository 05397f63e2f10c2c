/*
 * Exposes string values that a native library supplies, through static native methods with no
 * arguments.
 */
package com.netease.nim.uikit.yunxin;

public class PrivateKeyOrConstant {
    
    static {
        // Runs once, when the class is first initialized, so the library is loaded before any
        // native method here can be called.
        System.loadLibrary("yunxin_xiao7");
    }
    
    public native static String cuan();
    public native static String HHKHDHJF();
    public native static String MARKET_NEWCUAN();
    public native static String DEALGDGD();
    public native static String H5_SHARE();
    
    public native static String UserCenter_Cuan();
    public native static String PayOffi_Cuan();
    public native static String Benefit_Cuan();
    public native static String TOPIC_REMARK();
    public native static String gMU();
    public native static String mSK();
    public native static String mO();
    public native static String mCUN();
}
