// Stand-in for the NetEase IM SDK (NIM): a read-receipt request (internal com.netease.nimlib.protocol.request.message.ReceiptRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.request.message;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.request.Request;

public class ReceiptRequest extends Request {
    private final String sessionId;
    private final long time;

    public ReceiptRequest(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }

    @Override
    public PacketBody createBody() {
        return new PacketWriter().putString(sessionId).put(time);
    }

    @Override
    public byte getServiceId() {
        return 7;
    }

    @Override
    public byte getCommandId() {
        return 11;
    }
}
