/*
 * Returns fixed string values from instance getters that have no state or logic, so each call
 * gives the same literal and callers need an instance to read them.
 */
package com.weldania.smsdk.mm;

public class ConstantStrings {

    public String getPart1() {
        return "roi";
    }

    public String getPart2() {
        return "{}[]";
    }

    public String getPart3() {
        return ".cn";
    }

    public String getPart4() {
        return "yftr";
    }

    public String getPart5() {
        return "sy";
    }

    public String getPart6() {
        return "qtt";
    }

    public String getPart7() {
        return "roiww";
    }

    public String getPart8() {
        return "mqw.ww";
    }


    /**
     * Ends with a dot, so a name can be appended directly.
     */
    public String getPackagePrefix() {
        return "com.weldania.";
    }

    public String getPart9() {
        return "yftrxx";
    }

    public String getPart10() {
        return "AES_KEY_PLACEHOLDER";
    }

    public String getPart11() {
        return "mnqtt";
    }


    public String getActivityClassName() {
        return "com.weldania.smsdk.activity";
    }

    public String getDemoPackage() {
        return "com.demo.hszd.x7sy";
    }


    /**
     * Both consumption getters return the same value, which starts with a slash.
     */
    public String getConsumptionPathSuffix() {
        return "/game_consumption";
    }

    public String getConsumptionPath() {
        return "/game_consumption";
    }
}
