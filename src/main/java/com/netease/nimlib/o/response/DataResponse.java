/*
 * Parses a response tagged with service 1 and versions "1" whose body is an int session id, a byte
 * array and a long time.
 */
package com.netease.nimlib.o.response;

import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.service.response.ProtocolInfo;
import com.netease.nimlib.protocol.response.Response;

@ProtocolInfo(serviceId = 1, versions = {"1"})
public final class DataResponse extends Response {
    private byte[] data;
    private int sessionId;
    private long time;

    @Override
    public final PacketReader parse(PacketReader packetReader) {
        // These reads must stay in this order, since it matches the layout of the body.
        this.sessionId = packetReader.readInt();
        this.data = packetReader.readBytes();
        this.time = packetReader.readLong();
        return null;
    }

    public final int getSessionId() {
        return this.sessionId;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final long getTimestamp() {
        return this.time;
    }
}
