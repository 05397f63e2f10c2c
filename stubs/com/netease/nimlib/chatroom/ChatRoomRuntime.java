// Stand-in for the NetEase IM SDK (NIM): the client's chat-room link state (internal com.netease.nimlib.chatroom.ChatRoomRuntime)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom;

import com.netease.nimlib.chatroom.response.RoomAckResponse;
import com.netease.nimlib.chatroom.response.RoomInfoResponse;
import com.netease.nimlib.event2.EventCenter;
import com.netease.nimlib.local.ChatRooms;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.protocol.response.ResponsePacket;
import com.netease.nimlib.request.Request;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatRoomRuntime {
    public static final class Holder {
        public static final ChatRoomRuntime INSTANCE = new ChatRoomRuntime();
    }

    /** requests waiting for their reply, by header serial */
    private final Map<Short, Request> waiting = new ConcurrentHashMap<>();

    public void await(Request request) {
        waiting.put(request.getPacket().getSerial(), request);
    }

    public Request toRequest(ResponsePacket response) {
        return waiting.remove(response.getHeader().getSerial());
    }

    public void onRoomAck(RoomAckResponse response) {
        Logger.info("chatroom", "room ack " + response.getHeader());
    }

    public void onRoomInfo(RoomInfoResponse response) {
        Logger.info("chatroom", "room info " + response.getHeader());
    }

    /** The room's link broke. */
    public void onDisconnect(String roomId) {
        if (roomId != null) {
            EventCenter.post("ChatRoomServiceObserver/observeOnlineStatus",
                    new ChatRoomStatusChangeData(StatusCode.NET_BROKEN, roomId));
        }
    }

    /** The client left the room (or was put out of it). */
    public void onRoomLeave(String roomId, boolean kicked) {
        if (roomId != null) {
            ChatRooms.get().leaveClient(roomId);
            EventCenter.post("ChatRoomServiceObserver/observeOnlineStatus",
                    new ChatRoomStatusChangeData(StatusCode.UNLOGIN, roomId));
        }
    }
}
