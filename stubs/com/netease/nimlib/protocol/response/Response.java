// Stand-in for the NetEase IM SDK (NIM): a parsed reply/notice from the core link (internal com.netease.nimlib.protocol.response.Response)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.response;

import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.PacketHeader;

public abstract class Response {
    protected PacketHeader header = new PacketHeader();

    /** Reads the body; returns a reader over what an embedded packet leaves, or null. */
    public abstract PacketReader parse(PacketReader packetReader);

    public PacketHeader getHeader() {
        return header;
    }

    public void setHeader(PacketHeader header) {
        this.header = header;
    }

    public byte getServiceId() {
        return header.getServiceId();
    }

    public byte getCommandId() {
        return header.getCommandId();
    }

    public short getResultCode() {
        return header.getResCode();
    }

    public short getResCode() {
        return header.getResCode();
    }

    public short getErrorCode() {
        return header.getResCode();
    }

    /** the kind of a list reply (4: offline messages) */
    public byte getType() {
        return 0;
    }

    /** the serial of the request this answers */
    public int getRequestId() {
        return header.getSerial();
    }

    /** what the request that this answers carried along */
    public Object getAttachment() {
        return null;
    }

    public boolean isSuccess() {
        return header.getResCode() == 200;
    }

    /** The reply that a request got no answer to, with its code. */
    public static final class Failure extends Response {
        public static Failure create(PacketHeader requestHeader, short code) {
            Failure f = new Failure();
            PacketHeader h = new PacketHeader(requestHeader.getServiceId(), requestHeader.getCommandId());
            h.setResCode(code);
            f.header = h;
            return f;
        }

        @Override
        public PacketReader parse(PacketReader packetReader) {
            return null;
        }
    }
}
