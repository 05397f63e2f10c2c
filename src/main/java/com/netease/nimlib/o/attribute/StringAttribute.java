/*
 * Outgoing request with service id 13 and command id 1 whose body is a single string, given to the
 * constructor and written with putString.
 */
package com.netease.nimlib.o.attribute;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.request.Request;

public final class StringAttribute extends Request {
    private String text;

    public StringAttribute(String str) {
        this.text = str;
    }

    @Override
    public final PacketWriter createBody() {
        PacketWriter writer = new PacketWriter();
        // The text goes through putString, not the generic put, so it is written in the writer's
        // string form.
        writer.putString(this.text);
        return writer;
    }

    @Override
    public final byte getServiceId() {
        return 13;
    }

    @Override
    public final byte getCommandId() {
        return 1;
    }
}
