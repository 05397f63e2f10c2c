/*
 * Declares string-returning static methods whose bodies live in the native library
 * baseKey_constant. The static block loads that library when the class is first initialised,
 * before any of these methods can run, and if the library cannot be found the load throws
 * UnsatisfiedLinkError and the class fails to initialise.
 */
package com.weldania.base.constant;

public class PrivateKeyOrConstant {

    public native static String HHKHDHJF();
    public native static String MARKET_NEWCUAN();
    public native static String DEALGDGD();
    public native static String H5_SHARE();
    public native static String UserCenter_Cuan();
    public native static String PayOffi_Cuan();
    public native static String Benefit_Cuan();
    public native static String TOPIC_REMARK();


    public native static String NEW_NET_HEAD_STR();

    public native static String cuan();

    public native static String gMU();

    public native static String mSK();

    public native static String mO();

    public native static String mCUN();

    static {
        System.loadLibrary("baseKey_constant");
    }

}
