// Stand-in for the NetEase IM SDK (NIM): the broadcasts synced at login (internal com.netease.nimlib.protocol.response.sync.BroadcastListResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.response.sync;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.response.Response;

import java.util.ArrayList;
import java.util.List;

public class BroadcastListResponse extends Response {
    private final List<ProtoFieldSet> broadcasts = new ArrayList<>();

    @Override
    public PacketReader parse(PacketReader reader) {
        int n = reader.readCount();
        for (int i = 0; i < n; i++) {
            broadcasts.add(PacketParser.readFields(reader));
        }
        return null;
    }

    public List<ProtoFieldSet> getBroadcasts() {
        return broadcasts;
    }
}
