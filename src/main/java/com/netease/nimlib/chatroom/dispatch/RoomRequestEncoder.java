/*
 * Gives the generic encode handler its request lookup: a response packet is mapped to its request
 * by the ChatRoomRuntime singleton, as in the decoder.
 */
package com.netease.nimlib.chatroom.dispatch;

import com.netease.nimlib.chatroom.ChatRoomRuntime;
import com.netease.nimlib.protocol.handler.codec.RequestEncodeHandler;
import com.netease.nimlib.request.Request;
import com.netease.nimlib.protocol.response.ResponsePacket;

/**
 * 会话请求转换器，封包对应的Request
 */
public final class RoomRequestEncoder extends RequestEncodeHandler {

    @Override
    protected final Request findRequest(ResponsePacket responsePacket) {
        return ChatRoomRuntime.Holder.INSTANCE.toRequest(responsePacket);
    }
}
