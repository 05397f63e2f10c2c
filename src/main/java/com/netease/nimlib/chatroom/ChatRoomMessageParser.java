/*
 * Turns a received protocol field set into a ChatRoomMessage by reading numbered tags into the
 * message, its sender extension, its anti-spam option and its history config. When asked to, it
 * first drops messages that fail the session's anti-spam check. Dispatching and sending are handed
 * to the base class with a callback that forwards status and progress to MessageNotifier.
 */
package com.netease.nimlib.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.event2.Transaction;
import com.netease.nimlib.message.ExtensionCodec;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.message.MessageCodecBase;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.transfer.file.task.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送/接收消息服务
 */
public final class ChatRoomMessageParser extends MessageCodecBase {

    /**
     * Returns null when needAntiSpam is set, the uuid is non-empty and the session's anti-spam
     * check accepts the uuid, so callers must handle a null result.
     */
    public static IMMessage2 parseMessage(ProtoFieldSet message, boolean needAntiSpam) {
        if (needAntiSpam) {
            // Tag 22 holds the session id and tag 1 the uuid, the same tags read again below.
            String sessionId = message.getString(22);
            String uuid = message.getString(1);
            if (!TextUtils.isEmpty(uuid)
                    && ChatRoomServices.Holder.instance.getAntiSpam(sessionId).check(uuid)) {
                return null;
            }
        }
        ChatRoomMessage innerMessage = new ChatRoomMessage();
        innerMessage.setUuid(message.getString(1));
        innerMessage.setMsgType(message.getInt(2));
        innerMessage.setRawContent(message.getString(3));
        innerMessage.setTag(message.getString(4));

        // Tags 6 to 9 carry the sender's role info time tag, nick, avatar and encoded extension.
        ChatRoomMessageExtension chatRoomMessageExtension = new ChatRoomMessageExtension();
        chatRoomMessageExtension.setRoleInfoTimeTag(message.getLong(6));
        chatRoomMessageExtension.setSenderNick(message.getString(7));
        chatRoomMessageExtension.setSenderAvatar(message.getString(8));
        chatRoomMessageExtension.setSenderExtension(ExtensionCodec.decode(message.getString(9)));

        innerMessage.setChatRoomMessageExtension(chatRoomMessageExtension);
        innerMessage.setTimestamp(message.getLong(20));
        innerMessage.setFromAccount(message.getString(21));
        innerMessage.setFlag(message.getInt(23));
        innerMessage.setSessionId(message.getString(22));
        innerMessage.setSessionType(SessionTypeEnum.ChatRoom);
        innerMessage.setStatus(MsgStatusEnum.success);
        innerMessage.setAttachStatus(AttachStatusEnum.def);

        // One option object is shared by tags 16, 11 and 14 and attached only if at least one of
        // them is present. With none present, the message keeps no anti-spam option. Tag 16 equal
        // to 1 enables it; any other value disables it.
        NIMAntiSpamOption nimAntiSpamOption = new NIMAntiSpamOption();
        if (message.has(16)) {
            nimAntiSpamOption.enable = message.getInt(16) == 1;
            innerMessage.setNIMAntiSpamOption(nimAntiSpamOption);
        }

        if (message.has(11)) {
            nimAntiSpamOption.content = message.getString(11);
            innerMessage.setNIMAntiSpamOption(nimAntiSpamOption);
        }

        if (message.has(14)) {
            nimAntiSpamOption.antiSpamConfigId = message.getString(14);
            innerMessage.setNIMAntiSpamOption(nimAntiSpamOption);
        }

        // Text and tip messages have their content rebuilt through getContent(false). Robot
        // messages take content from tag 13 only when it is present. Other types are left
        // unchanged here.
        if (innerMessage.getMsgType() == MsgTypeEnum.text || innerMessage.getMsgType() == MsgTypeEnum.tip) {
            innerMessage.setContent(innerMessage.getContent(false));
        } else if (innerMessage.getMsgType() == MsgTypeEnum.robot) {
            // 机器人特殊处理
            if (message.has(13)) {
                innerMessage.setContent(message.getString(13));
            }
        }

        // The skip-history config is attached only when tag 12 exists. For example, a value of 1
        // gives skipHistory true and 0 gives false.
        CustomChatRoomMessageConfig messageConfig = new CustomChatRoomMessageConfig();
        if (message.has(12)) {
            messageConfig.skipHistory = message.getInt(12) == 1;
            innerMessage.setChatRoomConfig(messageConfig);
        }

        // The presence of tag 25 alone marks the message recalled; its value is never read.
        if (message.has(25)) {
            innerMessage.markRecalled();
        }

        // Tag -3 goes to applyExtra as the last step, after every other field has been set.
        applyExtra(innerMessage, message.getString(-3));

        return innerMessage;
    }

    public static void dispatchMessages(List<IMMessage2> messages) {
        dispatch(messages, new MessageStatusCallback());
    }

    public static DownloadTask sendMessage(IMMessage2 message, boolean resend, Transaction transaction) {
        return send(message, resend, transaction, new MessageStatusCallback());
    }

    /**
     * Used for both dispatch and send. Forwards status changes to MessageNotifier, and forwards
     * upload progress keyed by the message uuid.
     */
    protected static final class MessageStatusCallback extends Callback {

        @Override
        public void onStatusChanged(IMMessage2 message) {
            MessageNotifier.notifyStatus(message);
        }

        @Override
        public void onProgress(IMMessage2 message, long uploaded, long total) {
            MessageNotifier.notifyProgress(message.getUuid(), uploaded, total);
        }
    }
}
