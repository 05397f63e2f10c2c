// Stand-in for the NetEase IM SDK (NIM): a packet carried in another (internal com.netease.nimlib.protocol.packet.sync.BatchNotifyPacket)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.packet.sync;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.packet.Packet;

import java.util.ArrayList;
import java.util.List;

public class BatchNotifyPacket extends Packet {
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

}
