// Stand-in for the NetEase IM SDK (NIM): a conversation in an account's recent list (internal com.netease.nimlib.message.RecentSession)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.message;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

/**
 * Keeps a conversation's id, type, unread count, tag and extension itself. It reads sender,
 * content, type, status, time and attachment through its last message, so with no last message
 * these fall back to null, 0, undef or success, and setMsgStatus changes nothing.
 */
public class RecentSession implements RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private IMMessage2 last;
    private int unreadCount;
    private long tag;
    private Map<String, Object> extension;

    public RecentSession(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    public void setLast(IMMessage2 msg) {
        last = msg;
    }

    public IMMessage2 getLast() {
        return last;
    }

    public void addUnread(int n) {
        unreadCount += n;
    }

    public void clearUnread() {
        unreadCount = 0;
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getFromAccount() {
        return last == null ? null : last.getFromAccount();
    }

    @Override
    public String getFromNick() {
        return last == null ? null : last.getFromNick();
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getRecentMessageId() {
        return last == null ? null : last.getUuid();
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return last == null ? MsgTypeEnum.undef : last.getMsgType();
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return last == null ? MsgStatusEnum.success : last.getStatus();
    }

    @Override
    public void setMsgStatus(MsgStatusEnum status) {
        if (last != null) {
            last.setStatus(status);
        }
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getContent() {
        return last == null ? null : last.getContent();
    }

    @Override
    public long getTime() {
        return last == null ? 0 : last.getTime();
    }

    @Override
    public MsgAttachment getAttachment() {
        return last == null ? null : last.getAttachment();
    }

    @Override
    public void setTag(long tag) {
        this.tag = tag;
    }

    @Override
    public long getTag() {
        return tag;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }
}
