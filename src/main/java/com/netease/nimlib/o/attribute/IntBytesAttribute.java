/*
 * Outgoing request with service id 1 and command id 1 whose body is an int code followed by a byte
 * array, both fixed when the object is constructed.
 */
package com.netease.nimlib.o.attribute;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.request.Request;

public final class IntBytesAttribute extends Request {

    private int code;
    private byte[] payload;

    public IntBytesAttribute(int code, byte[] payload) {
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final PacketWriter createBody() {
        // The order of the writes sets the wire layout: the code goes first, then the payload.
        PacketWriter writer = new PacketWriter();
        writer.put(this.code);
        writer.put(this.payload);
        return writer;
    }

    @Override
    public final byte getServiceId() {
        return 1;
    }

    @Override
    public final byte getCommandId() {
        return 1;
    }
}
