// Stand-in for the NetEase IM SDK (NIM): makes new messages for MessageBuilder / ChatRoomMessageBuilder
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.File;
import java.util.UUID;

public final class MessageFactory {
    private MessageFactory() {
    }

    public static IMMessage2 create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type) {
        return init(new IMMessage2(), sessionId, sessionType, type);
    }

    public static ChatRoomMessage chatRoom(String roomId, MsgTypeEnum type) {
        return init(new ChatRoomMessage(), roomId, SessionTypeEnum.ChatRoom, type);
    }

    private static <M extends IMMessage2> M init(M msg, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type) {
        msg.setUuid(UUID.randomUUID().toString().replace("-", ""));
        msg.setSessionId(sessionId);
        msg.setSessionType(sessionType);
        msg.setMsgType(type);
        msg.setFromAccount(ImServer.get().storeAccount()); // the client's account, also once kicked out
        msg.setDirect(MsgDirectionEnum.Out);
        msg.setStatus(MsgStatusEnum.sending);
        msg.setTime(ImServer.get().now());
        return msg;
    }

    public static void fillFile(FileAttachment a, File file, String displayName) {
        a.setPath(file.getAbsolutePath());
        a.setSize(file.length());
        a.setDisplayName(displayName != null ? displayName : file.getName());
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            a.setExtension(name.substring(dot + 1));
        }
    }
}
