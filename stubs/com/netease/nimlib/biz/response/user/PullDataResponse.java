// Stand-in for the NetEase IM SDK (NIM): a reply of synced data items (internal com.netease.nimlib.biz.response.user.PullDataResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.response.user;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.response.Response;

import java.util.ArrayList;
import java.util.List;

public class PullDataResponse extends Response {
    private final List<ProtoFieldSet> items = new ArrayList<>();

    @Override
    public PacketReader parse(PacketReader reader) {
        int n = reader.readCount();
        for (int i = 0; i < n; i++) {
            items.add(PacketParser.readFields(reader));
        }
        return null;
    }

    public List<ProtoFieldSet> getItems() {
        return items;
    }
}
