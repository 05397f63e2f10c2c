// Stand-in for the NetEase IM SDK (NIM): a team command reply (internal com.netease.nimlib.biz.response.team.TeamResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.response.Response;

/** fields: 1 team id, 2 time tag, 3 result */
public class TeamResponse extends Response {
    private ProtoFieldSet fields = new ProtoFieldSet();

    @Override
    public PacketReader parse(PacketReader reader) {
        fields = PacketParser.readFields(reader);
        return null;
    }

    public long getTimetag() {
        return fields.getLong(2);
    }

    public String getResult() {
        return fields.getString(3);
    }
}
