// Stand-in for the NetEase IM SDK (NIM): the SDK's chat-room message object (internal com.netease.nimlib.chatroom.model.ChatRoomMessage)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom.model;

import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;

public class ChatRoomMessage extends IMMessage2 implements com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage {
    private ChatRoomMessageExtension extension;
    private CustomChatRoomMessageConfig chatRoomConfig;
    private boolean broadcast;

    /** a message to every room of the app (field 15) */
    public boolean isBroadcast() {
        return broadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }

    public void setChatRoomMessageExtension(ChatRoomMessageExtension extension) {
        this.extension = extension;
    }

    @Override
    public CustomChatRoomMessageConfig getChatRoomConfig() {
        return chatRoomConfig;
    }

    @Override
    public void setChatRoomConfig(CustomChatRoomMessageConfig config) {
        this.chatRoomConfig = config;
    }

    @Override
    protected IMMessage2 newInstance() {
        ChatRoomMessage m = new ChatRoomMessage();
        m.extension = extension;
        m.chatRoomConfig = chatRoomConfig;
        return m;
    }
}
