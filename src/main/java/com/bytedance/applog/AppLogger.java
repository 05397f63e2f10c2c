/*
 * Static logging gateway: init records the listener and whether the app is debuggable, and log
 * forwards each message to that listener or, in debug builds without one, to Logcat under the tag
 * AppLog.
 */
package com.bytedance.applog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.NonNull;

public class AppLogger {
    public static LogListener listener;
    public static boolean debugEnabled = false;
    public static int version;

    static {
        // The literal's first digit is '5', so this test passes and version becomes 15029689.
        if (String.valueOf(5030090).charAt(0) >= '4') {
            version = 15029689;
        } else {
            version = 5030090;
        }
    }

    public static void init(Context context, @NonNull LogListener listener) {
        try {
            debugEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Throwable ignored) {
            // If the flags cannot be read, debug logging is switched on rather than off.
            debugEnabled = true;
        }
        AppLogger.listener = listener;
    }

    public static void log(String msg, Throwable th) {
        if (listener != null) {
            listener.onLog(msg, th);
        } else if (debugEnabled) {
            Log.d("AppLog", msg, th);
        }
    }
}
