/*
 * Exposes string and integer values that the native library x7entry produces instead of storing
 * them in Java. Loading the class loads that library. If the library is absent, the first use
 * throws UnsatisfiedLinkError and later uses throw NoClassDefFoundError.
 */
package com.weldania.smsdk.utils;

public class UrlAndConstanUtils {

    static {
        System.loadLibrary("x7entry");
    }

    /**
     * Methods taking a release flag pass it to native code, which decides the result for each
     * setting.
     */
    public native static String gMU(boolean release);

    public native static String mCUN();
    public native static String mSK();
    public native static String mO(boolean release);
    public native static String sUC();
    public native static String sOP();
    public native static String sPLG();
    public native static String sLT();
    public native static String sGM();
    public native static String sVM();
    public native static String sNM();
    public native static int rCSL();
    public native static int rCPR();
    public native static int mTD();
    public native static String x7sdkOBF();
    public native static String x7sdkOBB();
    public native static String x7sdkWOPX();
    public native static String x7sdkWOPC();
    public native static String x7sdkWCD();
    public native static String x7sdkLF();
    public native static String x7sdkRLS();
    public native static String spX7SMTD();
    public native static String pPW();
    public native static String tWMA();
    public native static String tWP();
    public native static String tWPMA();
    public native static String xE();
    public native static String xED();
    public native static String rDP();
    public native static String oAN();
    public static native String aN();
    public static native String dAN();

    /**
     * Takes a plain Object, so whatever object the caller passes reaches native code unchecked by
     * Java.
     */
    public native static String getPackName(Object context);

    public native static String userCenU(boolean release);

    public native static String pU(boolean release);

    public native static String baseUTwo(boolean release);

    public native static String cuaqy();

    public native static String qiyuUrl(boolean release);

    public native static String aesKey();
    public native static String aesIV();

    public native static String benefitUrl(boolean release);

    public native static String baseU(boolean release);

}
