/*
 * Outgoing request with service id 1 and command id 2 whose body is an empty PacketWriter, so only
 * these ids identify it.
 */
package com.netease.nimlib.o.attribute;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.request.Request;

public final class EmptyAttribute extends Request {
    @Override
    public final byte getServiceId() {
        return 1;
    }

    @Override
    public final byte getCommandId() {
        return 2;
    }

    @Override
    public final PacketWriter createBody() {
        return new PacketWriter();
    }
}
