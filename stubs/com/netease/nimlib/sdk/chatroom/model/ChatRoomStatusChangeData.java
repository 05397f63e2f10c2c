// Stand-in for the NetEase IM SDK (NIM): a chat room's link state change (ChatRoomStatusChangeData)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.StatusCode;

import java.io.Serializable;

public class ChatRoomStatusChangeData implements Serializable {
    public StatusCode status;
    public String roomId;

    public ChatRoomStatusChangeData(StatusCode status, String roomId) {
        this.status = status;
        this.roomId = roomId;
    }
}
