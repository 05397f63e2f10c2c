// Stand-in for the NetEase IM SDK (NIM): acknowledges a broadcast (internal com.netease.nimlib.protocol.request.sync.AckRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.request.sync;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.request.Request;

public class AckRequest extends Request {
    private long broadcastId;

    public void setBroadcastId(long broadcastId) {
        this.broadcastId = broadcastId;
    }

    @Override
    public PacketBody createBody() {
        return new PacketWriter().put(broadcastId);
    }

    @Override
    public byte getServiceId() {
        return 7;
    }

    @Override
    public byte getCommandId() {
        return 18;
    }
}
