/*
 * Base type for outgoing requests: subclasses provide the service id, command id and a PacketBody,
 * and this class holds the header, request id and an optional attachment. The header is built
 * lazily from the two ids the first time it is asked for.
 */
package com.netease.nimlib.request;

import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.protocol.pack.PacketBody;

import java.nio.ByteBuffer;

/**
 * 请求对象的基类
 */
public abstract class Request {
    /**
     * 网络包头，首次获取时创建
     */
    private PacketHeader packet;

    /**
     * 返回网络包头
     */
    public final PacketHeader getPacket() {
        // The header keeps the ids read on first access; a subclass whose command id could change
        // later would still send the old one.
        if (packet == null) {
            packet = new PacketHeader(getServiceId(), getCommandId());
        }
        return packet;
    }

    /**
     * 获取请求的body序列化对象
     */
    public abstract PacketBody createBody();

    /**
     * 获取服务id
     */
    public abstract byte getServiceId();

    /**
     * 获取命令id
     */
    public abstract byte getCommandId();

    /**
     * 附加对象，后期扩展属性用
     */
    private Object attachment;

    /**
     * 获取附加对象
     * @return 扩展属性的容器
     */
    public final Object getAttachment() {
        return attachment;
    }

    /**
     * 设置附加属性
     * @param attachment 扩展属性的容器
     */
    public final void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    /**
     * 请求id
     */
    private int requestId;

    /**
     * 获取请求id
     */
    public final int getRequestId() {
        return requestId;
    }

    /**
     * 设置请求id
     * @param requestId 请求id
     */
    public final void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * <p>PacketBuffer</p>
     */
    public static final class PacketBuffer {
        /**
         * Public mutable fields pairing a header with its serialized buffer; this class does not
         * check either value.
         */
        public PacketHeader packet;
        public ByteBuffer buffer;

        public PacketBuffer(PacketHeader packet, ByteBuffer buffer) {
            this.packet = packet;
            this.buffer = buffer;
        }
    }
}
