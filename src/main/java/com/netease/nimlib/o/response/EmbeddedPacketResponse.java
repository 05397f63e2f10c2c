/*
 * Unwraps a packet nested inside a response tagged with service 4. It reads a long id and an inner
 * Packet, and sets the packet's flag to 0 when the outer command id is 2, or to 1 otherwise. It
 * then logs the packet and returns a new reader over the rewritten packet followed by the bytes
 * still unread.
 */
package com.netease.nimlib.o.response;

import com.netease.nimlib.protocol.packet.Packet;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.service.response.ProtocolInfo;
import com.netease.nimlib.protocol.response.Response;

@ProtocolInfo(serviceId = 4, versions = {"1", "2", "10", "11"})
public class EmbeddedPacketResponse extends Response {
    private long id;
    private Packet packet;

    @Override
    public final PacketReader parse(PacketReader packetReader) {
        this.id = packetReader.readLong();
        this.packet = new Packet();
        this.packet.read(packetReader);
        // header is the outer response's header, inherited from Response.
        if (header.getCommandId() == 2) {
            this.packet.setFlag((short) 0);
        } else {
            this.packet.setFlag((short) 1);
        }
        // Inner packets with service id 13 are logged at info level; packets for every other
        // service are logged only at debug.
        if (this.packet.getServiceId() == 13) {
            NimLogger.info("embedded packet: " + this.packet);
        } else {
            NimLogger.debug("embedded packet: " + this.packet);
        }
        // Re-serialize the embedded packet followed by the remaining body so it can be parsed on its own
        PacketWriter writer = new PacketWriter();
        writer.put(this.packet);
        writer.put(packetReader.readRemaining());
        return new PacketReader(writer.build());
    }

    public final long getId() {
        return this.id;
    }

    public final Packet getPacket() {
        return this.packet;
    }
}
