// Stand-in for the NetEase IM SDK (NIM): a request for messages from the server (internal com.netease.nimlib.protocol.request.message.MsgSyncRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.request.message;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.request.Request;

public class MsgSyncRequest extends Request {
    private final String sessionId;
    private final long fromTime;
    private final boolean syncEnabled;

    /** syncEnabled: merge the read and send states kept locally into what comes back */
    public MsgSyncRequest(String sessionId, long fromTime, boolean syncEnabled) {
        this.sessionId = sessionId;
        this.fromTime = fromTime;
        this.syncEnabled = syncEnabled;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    @Override
    public PacketBody createBody() {
        return new PacketWriter().putString(sessionId).put(fromTime);
    }

    @Override
    public byte getServiceId() {
        return 7;
    }

    @Override
    public byte getCommandId() {
        return 6;
    }
}
