// Stand-in for the NetEase IM SDK (NIM): a request on a chat room's link (internal com.netease.nimlib.chatroom.request.RoomChannelRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.link.queue.RequestType;

public class RoomChannelRequest {
    private final String channelId;
    private final SendMessageRequest body;
    private final RequestType type;

    public RoomChannelRequest(String channelId, SendMessageRequest body, RequestType type) {
        this.channelId = channelId;
        this.body = body;
        this.type = type;
    }

    public String getChannelId() {
        return channelId;
    }

    public SendMessageRequest getBody() {
        return body;
    }

    public RequestType getType() {
        return type;
    }
}
