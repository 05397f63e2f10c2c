// Stand-in for the NetEase IM SDK (NIM): the base of the core link's reply handlers (internal com.netease.nimlib.protocol.handler.BaseHandler)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.handler;

import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.protocol.response.Response;

public abstract class BaseHandler {
    public abstract void handle(Response response);

    /** The handled reply, with what came of it, goes to whoever waits for it. */
    protected void dispatch(Response response, Object result) {
        Logger.info("handler", "reply " + response.getHeader() + (result == null ? "" : " -> " + result));
    }
}
