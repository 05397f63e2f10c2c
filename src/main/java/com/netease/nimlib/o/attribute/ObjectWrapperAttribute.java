/*
 * Outgoing request with service id 5 and command id 1 whose body is one ProtoFieldSet, set through
 * setPayload before the body is built.
 */
package com.netease.nimlib.o.attribute;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.request.Request;

public final class ObjectWrapperAttribute extends Request {
    /**
     * This field stays null until setPayload is called.
     */
    private ProtoFieldSet payload;

    @Override
    public final PacketWriter createBody() {
        return new PacketWriter().put(this.payload);
    }

    @Override
    public final byte getServiceId() {
        return 5;
    }

    @Override
    public final byte getCommandId() {
        return 1;
    }

    public final void setPayload(ProtoFieldSet payload) {
        this.payload = payload;
    }
}
