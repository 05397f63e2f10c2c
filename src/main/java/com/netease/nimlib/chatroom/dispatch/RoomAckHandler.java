/*
 * Forwards each chat room ACK packet to the ChatRoomRuntime singleton; the cast is unchecked, so
 * only RoomAckResponse packets may be routed here.
 */
package com.netease.nimlib.chatroom.dispatch;

import com.netease.nimlib.chatroom.ChatRoomRuntime;
import com.netease.nimlib.chatroom.response.RoomAckResponse;
import com.netease.nimlib.protocol.response.ResponsePacket;

/**
 * 聊天室ACK处理器
 */
public final class RoomAckHandler extends AbstractRoomHandler {

    @Override
    public final void handle(ResponsePacket response) {
        ChatRoomRuntime.Holder.INSTANCE.onRoomAck((RoomAckResponse) response);
    }

}
