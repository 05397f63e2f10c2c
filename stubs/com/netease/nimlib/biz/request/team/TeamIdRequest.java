// Stand-in for the NetEase IM SDK (NIM): a core-link request (internal com.netease.nimlib.biz.request.team.TeamIdRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.request.Request;

public class TeamIdRequest extends Request {
    private final String teamId;

    public TeamIdRequest(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamId() {
        return teamId;
    }

    private ProtoFieldSet fields() {
        ProtoFieldSet f = new ProtoFieldSet();
        f.put(1, teamId);
        return f;
    }

    @Override
    public PacketBody createBody() {
        PacketBody body = new PacketBody();
        body.add(fields());
        return body;
    }

    @Override
    public byte getServiceId() {
        return 8;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
