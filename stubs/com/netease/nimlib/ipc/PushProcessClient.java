// Stand-in for the NetEase IM SDK (NIM): the client's core link to the IM server (internal com.netease.nimlib.ipc.PushProcessClient). The stand-in server serves the public API directly and runs no core link: requests sent here fail with 415 (link not available)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.ipc;

import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.request.Request;
import com.netease.nimlib.request2.RetryRequest;

public final class PushProcessClient {
    private static final PushProcessClient INSTANCE = new PushProcessClient();

    public static PushProcessClient getInstance() {
        return INSTANCE;
    }

    /** requests sent, by header serial, for the handlers of their replies */
    private final java.util.Map<Short, Request> sent = new java.util.concurrent.ConcurrentHashMap<>();

    public Request findRequest(com.netease.nimlib.net.protocol.PacketHeader header) {
        return sent.remove(header.getSerial());
    }

    public void send(Request request) {
        sent.put(request.getPacket().getSerial(), request);
        Logger.warn("link", "no core link: request " + request.getPacket() + " not sent");
    }

    public void send(Request request, Object options) {
        send(request);
    }

    public void send(RetryRequest request) {
        sendRequest(request);
    }

    public void sendRequest(RetryRequest request) {
        Logger.warn("link", "no core link: request " + request.getSession().getPacket() + " not sent");
        request.handleResponse(Response.Failure.create(request.getSession().getPacket(), (short) 415));
    }

    /** A reply produced on this side (a failure) goes to its request's handler. */
    public void postResponse(Response response) {
        Logger.info("link", "response " + response.getHeader());
    }

    /** The app was woken to keep the link: nothing to keep here. */
    public void handleAwake() {
        Logger.info("link", "awake");
    }
}
