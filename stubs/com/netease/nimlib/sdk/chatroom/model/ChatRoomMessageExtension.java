// Stand-in for the NetEase IM SDK (NIM): sender data carried by a chat-room message (ChatRoomMessageExtension)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomMessageExtension implements Serializable {
    private long roleInfoTimeTag;
    private String senderNick;
    private String senderAvatar;
    private Map<String, Object> senderExtension;

    public long getRoleInfoTimeTag() {
        return roleInfoTimeTag;
    }

    public void setRoleInfoTimeTag(long roleInfoTimeTag) {
        this.roleInfoTimeTag = roleInfoTimeTag;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public Map<String, Object> getSenderExtension() {
        return senderExtension;
    }

    public void setSenderExtension(Map<String, Object> senderExtension) {
        this.senderExtension = senderExtension;
    }
}
