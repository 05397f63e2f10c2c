/*
 * Moves one request or response packet between processes as a Parcelable that holds a marshalled
 * header and a raw payload. The sender builds it, calls split to cut the payload into 131072-byte
 * chunks that share one sequenceId, and writes each chunk; only the first chunk carries the header
 * and totalLength. On reading, CREATOR passes each parcel to Codec.readFrom, which parks the first
 * chunk in a static pending map and appends later chunks until totalLength bytes have arrived,
 * returning null until then.
 */
package com.netease.nimlib.ipc.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.netease.nimlib.request.Request;
import com.netease.nimlib.biz.response.ResponseParser;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.net.protocol.pack.Unpack;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * header + payload 的 Parcel 结构，当 payload 长度超过 128KB 时，会被拆分为多个最大 128KB 的分块写入 Parcel，
 * 读取端按序列号重新拼接
 */
public final class ChunkedBuffer implements Parcelable {

    public int sequenceId;  // 序列号
    private int flags;
    private ByteBuffer header;
    private ByteBuffer payload;
    /**
     * Payload length recorded by split; positive only on the first chunk of a non-empty payload
     * and zero on continuation chunks, which is how readFrom tells them apart.
     */
    private int totalLength;

    private ChunkedBuffer() {}

    public ChunkedBuffer(Request request) {
        this.sequenceId = SequenceGenerator.next();
        Pack pack = new Pack();
        request.getPacket().marshal(pack);
        header = pack.getBuffer();
        pack = request.createBody();
        if (pack != null) {
            payload = pack.getBuffer();
        } else {
            payload = ByteBuffer.allocate(0);
        }
        // For requests the flags slot carries the request id; the response constructor stores the
        // packet's own flags instead.
        flags = request.getRequestId();
    }

    public ChunkedBuffer(ResponseParser.RawPacket packet) {
        this.sequenceId = SequenceGenerator.next();
        Pack pack = new Pack();
        packet.header.marshal(pack);
        header = pack.getBuffer();
        Unpack body = packet.body;
        if (body != null) {
            payload = body.getBuffer();
        } else {
            payload = ByteBuffer.allocate(0);
        }
        flags = packet.flags;
    }

    public List<ChunkedBuffer> split() {
        return Codec.split(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Codec.writeTo(dest, this);
    }

    public static final Parcelable.Creator<ChunkedBuffer> CREATOR = new Parcelable.Creator<ChunkedBuffer>() {
        @Override
        public ChunkedBuffer createFromParcel(Parcel source) {
            ChunkedBuffer chunkedBuffer = Codec.readFrom(source);
            if (chunkedBuffer != null) {
                // readFrom leaves position at the end of the written bytes; flip sets limit there
                // and rewinds to 0 so getPayload reads from the start. A null result means more
                // chunks of this sequence are still expected.
                chunkedBuffer.payload.flip();
            }
            return chunkedBuffer;
        }

        @Override
        public ChunkedBuffer[] newArray(int size) {
            return new ChunkedBuffer[size];
        }
    };

    /**
     * @return 转换得到 packet
     */
    public PacketHeader toPacket() {
        if (header != null) {
            PacketHeader packet = new PacketHeader();
            packet.unmarshal(new Unpack(header));
            return packet;
        }
        return null;
    }

    public ByteBuffer getPayload() {
        return payload;
    }

    public int getFlags() {
        return flags;
    }

    private static final class Codec {

        private static SparseArray<ChunkedBuffer> pending = new SparseArray<>();

        static List<ChunkedBuffer> split(ChunkedBuffer src) {
            // Must run before writing, since totalLength is set only here and the reader depends
            // on it.
            src.totalLength = src.payload.remaining();
            // 每块最大 131072 字节（128KB）
            int total = (src.totalLength - 1) / 131072 + 1;
            // Example: 300000 remaining bytes gives total = 299999 / 131072 + 1 = 3 chunks at
            // offsets 0, 131072 and 262144, and writeTo then sends 131072, 131072 and 37856 bytes.
            // An empty payload still yields one chunk, because -1 / 131072 is 0 in integer
            // division.
            List<ChunkedBuffer> result = new ArrayList<>(total);
            result.add(src);
            for (int i = 1; i < total; i++) {
                ChunkedBuffer buffer = new ChunkedBuffer();
                buffer.sequenceId = src.sequenceId;
                buffer.flags = src.flags;
                // Each continuation is a duplicate view of the same bytes with its own position,
                // with header null and totalLength zero, so it is written without a header and
                // read as a continuation.
                buffer.payload = src.payload.duplicate();
                buffer.payload.position(src.payload.position() + i * 131072);
                result.add(buffer);
            }
            return result;
        }

        static ChunkedBuffer readFrom(Parcel in) {
            ChunkedBuffer buffer = new ChunkedBuffer();
            buffer.sequenceId = in.readInt();
            buffer.flags = in.readInt();
            int length = in.readInt();
            if (length > 0) {
                buffer.header = ByteBuffer.wrap(in.createByteArray());
            }
            buffer.totalLength = in.readInt();
            length = in.readInt();
            if (length > 0) {
                byte[] payload = in.createByteArray();
                if (buffer.totalLength > 0) {
                    // Equal lengths mean the whole payload fit in one chunk, and position is set
                    // to the end so isComplete accepts it; otherwise a buffer of the full
                    // totalLength is allocated for the later chunks.
                    if (buffer.totalLength == length) {
                        // 整块
                        buffer.payload = ByteBuffer.wrap(payload);
                        buffer.payload.position(length);
                    } else {
                        // 拆开的第一块
                        buffer.payload = ByteBuffer.allocate(buffer.totalLength);
                        buffer.payload.put(payload);
                    }
                } else {
                    buffer.payload = ByteBuffer.wrap(payload, 0, length);
                }
            } else {
                buffer.payload = ByteBuffer.allocate(0);
            }
            if (isComplete(buffer)) {
                return buffer;
            } else if (buffer.totalLength > 0) {
                pending.put(buffer.sequenceId, buffer);
            } else {
                ChunkedBuffer pendingBuffer = pending.get(buffer.sequenceId);
                if (pendingBuffer != null) {
                    // put appends at the pending buffer's position, so continuations must be read
                    // in the order split produced them. A continuation with no pending entry for
                    // its sequenceId is not kept, and null is returned.
                    pendingBuffer.payload.put(buffer.payload);
                    if (isComplete(pendingBuffer)) {
                        pending.remove(pendingBuffer.sequenceId);
                        return pendingBuffer;
                    }
                }
            }
            return null;
        }

        static void writeTo(Parcel out, ChunkedBuffer buffer) {
            out.writeInt(buffer.sequenceId);
            out.writeInt(buffer.flags);
            if (buffer.header != null && buffer.header.remaining() > 0) {
                out.writeInt(buffer.header.limit());
                out.writeByteArray(buffer.header.array(), 0, buffer.header.limit());
            } else {
                out.writeInt(0);
            }
            out.writeInt(buffer.totalLength);
            if (buffer.payload.remaining() > 0) {
                // At most 131072 bytes from the current position go into the parcel, so each chunk
                // from split writes its own slice of the shared array.
                int size = Math.min(buffer.payload.remaining(), 131072);
                out.writeInt(size);
                out.writeByteArray(buffer.payload.array(), buffer.payload.position(), size);
            } else {
                out.writeInt(0);
            }
        }

        private static boolean isComplete(ChunkedBuffer buffer) {
            // A zero-capacity payload is complete at once; otherwise totalLength must be set and
            // position must equal it, which a continuation chunk with totalLength zero never meets
            // by itself.
            return buffer.payload.capacity() == 0 || (buffer.totalLength > 0 && buffer.payload.position() == buffer.totalLength);
        }
    }

    private static final class SequenceGenerator {

        private static AtomicInteger counter = new AtomicInteger(0);

        public static int next() {
            return counter.incrementAndGet();
        }
    }
}
