/*
 * Receiver for log messages with an optional throwable; AppLogger forwards to it.
 */
package com.bytedance.applog;

public interface LogListener {
    void onLog(String msg, Throwable th);
}
