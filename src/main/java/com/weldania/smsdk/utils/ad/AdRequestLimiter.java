/*
 * Answers whether a request with a given flag was already made today in local time. It reads the
 * last request time from shared preferences, under a key built from the member id, a fixed text
 * and the flag.
 */
package com.weldania.smsdk.utils.ad;

import android.content.SharedPreferences;

import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;

import java.util.TimeZone;

/**
 * @className: AdRequestLimiter
 * @description: 广告每日请求限制工具
 */
public class AdRequestLimiter {
    private static AdRequestLimiter instance;

    private static SharedPreferences prefs;

    private AdRequestLimiter() {
    }

    public static AdRequestLimiter getInstance() {
        if (instance == null) {
            instance = new AdRequestLimiter();
        }
        prefs = AppUtils2.getSharedPreferences();

        return instance;
    }

    private long getDayStart(long now) {
        long offset = TimeZone.getDefault().getRawOffset();
        long msInDay = 24 * 60 * 60 * 1000;
        // Subtracts the time elapsed since local midnight, using the raw offset without daylight
        // saving. For example, with an 8-hour offset and a now that is 3,600,000 ms past local
        // midnight, it returns now minus 3,600,000.
        return now - (now + offset) % msInDay;

    }

    public boolean hasRequestedToday(String reqFlag) {
        long now = System.currentTimeMillis();

        long last = prefs.getLong(UserSessionData.getUserBaseInfo().member_data.mid + "sp_request_time" + reqFlag, 0L);
        // A stored time a full day or more old is never today, and that includes the default 0
        // when nothing is stored. A newer time counts only if it is at or after local midnight.
        if (now - last >= 24 * 60 * 60 * 1000) {
            return false;
        } else {
            long day = getDayStart(now);
            return last >= day;
        }
    }
}
