// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog;

/** Receives AppLog's own log lines. */
public interface ILogger {
    void log(String msg, Throwable t);
}
