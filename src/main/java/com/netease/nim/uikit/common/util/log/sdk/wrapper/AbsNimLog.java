package com.netease.nim.uikit.common.util.log.sdk.wrapper;

import android.util.Log;

/**
 * The UI kit's log: lines go to the Android log.
 */
public class AbsNimLog {

    private static final String X7_TAG = "x7im";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** An info line under the x7 tag. */
    public static void x7i(String msg) {
        Log.i(X7_TAG, String.valueOf(msg));
    }
}
