// Stand-in for the NetEase IM SDK (NIM): chat-room message factory (ChatRoomMessageBuilder)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.local.MessageFactory;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public final class ChatRoomMessageBuilder {
    private ChatRoomMessageBuilder() {
    }

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        ChatRoomMessage msg = MessageFactory.chatRoom(roomId, MsgTypeEnum.text);
        msg.setContent(text);
        return msg;
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        ChatRoomMessage msg = MessageFactory.chatRoom(roomId, MsgTypeEnum.custom);
        msg.setAttachment(attachment);
        return msg;
    }

    public static ChatRoomMessage createTipMessage(String roomId) {
        return MessageFactory.chatRoom(roomId, MsgTypeEnum.tip);
    }
}
