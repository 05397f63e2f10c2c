/*
 * Lets the generic decode handler find the outgoing request a response belongs to by asking the
 * ChatRoomRuntime singleton, the same lookup the room handlers use.
 */
package com.netease.nimlib.chatroom.dispatch;

import com.netease.nimlib.chatroom.ChatRoomRuntime;
import com.netease.nimlib.protocol.handler.codec.RequestDecodeHandler;
import com.netease.nimlib.request.Request;
import com.netease.nimlib.protocol.response.ResponsePacket;

/**
 * 会话应答转换器，解包对应的Request
 */
public final class RoomRequestDecoder extends RequestDecodeHandler {

    @Override
    protected final Request findRequest(ResponsePacket packet) {
        return ChatRoomRuntime.Holder.INSTANCE.toRequest(packet);
    }
}
