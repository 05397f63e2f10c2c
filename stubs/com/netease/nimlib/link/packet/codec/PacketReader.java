// Stand-in for the NetEase IM SDK (NIM): the packet body reader (internal com.netease.nimlib.link.packet.codec.PacketReader)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.link.packet.codec;

import com.netease.nimlib.net.protocol.pack.Unpack;

import java.nio.ByteBuffer;

public class PacketReader extends Unpack {
    public PacketReader(ByteBuffer buffer) {
        super(buffer);
    }

    public int readInt() {
        return getInt();
    }

    public long readLong() {
        return getLong();
    }

    public byte readByte() {
        return getByte();
    }

    public short readShort() {
        return getShort();
    }

    public byte[] readBytes() {
        return getBytes();
    }

    public String readString() {
        return getText();
    }

    /** the count before a list */
    public int readCount() {
        return getInt();
    }

    public ByteBuffer readRemaining() {
        ByteBuffer rest = buffer.slice();
        buffer.position(buffer.limit());
        return rest;
    }
}
