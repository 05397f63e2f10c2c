// Stand-in for the NetEase IM SDK (NIM): the base of the core link's notice handlers (internal com.netease.nimlib.biz.handler.ResponseHandler)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.handler;

import com.netease.nimlib.protocol.handler.BaseHandler;
import com.netease.nimlib.protocol.response.Response;

public abstract class ResponseHandler extends BaseHandler {
    protected void dispatchResult(Response response, Object result) {
        dispatch(response, result);
    }
}
