/*
 * Returns fixed string values from getters that have no state or logic. The first two getters are
 * static and the rest need an instance.
 */
package com.weldania.smsdk.mn;

public class ConfigStrings {

    public static String getPart1() {
        return "roi";
    }

    public static String getPart2() {
        return "okn";
    }


    public String getPart3() {
        return "edcdf12";
    }

    public String getPart4() {
        return "wsf5d1fdf12";
    }

    /**
     * Ends with a dot, ready to have a name appended.
     */
    public String getDeveloperPrefix() {
        return "developer.";
    }

    public String getPart5() {
        return "yftr";
    }

    public String getPart6() {
        return "msshuo";
    }


    public String getPart7() {
        return "resz";
    }


    public String getPart8() {
        return "SIGN_TOKEN_PLACEHOLDER";
    }
}
