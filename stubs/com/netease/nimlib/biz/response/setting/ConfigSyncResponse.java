// Stand-in for the NetEase IM SDK (NIM): the synced settings reply (internal com.netease.nimlib.biz.response.setting.ConfigSyncResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.response.setting;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.biz.SyncConfig;

import java.util.ArrayList;
import java.util.List;

/** a body of: a field set, then (optionally) a list of field sets */
public class ConfigSyncResponse extends Response {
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

    public long getTimetag() {
        return fields.getLong(1);
    }

    public SyncConfig getConfig() {
        return new SyncConfig(items.isEmpty() ? new ProtoFieldSet() : items.get(0));
    }
}
