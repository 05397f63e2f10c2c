/*
 * Loads one server-chosen ad for the current member and either shows it in a dialog or falls back
 * to the listener's push ad. loadAd first asks AdRequestLimiter whether this endpoint was already
 * called today, and if so goes straight to the fallback. Otherwise it sends stored show counts and
 * a market flag through SdkApiClient and handles the JSON reply. setListener has to be called
 * before loadAd, since both paths call the listener.
 */
package com.weldania.smsdk.utils.ad;

import android.app.Activity;
import android.content.SharedPreferences;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.abstrat.SDKAdListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.SensorInfoBean;
import com.weldania.smsdk.bean.ad.SDKAdInfo;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.MarketJumpHelper;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @className: SdkAdLoader
 * @description: sdk广告加载工具
 */
public class SdkAdLoader {
    /**
     * 用户sdk广告接口路径
     */
    public static final String USER_SDK_AD_PATH = "/sdk_ad/getUserSdkAd";

    /**
     * These negative slot numbers are used here only as parts of the preference keys for show
     * counts.
     */
    public static final int SHOW_SLOT_1 = -1;
    public static final int SHOW_SLOT_2 = -2;
    public static final int SHOW_SLOT_3 = -3;

    private static SdkAdLoader instance;

    private static SharedPreferences prefs;
    //sdk广告监听器
    private SDKAdListener mListener;

    private SdkAdLoader() {

    }

    /**
     * The preferences are captured once, when the instance is first created.
     */
    public static SdkAdLoader getInstance() {
        if (instance == null) {
            instance = new SdkAdLoader();
            prefs = AppUtils2.getSharedPreferences();
        }
        return instance;
    }

    /**
     * 获取应用市场支持标志位
     */
    private String getSupportFlag() {
        // Returns "1" when an installed app market is found, else "-1".
        return MarketJumpHelper.getInstance().findInstalledMarket(AppUtils2.getContext()) ? "1" : "-1";
    }

    /**
     * 今天是否已经请求过广告
     */
    private boolean hasRequestedToday() {
        return AdRequestLimiter.getInstance().hasRequestedToday(USER_SDK_AD_PATH);
    }

    private String getShowTimes(int slot) {
        // Returns the stored count for the member and slot, defaulting to 0, as a string such as
        // "0".
        return String.valueOf(prefs.getInt(UserSessionData.getUserBaseInfo().member_data.mid + "sp_ad_show_times" + slot, 0));
    }

    /**
     * 广告加载请求接口
     */
    public void loadAd() {
        if (hasRequestedToday()) {
            mListener.showSdkPushAd();
            return;
        }
        // The activity that is current at call time is captured here, so the dialog opens on it
        // even if another activity is current when the reply arrives.
        final Activity activity = AppManager.getInstance().getCurrentActivity();
        String showTimes1 = getShowTimes(SHOW_SLOT_1);
        String showTimes2 = getShowTimes(SHOW_SLOT_2);
        String supportFlag = getSupportFlag();
        SdkApiClient.getInstance().getUserSdkAd(activity, showTimes1, showTimes2, supportFlag, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 for a missing errorno, so a reply without that field is
                    // handled like success.
                    if (jsonObject.optInt("errorno") == 0) {
                        JSONObject adJson = jsonObject.optJSONObject("sdkAdInfo");
                        SDKAdInfo adInfo = adJson == null ? null : JsonParser.fromJson(adJson.toString(), SDKAdInfo.class);
                        SensorInfoBean sensorsInfo = JsonParser.fromJson(jsonObject.optString("sensorsInfo"), SensorInfoBean.class);
                        if (adInfo != null) {
                            //显示广告对话框
                            DialogUtil2.getInstance().showSdkAdDialog(activity, adInfo, sensorsInfo)
                                    .setSDKAdListener(mListener);
                            return;
                        }
                    }
                    // Reached for a nonzero errorno, a missing sdkAdInfo object or an ad that
                    // parses to null. An exception is only logged instead, and nothing is shown.
                    mListener.showSdkPushAd();
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * 设置sdk广告监听器
     */
    public void setListener(SDKAdListener listener) {
        mListener = listener;
    }
}
