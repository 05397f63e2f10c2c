// Stand-in for the NetEase IM SDK (NIM): options of a core-link request (internal com.netease.nimlib.protocol.option.RequestOptions)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.option;

public final class RequestOptions {
    public static final RequestOptions DEFAULT = new RequestOptions(30000);

    public final long timeoutMillis;

    public RequestOptions(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
