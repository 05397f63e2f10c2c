/*
 * Reports every leave response to ChatRoomRuntime.onRoomLeave with the room value from the
 * transaction and false, whether or not the response succeeded.
 */
package com.netease.nimlib.chatroom.dispatch;

import com.netease.nimlib.chatroom.ChatRoomRuntime;
import com.netease.nimlib.protocol.response.ResponsePacket;

/**
 * 聊天室离开房间处理器
 */
public final class RoomLeaveHandler extends AbstractRoomHandler {

    @Override
    public final void handle(ResponsePacket response) {
        ChatRoomRuntime.Holder.INSTANCE
                .onRoomLeave(response.getTransaction().takeHandler(), false);
    }

}
