/*
 * Writes info and error lines to the Android log under the tag XIM followed by the current process
 * id in brackets, such as XIM[1234].
 */
package com.netease.nim.uikit.x7;

import android.util.Log;

public class XIMLog {
    private static final String TAG = "XIM";

    static void i(String log) {
        Log.i(TAG + "[" + android.os.Process.myPid() + "]", log);
    }

    static void e(String log) {
        Log.e(TAG + "[" + android.os.Process.myPid() + "]", log);
    }


}
