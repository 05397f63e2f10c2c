/*
 * Outgoing request with service id 2 and command id 6 that carries no body fields; createBody
 * returns a new, empty PacketWriter on each call.
 */
package com.netease.nimlib.o.attribute;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.request.Request;

public final class EmptyTypedAttribute extends Request {
    @Override
    public final PacketWriter createBody() {
        return new PacketWriter();
    }

    @Override
    public final byte getServiceId() {
        return 2;
    }

    @Override
    public final byte getCommandId() {
        return 6;
    }
}
