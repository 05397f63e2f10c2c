/*
 * Passes each room info response to ChatRoomRuntime.onRoomInfo; the cast is unchecked, so only
 * RoomInfoResponse packets may be routed here.
 */
package com.netease.nimlib.chatroom.dispatch;

import com.netease.nimlib.chatroom.ChatRoomRuntime;
import com.netease.nimlib.chatroom.response.RoomInfoResponse;
import com.netease.nimlib.protocol.response.ResponsePacket;

/**
 * 聊天室信息处理器
 */
public final class RoomStateHandler extends AbstractRoomHandler {

    @Override
    public final void handle(ResponsePacket response) {
        ChatRoomRuntime.Holder.INSTANCE.onRoomInfo((RoomInfoResponse) response);
    }

}
