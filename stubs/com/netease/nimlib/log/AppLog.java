// Stand-in for the NetEase IM SDK (NIM): the SDK's app-level log (internal com.netease.nimlib.log.AppLog)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.log;

import com.netease.nimlib.log.core.impl.Logger;

public final class AppLog {
    private AppLog() {
    }

    public static void info(String msg) {
        Logger.info("app", msg);
    }
}
