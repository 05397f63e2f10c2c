// Stand-in for the NetEase IM SDK (NIM): the SDK's packet writer base (internal com.netease.nimlib.net.protocol.pack.Pack): big-endian, strings and byte arrays length-prefixed
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.protocol.pack;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class Pack {
    private ByteBuffer buffer = ByteBuffer.allocate(64);

    private void ensure(int n) {
        if (buffer.remaining() < n) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + n));
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
    }

    public Pack putByte(byte b) {
        ensure(1);
        buffer.put(b);
        return this;
    }

    public Pack putShort(short s) {
        ensure(2);
        buffer.putShort(s);
        return this;
    }

    public Pack putInt(int i) {
        ensure(4);
        buffer.putInt(i);
        return this;
    }

    public Pack putLong(long l) {
        ensure(8);
        buffer.putLong(l);
        return this;
    }

    public Pack putBytes(byte[] bytes) {
        putInt(bytes == null ? 0 : bytes.length);
        if (bytes != null) {
            ensure(bytes.length);
            buffer.put(bytes);
        }
        return this;
    }

    public Pack putRaw(ByteBuffer bytes) {
        ByteBuffer b = bytes.duplicate();
        ensure(b.remaining());
        buffer.put(b);
        return this;
    }

    public Pack putText(String s) {
        return putBytes(s == null ? null : s.getBytes(StandardCharsets.UTF_8));
    }

    /** What was written, ready to read. */
    public ByteBuffer getBuffer() {
        ByteBuffer out = buffer.duplicate();
        out.flip();
        return out;
    }
}
