/*
 * Holds fixed string constants: a static tag and an instance key getter.
 */
package com.weldania.smsdk.consts;

public class SdkConsts {

    public static String getTag() {
        return "roi";
    }

    public String getKey() {
        return "21g5d1fdf12";
    }
}
