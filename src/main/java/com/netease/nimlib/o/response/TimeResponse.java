/*
 * Parses a response tagged with service 5 and versions "1" whose body is a single long, exposed
 * through getTime.
 */
package com.netease.nimlib.o.response;

import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.service.response.ProtocolInfo;
import com.netease.nimlib.protocol.response.Response;

@ProtocolInfo(serviceId = 5, versions = {"1"})
public class TimeResponse extends Response {
    private long time;

    @Override
    public final PacketReader parse(PacketReader packetReader) {
        // Only this one value is read; any bytes after it are left unread.
        this.time = packetReader.readLong();
        return null;
    }

    public final long getTime() {
        return this.time;
    }
}
