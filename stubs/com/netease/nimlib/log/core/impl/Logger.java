// Stand-in for the NetEase IM SDK (NIM): the SDK's log (internal Logger; the tree imports it from several packages, all pointed here)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.log.core.impl;

import android.util.Log;

public final class Logger {
    private static final String TAG = "NIM";

    private Logger() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(TAG, tag + ": " + msg, t);
    }

    public static void logNetwork(String msg) {
        Log.i(TAG, "net: " + msg);
    }

    public static void logResponse(String msg) {
        Log.i(TAG, "response: " + msg);
    }

    public static void mixPush(String msg) {
        Log.i(TAG, "mixpush: " + msg);
    }
}
