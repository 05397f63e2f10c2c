// Stand-in for the NetEase IM SDK (NIM): a friend added on another device (internal com.netease.nimlib.biz.response.user.AddFriendSyncResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.response.user;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.response.Response;

import java.util.ArrayList;
import java.util.List;

/** a body of: a field set, then (optionally) a list of field sets */
public class AddFriendSyncResponse extends Response {
    protected ProtoFieldSet fields = new ProtoFieldSet();
    protected final List<ProtoFieldSet> items = new ArrayList<>();

    @Override
    public PacketReader parse(PacketReader reader) {
        fields = PacketParser.readFields(reader);
        if (reader.available() > 0) {
            int n = reader.readCount();
            for (int i = 0; i < n; i++) {
                items.add(PacketParser.readFields(reader));
            }
        }
        return null;
    }

    public String getAccount() {
        return fields.getString(2);
    }

    public String getExtra() {
        return fields.getString(3);
    }
}
