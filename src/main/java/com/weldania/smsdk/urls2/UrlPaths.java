/*
 * Returns fixed text fragments for building service addresses. Values ending in a dot are host
 * prefixes, values starting with a slash are request paths, and a few are bare names. Each getter
 * returns a constant literal, and the class keeps no state.
 */
package com.weldania.smsdk.urls2;

public class UrlPaths {
    /**
     * Unlike the other host getters, this value has no trailing dot.
     */
    public String getRoiHost() {
        return "roi";
    }

    public String getMqwHost() {
        return "mqw.";
    }

    public String getErcnSegment() {
        return "ercn";
    }

    public String getPayHost() {
        return "pay.";
    }

    public String getUserHost() {
        return "user.";
    }

    public String getReszHost() {
        return "resz.";
    }

    public String getXcsyHost() {
        return "xcsy.";
    }

    public String getReszName() {
        return "resz";
    }

    public String getMqttHost() {
        return "mqtt.";
    }

    /**
     * Each path getter returns a value with a leading slash and no trailing slash.
     */
    public String getUserRechargePath() {
        return "/user_recharge";
    }

    public String getWalletRechargeQueryPath() {
        return "/wallet_recharge_query";
    }

    public String getCommonGameConsumptionQueryPath() {
        return "/common_game_consumption_query";
    }

    public String getConsumptionPath() {
        return "/consumption";
    }

    public String getMonthCardGuideConsumptionPath() {
        return "/month_card_guide_consumption";
    }

    public String getGameDiscountQueryPath() {
        return "/game_discount_query";
    }
}
