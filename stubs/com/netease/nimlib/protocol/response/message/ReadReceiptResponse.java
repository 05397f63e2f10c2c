// Stand-in for the NetEase IM SDK (NIM): a notice that the other side read a message (internal com.netease.nimlib.protocol.response.message.ReadReceiptResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.response.message;

import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.protocol.response.Response;

public class ReadReceiptResponse extends Response {
    private String sessionId;
    private String uuid;
    private long time;

    @Override
    public PacketReader parse(PacketReader reader) {
        sessionId = reader.readString();
        uuid = reader.readString();
        time = reader.readLong();
        return null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUuid() {
        return uuid;
    }

    public long getTime() {
        return time;
    }
}
