/*
 * Shared constants and static helpers for cloud game server calls: a base URL and endpoint paths,
 * a check for consumption recharge URLs, parsing of an error response into a toast, and request
 * signing through StrUtilsSDK. isConsumptionUrl calls CloudGameManager.isCloudGame, so it needs
 * the app context holder set first.
 */
package com.weldania.smsdk.cloudgame;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.ApiConstants;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.util.Map;

import org.json.JSONObject;

/**
 * 云游戏服务器接口定义
 */
public interface CloudGameApi {

    /**
     * Interface fields are implicitly public static final, so these are constants shared by every
     * implementer and caller.
     */
    String baseUrl = "https://japi.sdkvendor.example";
    String vmoneyRechargePath = "/v1/cloud-game/vmoney-recharge";
    String cloudGameBase = ApiConstants.CLOUD_GAME_BASE;

    String consumptionRechargePath = "/v1/cloud-game-consumption/recharge-consumption";
    String consumptionBase = ApiConstants.CONSUMPTION_BASE;

    String monthCardGuideRechargePath = "/v1/cloud-game-consumption/month-card-guide-recharge-consumption";
    String rechargeBase = ApiConstants.RECHARGE_BASE;

    String verifyLoginPath = "/v1/cloud-game/verify-login";
    String reportLoginErrorPath = "/v1/cloud-game/report-login-error";
    String rechargeOrderStatePath = "/v1/cloud-game/recharge-order-state";
    String verifyRechargeReminderPath = "/v1/cloud-game/verify-recharge-reminder";

    /**
     * True only in cloud game mode for a non-empty URL containing either consumption path;
     * "/v1/cloud-game-consumption/recharge-consumption?id=1" matches,
     * "/v1/cloud-game/vmoney-recharge" does not. The cloud check runs first, so it can throw
     * ExceptionInInitializerError before any context is set.
     */
    static boolean isConsumptionUrl(String url) {
        if (!CloudGameManager.isCloudGame() || url == null || url.length() == 0) {
            return false;
        }

        return url.contains(consumptionRechargePath) || url.contains(monthCardGuideRechargePath);
    }

    /**
     * True only when the JSON parses and has a non-empty "message", which is then toasted; empty
     * input returns false, and invalid JSON or a missing key (getString throws) is caught and
     * returns false.
     */
    static boolean handleApiException(String json) {
        try {
            if (StringUtils.isEmpty(json)) {
                return false;
            }

            JSONObject jsonObject = new JSONObject(json);
            LogUtils.logError("CloudGameApi: handleException: result = " + json);
            String message = jsonObject.getString("message");
            if (StringUtils.isEmpty(message)) {
                return false;
            }
            ToastUtils.show(message);
            return true;
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

    /**
     * Signs with a fixed key and mode 2; signParamsFull passes an extra 4 to the other overload.
     */
    static Map<String, String> signParams(Map<String, String> params) {
        return StrUtilsSDK.getYiParamSortSign(params, "YOUR_CLOUD_GAME_SIGN_KEY", 2);
    }

    static Map<String, String> signParamsFull(Map<String, String> params) {
        return StrUtilsSDK.getYiParamSortSign(params, "YOUR_CLOUD_GAME_SIGN_KEY", 2, 4);
    }
}
