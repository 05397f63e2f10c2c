/*
 * Event holding one ChatRoomMessage from the chatroom SDK model in a public field.
 */
package com.netease.nim.uikit.x7.bean.eventbus;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

public class SendLiveMessageRefreshLocalEvent {
    public ChatRoomMessage message;

    public SendLiveMessageRefreshLocalEvent(ChatRoomMessage message) {
        this.message = message;
    }
}
