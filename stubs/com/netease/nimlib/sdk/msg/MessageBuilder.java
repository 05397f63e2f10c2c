// Stand-in for the NetEase IM SDK (NIM): message factory (MessageBuilder)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.local.MessageFactory;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * Builds messages by calling MessageFactory.create with the session and a message type, then sets
 * content, an attachment filled from the file by MessageFactory.fillFile, or a config; audio and
 * video also set a duration, and video its width and height.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        IMMessage msg = MessageFactory.create(sessionId, sessionType, MsgTypeEnum.text);
        msg.setContent(text);
        return msg;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        ImageAttachment a = new ImageAttachment();
        MessageFactory.fillFile(a, file, displayName);
        IMMessage msg = MessageFactory.create(sessionId, sessionType, MsgTypeEnum.image);
        msg.setAttachment(a);
        return msg;
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        AudioAttachment a = new AudioAttachment();
        MessageFactory.fillFile(a, file, null);
        a.setDuration(duration);
        IMMessage msg = MessageFactory.create(sessionId, sessionType, MsgTypeEnum.audio);
        msg.setAttachment(a);
        return msg;
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration,
                                               int width, int height, String displayName) {
        VideoAttachment a = new VideoAttachment();
        MessageFactory.fillFile(a, file, displayName);
        a.setDuration(duration);
        a.setWidth(width);
        a.setHeight(height);
        IMMessage msg = MessageFactory.create(sessionId, sessionType, MsgTypeEnum.video);
        msg.setAttachment(a);
        return msg;
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        FileAttachment a = new FileAttachment();
        MessageFactory.fillFile(a, file, displayName);
        IMMessage msg = MessageFactory.create(sessionId, sessionType, MsgTypeEnum.file);
        msg.setAttachment(a);
        return msg;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment) {
        return createCustomMessage(sessionId, sessionType, content, attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment, CustomMessageConfig config) {
        IMMessage msg = MessageFactory.create(sessionId, sessionType, MsgTypeEnum.custom);
        msg.setContent(content);
        msg.setAttachment(attachment);
        msg.setConfig(config);
        return msg;
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return MessageFactory.create(sessionId, sessionType, MsgTypeEnum.tip);
    }

    /** A message with no body, only a time: used as an anchor for history queries. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        // The result is cast to IMMessage2 to set its time and uuid, so MessageFactory.create must
        // return that type or the cast throws ClassCastException; the status is then set to
        // success.
        IMMessage msg = MessageFactory.create(sessionId, sessionType, MsgTypeEnum.undef);
        ((com.netease.nimlib.message.IMMessage2) msg).setTime(time);
        ((com.netease.nimlib.message.IMMessage2) msg).setUuid("");
        msg.setStatus(MsgStatusEnum.success);
        return msg;
    }
}
