// Stand-in for the NetEase IM SDK (NIM): a chat message (IMMessage); implemented by com.netease.nimlib.message.IMMessage2
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    String getUuid();

    boolean isTheSame(IMMessage message);

    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromNick();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    void setDirect(MsgDirectionEnum direct);

    MsgDirectionEnum getDirect();

    void setContent(String content);

    String getContent();

    long getTime();

    void setFromAccount(String account);

    String getFromAccount();

    void setAttachment(MsgAttachment attachment);

    MsgAttachment getAttachment();

    String getAttachStr();

    AttachStatusEnum getAttachStatus();

    void setAttachStatus(AttachStatusEnum attachStatus);

    CustomMessageConfig getConfig();

    void setConfig(CustomMessageConfig config);

    Map<String, Object> getRemoteExtension();

    void setRemoteExtension(Map<String, Object> remoteExtension);

    Map<String, Object> getLocalExtension();

    void setLocalExtension(Map<String, Object> localExtension);

    String getPushContent();

    void setPushContent(String pushContent);

    Map<String, Object> getPushPayload();

    void setPushPayload(Map<String, Object> pushPayload);

    MemberPushOption getMemberPushOption();

    void setMemberPushOption(MemberPushOption pushOption);

    boolean isRemoteRead();

    long getServerId();

    NIMAntiSpamOption getNIMAntiSpamOption();

    void setNIMAntiSpamOption(NIMAntiSpamOption option);
}
