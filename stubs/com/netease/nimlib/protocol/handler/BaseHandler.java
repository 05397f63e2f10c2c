// Stand-in for the NetEase IM SDK (NIM): the base of the core link's reply handlers (internal com.netease.nimlib.protocol.handler.BaseHandler)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.handler;

import com.netease.nimlib.ipc.PushProcessClient;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.protocol.packet.Packet;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.request.Request;

public abstract class BaseHandler {
    /** A reply or notice from the core link. */
    public void handle(Response response) {
        Logger.info("handler", "unhandled reply " + response.getHeader());
    }

    /** A packet carried in another one. */
    public void handle(Packet packet) {
        Logger.info("handler", "unhandled packet " + packet);
    }

    /** The request the reply answers (by its header's serial), or null. */
    protected Request getRequest(Response response) {
        return PushProcessClient.getInstance().findRequest(response.getHeader());
    }

    /** What the packet's request came to, if that request is known. */
    protected Object getResult(Packet packet) {
        return null;
    }

    /** The handled reply, with what came of it, goes to whoever waits for it. */
    protected void dispatch(Response response, Object result) {
        Logger.info("handler", "reply " + response.getHeader() + (result == null ? "" : " -> " + result));
    }

    /** The handled packet, with what came of it, goes to whoever waits for it. */
    protected void ackPacket(Packet packet, Object result) {
        Logger.info("handler", "packet " + packet + (result == null ? "" : " -> " + result));
    }
}
