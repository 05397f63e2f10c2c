/*
 * Wraps the SDK's HTTP calls: each method fills a string map of request fields from its arguments
 * and from session state held by UserSessionData, X7UserDataManger, AppManager or
 * CloudGameManager, signs the map with one of several signers, adds the endpoint under the key
 * "url" and hands the map to RequestHelper or HttpRequestManager. The first three methods do this
 * inside a task submitted to ThreadManager.getMainPool(), so the caller returns at once and
 * session fields are read when the task runs. The other methods build and send on the caller's
 * thread inside a try block, so a failure such as missing session data is logged rather than
 * thrown.
 */
package com.weldania.smsdk.utils.netRequest;

import android.app.Activity;

import com.weldania.base.manager.CloudGameManager;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.RequestSigner;
import com.weldania.base.x7http.HttpRequestManager;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;
import com.weldania.smsdk.cloudgame.CloudGameApi;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkApiRequest {
    /**
     * Declared volatile so that a thread that skips the lock in getInstance never sees a reference
     * to a partly built object.
     */
    private static volatile SdkApiRequest instance;

    /**
     * Double-checked locking: the outer null test avoids locking once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating an instance.
     */
    public static SdkApiRequest getInstance() {
        if (instance == null) {
            synchronized (SdkApiRequest.class) {
                if (instance == null) {
                    instance = new SdkApiRequest();
                }
            }
        }
        return instance;
    }

    public void requestSmallAccountList(Activity activity, RequestHelper requestHelper, HttpCallback callback) {
        // Work is queued on the pool, so no exception from inside run reaches the caller, and no
        // try block here catches one.
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                String url = SdkConfig.apiBaseUrl + "/smallaccount/smallaccount_list";
                Map<String, String> mapInfo = new HashMap<>();
                mapInfo.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                mapInfo.put("guid", UserSessionData.userBaseInfo.smallaccount.guid);
                mapInfo.put("user_from", AppManager.getInstance().getAppKey());
                // Unlike the other methods here, the signing call's return value is not assigned
                // back to mapInfo.
                StrUtilsSDK.officicalPayGetParamSortSignUser(mapInfo);
                // The endpoint is added after signing, so the signer never receives it; every
                // method in this class follows this order.
                mapInfo.put("url", url);
                // Here `this` is the Runnable, not SdkApiRequest, and it is passed to
                // requestOnActivity together with the activity.
                requestHelper.requestOnActivity(this, activity, true, mapInfo, callback);
            }
        });
    }

    public void reportCouponStatistics(Activity activity, String coupon_game_type, String click_id, String is_prompt, RequestHelper requestHelper, HttpCallback callback) {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                String url = SdkConfig.apiBaseUrl + "/sdk_ad/sdkCouponStatistics";
                Map<String, String> mapInfo = new HashMap<>();
                String gid = UserSessionData.getUserBaseInfo().gid;
                mapInfo.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
                mapInfo.put("gid", gid);
                // Each optional field falls back to "0" when StrUtilsSDK.isExitEmptyParameter
                // reports it; for example, a click_id that this check reports is sent as
                // click_id=0, while is_prompt "1" is sent unchanged.
                mapInfo.put("game_type", StrUtilsSDK.isExitEmptyParameter(coupon_game_type) ? "0" : coupon_game_type);
                mapInfo.put("click_id", StrUtilsSDK.isExitEmptyParameter(click_id) ? "0" : click_id);
                mapInfo.put("is_prompt", StrUtilsSDK.isExitEmptyParameter(is_prompt) ? "0" : is_prompt);
                // getYHUserCentreSign returns the map to use from here on, so the reassignment
                // matters: "url" has to go into that returned map.
                mapInfo = StrUtilsSDK.getYHUserCentreSign(mapInfo);
                mapInfo.put("url", url);
                requestHelper.requestOnActivity(this, activity, false, mapInfo, callback);
            }
        });
    }

    public void requestGameInviteData(Activity activity, RequestHelper requestHelper, HttpCallback callback) {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                String url = SdkConfig.apiBaseUrl + "/game_invite/getGameInviteData";
                Map<String, String> mapInfo = new HashMap<>();
                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                String gid = UserSessionData.getUserBaseInfo().gid;
                mapInfo.put("mid", mid);
                mapInfo.put("gid", gid);
                mapInfo = StrUtilsSDK.getYHUserCentreSign(mapInfo);
                mapInfo.put("url", url);
                // This is the only pooled method that does not pass the activity; it calls
                // requestAsync instead of requestOnActivity.
                requestHelper.requestAsync(false, mapInfo, callback);
            }
        });
    }

    public void reportDurationStat(String stat_date, String duration_data, HttpCallback callback) {
        try {
            // This endpoint is under imBaseUrl, while most other methods use apiBaseUrl.
            String url = SdkConfig.imBaseUrl + "/together_play_im_group/durationStat";
            Map<String, String> mapInfo = new HashMap<>();
            mapInfo.put("stat_date", stat_date);
            mapInfo.put("duration_data", duration_data);
            mapInfo = new RequestSigner().signMarket(mapInfo);
            mapInfo.put("url", url);
            // The caller's callback gets the response; if anything above throws, the request is
            // never sent and the callback is not called by this method.
            new HttpRequestManager().request(-1, mapInfo, callback);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Has no callback parameter: the response is handled inside and its message is shown as a
     * toast.
     */
    public void requestLimitCoupon(String coupon_type_id, String use_type) {
        try {
            String url = SdkConfig.apiBaseUrl + "/game_coupon/getLimitCoupon";
            Map<String, String> mapInfo = new HashMap<>();
            String mid = X7UserDataManger.getUserBean().mid;
            mapInfo.put("mid", ArrayUtils.isEmpty(new String[]{mid}) ? "0" : mid);
            mapInfo.put("coupon_type_id", coupon_type_id);
            mapInfo.put("use_type", use_type);
            // Signed with signMarketV2, whereas reportDurationStat uses signMarket.
            mapInfo = new RequestSigner().signMarketV2(mapInfo);
            mapInfo.put("url", url);
            new HttpRequestManager().request(-1, mapInfo, new HttpCallback() {
                @Override
                public void onSuccess(okhttp3.Call call, String result) {
                    try {
                        JSONObject responseJson = new JSONObject(result);
                        // If the reply has no "errormsg" field or is not JSON, getString or the
                        // constructor throws, and the catch below logs it instead of showing a
                        // toast.
                        ToastUtils.show(responseJson.getString("errormsg"));
                    } catch (Exception e) {
                        LogUtils.logError(LogUtils.getStackTraceString(e));
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    public void verifyCloudLogin(String user_from, HttpCallback callback) {
        // This and the next two methods call a fixed absolute URL rather than one built from
        // SdkConfig, and sign with CloudGameApi.signParams.
        String url = "https://api.cloud-host.example/v1/cloud-game/verify-login";
        try {
            Map<String, String> mapInfo = new HashMap<>();
            mapInfo.put("user_from", user_from);
            // The value under "uid" comes from getGameId, not from a user id.
            mapInfo.put("uid", AppManager.getInstance().getGameId());
            mapInfo = CloudGameApi.signParams(mapInfo);
            mapInfo.put("url", url);
            new HttpRequestManager().request(-1, mapInfo, callback);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    public void reportLoginError(HttpCallback callback) {
        String url = "https://api.cloud-host.example/v1/cloud-game/report-login-error";
        try {
            Map<String, String> mapInfo = new HashMap<>();
            // The login token is read from CloudGameManager at call time; it is the only request
            // field.
            mapInfo.put("loginToken", CloudGameManager.getInstance().getToken());
            mapInfo = CloudGameApi.signParams(mapInfo);
            mapInfo.put("url", url);
            new HttpRequestManager().request(-1, mapInfo, callback);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    public void verifyRechargeReminder(HttpCallback callback) {
        String url = "https://api.cloud-host.example/v1/cloud-game/verify-recharge-reminder";
        try {
            Map<String, String> mapInfo = new HashMap<>();
            mapInfo.put("gid", UserSessionData.getUserBaseInfo().gid);
            mapInfo.put("guid", UserSessionData.getUserBaseInfo().smallaccount.guid);
            // gameType is always sent as "1" for this check.
            mapInfo.put("gameType", "1");
            mapInfo = CloudGameApi.signParams(mapInfo);
            mapInfo.put("url", url);
            new HttpRequestManager().request(-1, mapInfo, callback);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    public void requestTgData(String appkey, HttpCallback callback) {
        try {
            String url = SdkConfig.apiBaseUrl + "/update/tgData";
            Map<String, String> mapInfo = new HashMap<>();
            mapInfo.put("appkey", appkey);
            mapInfo = StrUtilsSDK.getYHUserCentreSign(mapInfo);
            mapInfo.put("url", url);
            new HttpRequestManager().request(-1, mapInfo, callback);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Uses the mall base URL; data supplies guid and roleId, so a null data throws inside the try
     * block and only a log entry results.
     */
    public void drawTurntable(String activityId, String mallId,
                              int drawTimes, MallEntryRequestBean data, HttpCallback callback) {
        try {
            String url = SdkConfig.mallBaseUrl + "/x7mall/turntableDraw";
            Map<String, String> mapInfo = new HashMap<>();
            String gid = UserSessionData.getUserBaseInfo().gid;
            mapInfo.put("mid", UserSessionData.getUserBaseInfo().member_data.mid);
            mapInfo.put("mallId", mallId);
            mapInfo.put("activityId", activityId);
            mapInfo.put("guid", data.guid);
            mapInfo.put("gid", gid);
            mapInfo.put("roleId", data.roleId);
            mapInfo.put("rewardType", "1");
            mapInfo.put("gameType", "client");
            // drawTimes is turned into text by concatenation, e.g. 3 becomes "3"; rewardType and
            // gameType are fixed values.
            mapInfo.put("drawTimes", drawTimes + "");
            mapInfo = StrUtilsSDK.getYHParamSortSign(mapInfo);
            mapInfo.put("url", url);
            // A new RequestHelper is created here instead of taking one from the caller.
            new RequestHelper().requestAsync(true, mapInfo, callback);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }
}
