// Stand-in for the NetEase IM SDK (NIM): the SDK's message object behind IMMessage (internal com.netease.nimlib.message.IMMessage2)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.message;

import android.text.TextUtils;

import com.netease.nimlib.local.AttachmentCodec;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

import java.util.Map;

/**
 * Holds a message's fields in memory, with the attachment kept both as an object and as its JSON
 * in rawContent. setAttachment refills the JSON, setRawContent drops the object, and getAttachment
 * parses the JSON on first use by the current msgType and keeps the result. A message should
 * therefore get its type before its attachment is first read.
 */
public class IMMessage2 implements IMMessage {
    private long messageId;
    private String uuid;
    private long serverId;
    private String sessionId;
    private SessionTypeEnum sessionType = SessionTypeEnum.None;
    private String fromAccount;
    private String fromNick;
    private MsgTypeEnum msgType = MsgTypeEnum.undef;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private String content;
    /** the attachment as JSON, as it goes over the wire */
    private String rawContent;
    private long time;
    private transient MsgAttachment attachment;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private CustomMessageConfig config;
    private Map<String, Object> remoteExtension;
    private Map<String, Object> localExtension;
    private String pushContent;
    private Map<String, Object> pushPayload;
    private MemberPushOption memberPushOption;
    private NIMAntiSpamOption antiSpamOption;
    private String tag;
    private int flag;
    private boolean recalled;
    private boolean remoteRead;

    /** the message's row in its account's store (msghistory.messageid) */
    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid != null && uuid.equals(message.getUuid());
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgTypeEnum msgType) {
        this.msgType = msgType;
    }

    public void setMsgType(int value) {
        this.msgType = MsgTypeEnum.typeOfValue(value);
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getContent() {
        return content;
    }

    /** The body as sent: the attachment's JSON when there is one, else the raw text. */
    public String getContent(boolean send) {
        MsgAttachment a = getAttachment();
        if (a != null) {
            return a.toJson(send);
        }
        return rawContent != null ? rawContent : content;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
        this.attachment = null;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimestamp(long time) {
        this.time = time;
    }

    @Override
    public void setFromAccount(String account) {
        this.fromAccount = account;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
        this.rawContent = attachment == null ? null : attachment.toJson(false);
    }

    @Override
    public MsgAttachment getAttachment() {
        if (attachment == null && !TextUtils.isEmpty(rawContent)) {
            attachment = AttachmentCodec.parse(msgType, rawContent);
        }
        return attachment;
    }

    @Override
    public String getAttachStr() {
        MsgAttachment a = getAttachment();
        return a == null ? rawContent : a.toJson(false);
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return memberPushOption;
    }

    @Override
    public void setMemberPushOption(MemberPushOption pushOption) {
        this.memberPushOption = pushOption;
    }

    @Override
    public boolean isRemoteRead() {
        return remoteRead;
    }

    public void setRemoteRead(boolean remoteRead) {
        this.remoteRead = remoteRead;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public NIMAntiSpamOption getNIMAntiSpamOption() {
        return antiSpamOption;
    }

    @Override
    public void setNIMAntiSpamOption(NIMAntiSpamOption option) {
        this.antiSpamOption = option;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void markRecalled() {
        recalled = true;
    }

    public boolean isRecalled() {
        return recalled;
    }

    /** A copy as another client receives it (same uuid, own state). */
    public IMMessage2 copy() {
        // The copy shares this message's attachment and map objects. Its messageId,
        // localExtension, recalled and remoteRead start at their defaults, so store rows and read
        // state don't carry over to it.
        IMMessage2 m = newInstance();
        m.uuid = uuid; m.serverId = serverId; m.sessionId = sessionId; m.sessionType = sessionType;
        m.fromAccount = fromAccount; m.fromNick = fromNick; m.msgType = msgType; m.status = status;
        m.direct = direct; m.content = content; m.rawContent = rawContent; m.time = time;
        m.attachment = attachment; m.attachStatus = attachStatus; m.config = config;
        m.remoteExtension = remoteExtension; m.pushContent = pushContent; m.pushPayload = pushPayload;
        m.memberPushOption = memberPushOption; m.antiSpamOption = antiSpamOption; m.tag = tag;
        m.flag = flag;
        return m;
    }

    protected IMMessage2 newInstance() {
        return new IMMessage2();
    }
}
