/*
 * Builds a JSON string from Build fields: product, device, manufacturer, brand and model. When
 * asked, it also adds the Play Services status from PlayServicesChecker.
 */
package com.netease.nimlib.mixpush;

import android.os.Build;

import com.netease.nimlib.mixpush.fcm.PlayServicesChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息帮助类
 */

public final class PushTokenHelper {


    /**
     * 构建设备相关信息的JSON字符串
     *
     * @param needGooglePlayService - 是否需要Google Play Service
     * @return - 包含设备信息的JSON字符串
     */
    public static final String buildDeviceInfoJson(boolean needGooglePlayService) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("PRODUCT", Build.PRODUCT);
            deviceInfo.put("DEVICE", Build.DEVICE);
            deviceInfo.put("MANUFACTURER", Build.MANUFACTURER);
            deviceInfo.put("BRAND", Build.BRAND);
            deviceInfo.put("MODEL", Build.MODEL);
            if (needGooglePlayService) { // 是否需要检查Google Play Service
                // This key is present only when the caller passes true.
                deviceInfo.put("GOOGLE_PLAY_SERVICE", PlayServicesChecker.checkPlayServicesStatus());
            }
        } catch (JSONException e) {
            // The JSONException is printed and swallowed, so any fields put before it are still
            // returned and the result is never null.
            e.printStackTrace();
        }
        return deviceInfo.toString();
    }
}
