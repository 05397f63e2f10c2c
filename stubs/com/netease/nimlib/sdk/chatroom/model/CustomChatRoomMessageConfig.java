// Stand-in for the NetEase IM SDK (NIM): chat-room message switches (CustomChatRoomMessageConfig)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class CustomChatRoomMessageConfig implements Serializable {
    public boolean skipHistory = false;
}
