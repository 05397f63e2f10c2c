/*
 * Outgoing request with service id 2 and command id 2 whose body is a single ProtoFieldSet
 * supplied through setPayload.
 */
package com.netease.nimlib.o.attribute;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.request.Request;

public final class ObjectAttribute extends Request {
    /**
     * This field is null until setPayload runs, so call setPayload before createBody builds the
     * body.
     */
    private ProtoFieldSet payload;

    @Override
    public final PacketWriter createBody() {
        PacketWriter writer = new PacketWriter();
        writer.put(this.payload);
        return writer;
    }

    @Override
    public final byte getServiceId() {
        return 2;
    }

    @Override
    public final byte getCommandId() {
        return 2;
    }

    public final void setPayload(ProtoFieldSet payload) {
        this.payload = payload;
    }
}
