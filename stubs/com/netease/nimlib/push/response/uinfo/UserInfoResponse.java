// Stand-in for the NetEase IM SDK (NIM): the users' profiles reply (internal com.netease.nimlib.push.response.uinfo.UserInfoResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.push.response.uinfo;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.response.Response;

import java.util.ArrayList;
import java.util.List;

public class UserInfoResponse extends Response {
    private final List<ProtoFieldSet> fieldSets = new ArrayList<>();

    @Override
    public PacketReader parse(PacketReader reader) {
        int n = reader.readCount();
        for (int i = 0; i < n; i++) {
            fieldSets.add(PacketParser.readFields(reader));
        }
        return null;
    }

    public List<ProtoFieldSet> getFieldSets() {
        return fieldSets;
    }
}
