/*
 * Builds the common HTTP header map. Area code and i18n come from the cloud-game settings when a
 * cloud game is active, otherwise from shared preferences and the device language. The user-agent
 * and device headers come from HttpHeaderHelper.
 */
package com.weldania.smsdk.utils;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.DeviceLocaleInfo;
import com.weldania.base.x7http.uuid.HttpHeaderHelper;
import com.weldania.smsdk.cloudgame.CloudGameManager;

import java.util.HashMap;
import java.util.Map;

public class HeaderBuilder {
    
    public static Map<String, String> buildHeaders() {
        Map<String, String> header = new HashMap<>();
        
        if (CloudGameManager.isCloudGame()) {
            header.put("AREA-CODE", CloudGameManager.region);
            header.put("i18n", CloudGameManager.channelId);
        } else {
            header.put("AREA-CODE", 
                    AppUtils2.getSharedPreferences().getString("system_area_code", "886"));
            
            // An area_id of "-10" is sent as 1, so language "en" gives "en/1"; any other id,
            // default "1", is appended as stored.
            if ("-10".equals(AppUtils2.getSharedPreferences().getString("area_id", "1"))) {
                header.put("i18n", 
                        DeviceLocaleInfo.getInstance().getLanguageCode() + "/1");
            } else {
                header.put("i18n", 
                        DeviceLocaleInfo.getInstance().getLanguageCode() + "/" + 
                        AppUtils2.getSharedPreferences().getString("area_id", "1"));
            }
        }
        String userAgent = HttpHeaderHelper.buildHttpParameter(false);
        // An empty user agent is only logged; the header is still added with that value.
        if (StrUtilsSDK.IsKong(userAgent)){
            LogUtils.e(" UserAgentInfo 异常");
        }
        header.put("X7Web-User-Agent",
                userAgent);
        header.put("x7sy-dev", HttpHeaderHelper.buildDevParameter());
        
        return header;
    }
}
