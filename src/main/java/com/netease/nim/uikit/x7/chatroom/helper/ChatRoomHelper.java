package com.netease.nim.uikit.x7.chatroom.helper;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.Map;

/**
 * Chat room helpers: the sender's role, which the sender's client puts in the message's remote
 * extension under "type" (a MemberType value).
 */
public class ChatRoomHelper {

    public static MemberType getMemberTypeByRemoteExt(ChatRoomMessage message) {
        Map<String, Object> ext = message.getRemoteExtension();
        if (ext == null || !(ext.get("type") instanceof Number)) {
            return MemberType.UNKNOWN;
        }
        return MemberType.typeOfValue(((Number) ext.get("type")).intValue());
    }
}
