// Stand-in for xUtils 2 (com.lidroid.xutils, not served): the handle of a running request.
// cancel() stops it; no callback follows a cancel.
package com.lidroid.xutils.http;

import okhttp3.Call;

public class HttpHandler<T> {
    private volatile boolean cancelled;
    private volatile Call call;

    public void setCall(Call call) {
        this.call = call;
        if (cancelled) {
            call.cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
