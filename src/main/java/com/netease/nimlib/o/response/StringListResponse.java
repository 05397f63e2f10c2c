/*
 * Parses a response tagged with service 13 and versions "1" whose whole body is a string list read
 * by PacketParser; setNames lets the list be replaced after parsing.
 */
package com.netease.nimlib.o.response;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.service.response.ProtocolInfo;
import com.netease.nimlib.protocol.response.Response;

import java.util.List;

@ProtocolInfo(serviceId = 13, versions = {"1"})
public class StringListResponse extends Response {
    private List<String> names;

    @Override
    public final PacketReader parse(PacketReader packetReader) {
        this.names = PacketParser.readStringList(packetReader);
        return null;
    }

    public final List<String> getNames() {
        return this.names;
    }

    // Replaces whatever parse stored; the given list is kept as is, not copied.
    public final void setNames(List<String> list) {
        this.names = list;
    }
}
