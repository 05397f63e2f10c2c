// Stand-in for the NetEase IM SDK (NIM): team read-ack counts carried in a packet (internal com.netease.nimlib.protocol.packet.team.TeamAckPacket)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.packet.team;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.packet.Packet;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;

import java.util.ArrayList;
import java.util.List;

public class TeamAckPacket extends Packet {
    private final List<TeamMsgAckInfo> ackInfos = new ArrayList<>();

    /** each: 1 team, 2 message uuid, 3 read count, 4 unread count */
    @Override
    public void read(PacketReader reader) {
        super.read(reader);
        int n = reader.readCount();
        for (int i = 0; i < n; i++) {
            ProtoFieldSet f = PacketParser.readFields(reader);
            ackInfos.add(new TeamMsgAckInfo(f.getString(1), f.getString(2), f.getInt(3), f.getInt(4)));
        }
    }

    public List<TeamMsgAckInfo> getAckInfos() {
        return ackInfos;
    }
}
