// Stand-in for the NetEase IM SDK (NIM): the SDK's short log (internal com.netease.nimlib.log.NimLogger)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.log;

import com.netease.nimlib.log.core.impl.Logger;

public final class NimLogger {
    private NimLogger() {
    }

    public static void info(String msg) {
        Logger.info(msg);
    }

    public static void log(String msg) {
        Logger.log(msg);
    }

    public static void mixPush(String msg) {
        Logger.mixPush(msg);
    }

    public static void debug(String msg) {
        Logger.debug("nim", msg);
    }

    public static void error(String msg, Throwable t) {
        Logger.error("db", msg, t);
    }
}
