/*
 * Parses a response tagged with service 2 and versions "7": a type byte, then a count, then that
 * many field sets, each turned into an Attachment.
 */
package com.netease.nimlib.o.response;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.service.Attachment;
import com.netease.nimlib.service.response.ProtocolInfo;
import com.netease.nimlib.protocol.response.Response;

import java.util.ArrayList;

@ProtocolInfo(serviceId = 2, versions = {"7"})
public class ListResponse extends Response {
    private ArrayList<Attachment> items;
    private byte type;

    @Override
    public final PacketReader parse(PacketReader packetReader) {
        this.type = packetReader.readByte();
        int count = packetReader.readCount();
        // Unlike ContentResponse, items is always created, so a count of zero gives an empty list,
        // not null.
        this.items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            this.items.add(Attachment.parse(PacketParser.readFields(packetReader)));
        }
        return null;
    }

    public final byte getType() {
        return this.type;
    }

    public final ArrayList<Attachment> getItems() {
        return this.items;
    }
}
