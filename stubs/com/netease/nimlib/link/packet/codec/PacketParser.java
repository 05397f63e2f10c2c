// Stand-in for the NetEase IM SDK (NIM): reads field sets and lists from packets (internal com.netease.nimlib.link.packet.codec.PacketParser)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.link.packet.codec;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;

import java.util.ArrayList;
import java.util.List;

public final class PacketParser {
    private PacketParser() {
    }

    /** A field set as PacketWriter.put(ProtoFieldSet) wrote it. */
    public static ProtoFieldSet readFields(PacketReader reader) {
        ProtoFieldSet fields = new ProtoFieldSet();
        int n = reader.readCount();
        for (int i = 0; i < n; i++) {
            int tag = reader.readInt();
            fields.put(tag, reader.readString());
        }
        return fields;
    }

    public static List<String> readStringList(PacketReader reader) {
        int n = reader.readCount();
        List<String> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            out.add(reader.readString());
        }
        return out;
    }
}
