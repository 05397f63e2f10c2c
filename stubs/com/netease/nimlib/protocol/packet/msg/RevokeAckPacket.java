// Stand-in for the NetEase IM SDK (NIM): a packet carried in another (internal com.netease.nimlib.protocol.packet.msg.RevokeAckPacket)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.packet.msg;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.packet.Packet;

import java.util.ArrayList;
import java.util.List;

public class RevokeAckPacket extends Packet {
    private ProtoFieldSet fieldSet = new ProtoFieldSet();

    @Override
    public void read(PacketReader reader) {
        super.read(reader);
        fieldSet = PacketParser.readFields(reader);
    }

    public ProtoFieldSet getFieldSet() {
        return fieldSet;
    }

}
