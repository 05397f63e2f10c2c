// Stand-in for the NetEase IM SDK (NIM): lets an action happen at most once per interval (internal com.netease.nimlib.util.RateLimiter)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.util;

import android.os.SystemClock;

public final class RateLimiter {
    private final long intervalMs;
    private long last = -1;

    public RateLimiter(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public synchronized boolean isAllowed() {
        return last < 0 || SystemClock.elapsedRealtime() - last >= intervalMs;
    }

    public synchronized void markTriggered() {
        last = SystemClock.elapsedRealtime();
    }
}
