// Stand-in for the NetEase IM SDK (NIM): a packet carried in another (internal com.netease.nimlib.protocol.packet.msg.BatchRevokePacket)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.packet.msg;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.packet.Packet;

import java.util.ArrayList;
import java.util.List;

public class BatchRevokePacket extends Packet {
    private final List<ProtoFieldSet> fieldSets = new ArrayList<>();

    @Override
    public void read(PacketReader reader) {
        super.read(reader);
        int n = reader.readCount();
        for (int i = 0; i < n; i++) {
            fieldSets.add(PacketParser.readFields(reader));
        }
    }

    public List<ProtoFieldSet> getFieldSets() {
        return fieldSets;
    }

    private ProtoFieldSet syncInfo = new ProtoFieldSet();
    private byte type;

    /** the super-team sync data that came with the batch */
    public ProtoFieldSet getSyncInfo() {
        return syncInfo;
    }

    /** 1: revokes to be acknowledged */
    public byte getType() {
        return type;
    }
}
