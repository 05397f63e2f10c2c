package com.netease.nim.uikit.x7.chatroom.helper;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.List;

/**
 * Chat room notifications: whom they concern, and that the live chat room shows none of them in
 * its message list (it has no row for them).
 */
public class ChatRoomNotificationHelper {

    /** Whether this user is among the notification's targets. */
    public static boolean isNotificationTarget(ChatRoomNotificationAttachment attachment) {
        List<String> targets = attachment.getTargets();
        return targets != null && targets.contains(NimUIKit.getAccount());
    }

    /** True for every notification message: they are kept out of the list. */
    public static boolean notificationIsFilter(ChatRoomMessage message) {
        return message.getMsgType() == MsgTypeEnum.notification;
    }
}
