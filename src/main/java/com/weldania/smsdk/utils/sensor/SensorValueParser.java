/*
 * Converts strings and timestamps into the typed values SensorTracker puts into event payloads,
 * logging any failure and returning the caller's default or an empty string instead of throwing.
 */
package com.weldania.smsdk.utils.sensor;

import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SensorValueParser {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            // Parsing happens only when ArrayUtils.isNotEmpty accepts the value wrapped in a
            // one-element array. A failure such as "12a" is logged, and the default is returned.
            if(ArrayUtils.isNotEmpty(new String[]{value})){
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
        return defaultValue;
    }

    public static double parseDoubleOrDefault(String value, double defaultValue) {
        try {
            if(ArrayUtils.isNotEmpty(new String[]{value})){
                return Double.parseDouble(value);
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
        return defaultValue;
    }

    /**
     * 将毫秒时间戳格式化为精确到毫秒的时间字符串
     */
    public static String formatTime(long currentTime) {
        String formattedValue = "";
        try {
            // A new formatter is made on each call, uses the device's default time zone and always
            // prints three millisecond digits.
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
            formattedValue = formatter.format(currentTime);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
        return formattedValue;
    }
}
