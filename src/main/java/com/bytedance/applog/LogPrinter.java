/*
 * Interface with no methods whose nested LogcatPrinter passes verbose, debug and error messages,
 * with their tag and throwable, straight to android.util.Log at the matching level.
 */
package com.bytedance.applog;

import android.util.Log;

public interface LogPrinter {

    class LogcatPrinter implements LogPrinter {

        public void verbose(String tag, String message, Throwable th) {
            Log.v(tag, message, th);
        }

        public void debug(String tag, String message, Throwable th) {
            Log.d(tag, message, th);
        }

        public void error(String tag, String message, Throwable th) {
            Log.e(tag, message, th);
        }
    }
}
