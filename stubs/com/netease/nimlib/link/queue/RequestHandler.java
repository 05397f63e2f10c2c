// Stand-in for the NetEase IM SDK (NIM): a link's queue of requests waiting for replies (internal com.netease.nimlib.link.queue.RequestHandler)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.link.queue;

import com.netease.nimlib.protocol.packet.Packet;
import com.netease.nimlib.request.Request;
import com.netease.nimlib.request2.RetryRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestHandler {
    /** waiting requests by service/command */
    private final Map<Integer, Request> waiting = new ConcurrentHashMap<>();
    private volatile boolean running;

    private static int key(byte serviceId, byte commandId) {
        return (serviceId << 8) | (commandId & 0xff);
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        waiting.clear();
    }

    public void reset() {
        waiting.clear();
    }

    public Request findRequest(Packet packet) {
        return waiting.get(key(packet.getServiceId(), packet.getCommandId()));
    }

    /** Takes the request and sends it (once it has failed or been answered it is forgotten). */
    public boolean handleRequest(RetryRequest request) {
        if (!running) {
            return false;
        }
        Request session = request.getSession();
        waiting.put(key(session.getServiceId(), session.getCommandId()), session);
        return request.start();
    }

    public boolean containsPacket(Packet packet) {
        return findRequest(packet) != null;
    }

    public boolean matchesPacket(Packet packet) {
        return containsPacket(packet);
    }
}
