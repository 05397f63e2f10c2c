// Stand-in for the NetEase IM SDK (NIM): the base of a link's packet handlers (internal com.netease.nimlib.protocol.handler.BaseResponseHandler)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.handler;

import com.netease.nimlib.event2.Transaction;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.protocol.response.ResponsePacket;
import com.netease.nimlib.request.Request;

public abstract class BaseResponseHandler {
    public abstract void handle(ResponsePacket response);

    /** The request this packet answers, if it still waits. */
    protected abstract Request findRequest(ResponsePacket response);

    /** Finishes the waiting request's call with the packet's code and result. */
    protected void reply(ResponsePacket response, Object result) {
        Request request = findRequest(response);
        if (request != null && request.getAttachment() instanceof Transaction) {
            Transaction t = (Transaction) request.getAttachment();
            if (response.isSuccess()) {
                t.setReturnValue(result);
            } else {
                t.setResultCode(response.getResultCode());
            }
            t.post();
        } else {
            Logger.info("handler", "packet " + response.getHeader() + " has no waiting request");
        }
    }
}
