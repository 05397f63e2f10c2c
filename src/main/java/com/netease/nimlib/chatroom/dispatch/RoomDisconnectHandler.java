/*
 * Reports a successful disconnect to ChatRoomRuntime with the value taken from the packet's
 * transaction by takeHandler; failed packets are ignored and get no reply.
 */
package com.netease.nimlib.chatroom.dispatch;

import com.netease.nimlib.chatroom.ChatRoomRuntime;
import com.netease.nimlib.protocol.response.ResponsePacket;

/**
 * 聊天室断开连接处理器
 */
public final class RoomDisconnectHandler extends AbstractRoomHandler {

    @Override
    public final void handle(ResponsePacket response) {
        if (response.isSuccess()) {
            ChatRoomRuntime.Holder.INSTANCE.onDisconnect(response.getTransaction().takeHandler());
        }
    }
}
