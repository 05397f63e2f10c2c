// Stand-in for the NetEase IM SDK (NIM): a request on a chat room's link (internal com.netease.nimlib.chatroom.ChatRoomRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom;

import com.netease.nimlib.request.Request;
import com.netease.nimlib.request2.DefaultRequest;

public class ChatRoomRequest extends DefaultRequest {
    private final String channelId;

    public ChatRoomRequest(String channelId, Request session) {
        super(session);
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
