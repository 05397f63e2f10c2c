// Stand-in for the NetEase IM SDK (NIM): a core-link request (internal com.netease.nimlib.biz.request.team.TeamInfoRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.request.Request;

/**
 * Sends the team id under tag 1, then copies each update as a string under its own tag.
 */
public class TeamInfoRequest extends Request {
    private final String teamId;
    private final ProtoFieldSet updates;

    public TeamInfoRequest(String teamId, ProtoFieldSet updates) {
        this.teamId = teamId;
        this.updates = updates;
    }

    public ProtoFieldSet getFields() {
        return updates;
    }

    private ProtoFieldSet fields() {
        ProtoFieldSet f = new ProtoFieldSet();
        f.put(1, teamId);
        for (int i = 0; i < updates.size(); i++) {
            f.put(updates.getTagAt(i), updates.getStringAt(i));
        }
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
        return 14;
    }
}
