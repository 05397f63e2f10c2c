// Stand-in for the NetEase IM SDK (NIM): the SDK's packet reader base (internal com.netease.nimlib.net.protocol.pack.Unpack)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.protocol.pack;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class Unpack {
    protected final ByteBuffer buffer;

    public Unpack(ByteBuffer buffer) {
        this.buffer = buffer.duplicate();
    }

    public byte getByte() {
        return buffer.get();
    }

    public short getShort() {
        return buffer.getShort();
    }

    public int getInt() {
        return buffer.getInt();
    }

    public long getLong() {
        return buffer.getLong();
    }

    public byte[] getBytes() {
        int n = buffer.getInt();
        byte[] b = new byte[n];
        buffer.get(b);
        return b;
    }

    public String getText() {
        return new String(getBytes(), StandardCharsets.UTF_8);
    }

    public int available() {
        return buffer.remaining();
    }

    /** What is left to read. */
    public ByteBuffer getBuffer() {
        return buffer.slice();
    }
}
