// Stand-in for the NetEase IM SDK (NIM): a core-link reply with a list of field sets (internal com.netease.nimlib.protocol.response.message.MsgListResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.response.message;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.response.Response;

import java.util.ArrayList;
import java.util.List;

public class MsgListResponse extends Response {
    private final List<ProtoFieldSet> items = new ArrayList<>();
    private byte type;

    @Override
    public PacketReader parse(PacketReader reader) {
        type = reader.readByte();
        int n = reader.readCount();
        for (int i = 0; i < n; i++) {
            items.add(PacketParser.readFields(reader));
        }
        return null;
    }

    @Override
    public byte getType() {
        return type;
    }

    public List<ProtoFieldSet> getMessages() {
        return items;
    }
}
