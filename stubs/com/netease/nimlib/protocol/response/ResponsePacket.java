// Stand-in for the NetEase IM SDK (NIM): a reply/notice on a chat room's link (internal com.netease.nimlib.protocol.response.ResponsePacket)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.response;

import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.packet.marshal.Property;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ResponsePacket extends Response {
    /** which room's link the packet came on */
    public static final class Tag {
        private String roomId;

        public Tag(String roomId) {
            this.roomId = roomId;
        }

        /** The room id, once: later calls give null. */
        public String takeHandler() {
            String id = roomId;
            roomId = null;
            return id;
        }
    }

    private Tag transaction = new Tag(null);

    public Tag getTransaction() {
        return transaction;
    }

    public void setTransaction(Tag tag) {
        this.transaction = tag;
    }

    /** A body of numbered fields (PacketWriter.put(ProtoFieldSet)). */
    protected static Property readProperty(PacketReader reader) {
        Property p = new Property();
        int n = reader.readCount();
        for (int i = 0; i < n; i++) {
            int tag = reader.readInt();
            p.put(tag, reader.readString());
        }
        return p;
    }

    protected static List<Property> readProperties(PacketReader reader) {
        int n = reader.readCount();
        List<Property> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            out.add(readProperty(reader));
        }
        return out;
    }

    @Override
    public PacketReader parse(PacketReader packetReader) {
        return null;
    }

    /** unused fields of a body are skipped */
    protected static ProtoFieldSet skip(PacketReader reader) {
        return reader.available() > 0 ? readProperty(reader) : new ProtoFieldSet();
    }
}
