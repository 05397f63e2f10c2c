// Stand-in for the NetEase IM SDK (NIM): the result of entering a chat room (EnterChatRoomResultData)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class EnterChatRoomResultData implements Serializable {
    private final String roomId;
    private final ChatRoomInfo roomInfo;
    private final ChatRoomMember member;
    private final int resCode;

    public EnterChatRoomResultData(String roomId, int resCode, ChatRoomInfo roomInfo, ChatRoomMember member) {
        this.roomId = roomId;
        this.resCode = resCode;
        this.roomInfo = roomInfo;
        this.member = member;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getResCode() {
        return resCode;
    }

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public ChatRoomMember getMember() {
        return member;
    }
}
