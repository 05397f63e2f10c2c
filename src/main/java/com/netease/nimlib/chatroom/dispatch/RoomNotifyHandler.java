/*
 * Answers query-style chat room responses: a failed packet gets a null reply, and a successful one
 * is answered with a payload chosen by its command id.
 */
package com.netease.nimlib.chatroom.dispatch;

import com.netease.nimlib.chatroom.response.RoomCommonResponse;
import com.netease.nimlib.chatroom.response.RoomListResponse;
import com.netease.nimlib.chatroom.response.RoomMemberCountResponse;
import com.netease.nimlib.chatroom.response.RoomMemberListResult;
import com.netease.nimlib.protocol.response.ResponsePacket;
import com.netease.nimlib.sdk.util.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台通知处理器，这里指的是查询类的请求应答
 */
public final class RoomNotifyHandler extends AbstractRoomHandler {

    @SuppressWarnings("unchecked")
    @Override
    public final void handle(ResponsePacket response) {
        if (!response.isSuccess()) {
            reply(response, null);
            return;
        }

        // Ids 20 and 24 reply with null, so callers learn only success; a successful packet with
        // any other unlisted id gets no reply.
        switch (response.getCommandId()) {
            case 20:
                reply(response, null);
                break;
            case 21:
                RoomMemberListResult memberListResult = (RoomMemberListResult) response;
                // Id 21 pairs the packet's key and value in a raw Entry, which is why unchecked
                // warnings are suppressed.
                reply(memberListResult, new Entry(memberListResult.getKey(), memberListResult.getValue()));
                break;
            case 22:
                RoomCommonResponse commonResponse = (RoomCommonResponse) response;
                reply(commonResponse, commonResponse.getResult());
                break;
            case 24:
                reply((RoomMemberCountResponse) response, null);
                break;
            case 26:
                RoomListResponse roomListResponse = (RoomListResponse) response;
                // A null item list stays null in the reply rather than becoming empty; otherwise
                // the items are copied into a new list.
                List<Object> rooms = null;
                if (roomListResponse.getItems() != null) {
                    rooms = new ArrayList<>(roomListResponse.getItems());
                }
                reply(roomListResponse, rooms);
                break;
        }
    }

}
