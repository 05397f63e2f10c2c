/*
 * Formats epoch milliseconds with a pattern given by the caller, in the default locale and zone;
 * formatTime makes the same call.
 */
package com.weldania.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/***********************************
 * Package  com.weldania.base.utils
 * 毫秒时间按格式转文字
 ***********************************/
public class DateTimeUtils {

    public static String formatDate(long timeMillis, String pattern) {
        // A new formatter is built on each call, so none is shared between threads; a bad pattern
        // throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String formatTime(long timeMillis, String pattern) {
        return formatDate(timeMillis, pattern);
    }
}
