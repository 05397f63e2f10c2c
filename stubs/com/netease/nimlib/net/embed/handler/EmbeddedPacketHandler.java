// Stand-in for the NetEase IM SDK (NIM): the handler of packets carried in another packet (internal com.netease.nimlib.net.embed.handler.EmbeddedPacketHandler)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.embed.handler;

import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.protocol.handler.BaseResponseHandler;
import com.netease.nimlib.protocol.response.ResponsePacket;
import com.netease.nimlib.request.Request;

public class EmbeddedPacketHandler extends BaseResponseHandler {
    /** true on the core link, false on a chat room's link */
    private final boolean core;

    public EmbeddedPacketHandler(boolean core) {
        this.core = core;
    }

    @Override
    public void handle(ResponsePacket response) {
        Logger.info("handler", (core ? "core" : "room") + " embedded packet " + response.getHeader());
    }

    @Override
    protected Request findRequest(ResponsePacket response) {
        return null;
    }
}
