/*
 * Wraps android.util.Log so each call writes only while FrameManager.logEnabled is set. A
 * suppressed call writes nothing and returns -1.
 */
package com.weldania.smsdk.framekit;

import android.util.Log;

public class FrameLog {

    public static int logVerbose(String tag, String msg) {
        if (FrameManager.logEnabled) {
            return Log.v(tag, msg);
        }
        // Log's own methods return the number of bytes written, so -1 marks that nothing was
        // logged.
        return -1;
    }

    public static int logDebug(String tag, String msg) {
        if (FrameManager.logEnabled) {
            return Log.d(tag, msg);
        }
        return -1;
    }

    public static int logInfo(String tag, String msg) {
        if (FrameManager.logEnabled) {
            return Log.i(tag, msg);
        }
        return -1;
    }

    public static int logWarning(String tag, String msg) {
        if (FrameManager.logEnabled) {
            return Log.w(tag, msg);
        }
        return -1;
    }

    public static int logError(String tag, String msg) {
        if (FrameManager.logEnabled) {
            return Log.e(tag, msg);
        }
        return -1;
    }

    public static int logException(String tag, Throwable throwable) {
        if (FrameManager.logEnabled) {
            // An empty message is passed so the log line carries only the throwable and its stack
            // trace.
            return Log.e(tag, "", throwable);
        }
        return -1;
    }
}
