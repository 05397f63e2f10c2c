// Stand-in for the NetEase IM SDK (NIM): a broadcast notice (internal com.netease.nimlib.protocol.response.message.BroadcastResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.response.message;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.response.Response;

public class BroadcastResponse extends Response {
    private ProtoFieldSet broadcast;

    @Override
    public PacketReader parse(PacketReader reader) {
        broadcast = PacketParser.readFields(reader);
        return null;
    }

    /** fields: 1 id, 2 from, 4 time, 5 content */
    public ProtoFieldSet getBroadcast() {
        return broadcast;
    }
}
