// Stand-in for the NetEase IM SDK (NIM): the base of the core link's notice handlers (internal com.netease.nimlib.biz.handler.ResponseHandler)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.handler;

import com.netease.nimlib.ipc.PushProcessClient;
import com.netease.nimlib.protocol.handler.BaseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.request.Request;

public abstract class ResponseHandler extends BaseHandler {
    /** The request the reply answers (by its header's serial), or null. */
    protected Request getRequest(Response response) {
        return PushProcessClient.getInstance().findRequest(response.getHeader());
    }

    protected void dispatchResult(Response response, Object result) {
        dispatch(response, result);
    }
}
