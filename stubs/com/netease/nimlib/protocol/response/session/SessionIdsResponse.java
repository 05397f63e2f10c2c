// Stand-in for the NetEase IM SDK (NIM): a reply listing session ids (internal com.netease.nimlib.protocol.response.session.SessionIdsResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.response.session;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.protocol.response.Response;

import java.util.ArrayList;
import java.util.List;

public class SessionIdsResponse extends Response {
    private List<String> sessionIds = new ArrayList<>();

    @Override
    public PacketReader parse(PacketReader reader) {
        sessionIds = PacketParser.readStringList(reader);
        return null;
    }

    public List<String> getSessionIds() {
        return sessionIds;
    }
}
