// Stand-in for the NetEase IM SDK (NIM): the packet body writer (internal com.netease.nimlib.link.packet.codec.PacketWriter)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.link.packet.codec;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.protocol.packet.Packet;

import java.nio.ByteBuffer;

public class PacketWriter extends PacketBody {
    public PacketWriter put(int value) {
        putInt(value);
        return this;
    }

    public PacketWriter put(long value) {
        putLong(value);
        return this;
    }

    public PacketWriter put(byte value) {
        putByte(value);
        return this;
    }

    public PacketWriter put(byte[] value) {
        putBytes(value);
        return this;
    }

    public PacketWriter put(ByteBuffer raw) {
        putRaw(raw);
        return this;
    }

    public PacketWriter putString(String value) {
        putText(value);
        return this;
    }

    /** a field set: its count, then each field's tag and text */
    public PacketWriter put(ProtoFieldSet fields) {
        add(fields);
        return this;
    }

    public PacketWriter put(Packet packet) {
        packet.write(this);
        return this;
    }

    public ByteBuffer build() {
        return getBuffer();
    }
}
