// Stand-in for the NetEase IM SDK (NIM): a team info reply (internal com.netease.nimlib.biz.response.team.TeamInfoResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.response.Response;

/** fields: 1 team id */
public class TeamInfoResponse extends Response {
    private ProtoFieldSet fields = new ProtoFieldSet();

    @Override
    public PacketReader parse(PacketReader reader) {
        fields = PacketParser.readFields(reader);
        return null;
    }

    public String getTeamId() {
        return fields.getString(1);
    }
}
