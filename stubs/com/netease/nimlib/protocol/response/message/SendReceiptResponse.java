// Stand-in for the NetEase IM SDK (NIM): the reply to a read receipt (internal com.netease.nimlib.protocol.response.message.SendReceiptResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.response.message;

import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.protocol.response.Response;

public class SendReceiptResponse extends Response {
    private long time;

    @Override
    public PacketReader parse(PacketReader reader) {
        time = reader.readLong();
        return null;
    }

    public long getTime() {
        return time;
    }
}
