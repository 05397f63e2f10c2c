// Stand-in for the NetEase IM SDK (NIM): puts a chat-room message into its room on the in-memory server and hands it to the room's client
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.event2.EventCenter;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.ArrayList;
import java.util.List;

public final class ChatRoomPost {
    private ChatRoomPost() {
    }

    /**
     * Posts msg into its room as sender (who must be in the room and not muted).
     * @return 200, or the failure code
     */
    public static int post(ChatRoomMessage msg, String sender) {
        ImServer server = ImServer.get();
        ChatRooms rooms = ChatRooms.get();
        ChatRoomMessage delivered;
        synchronized (server) {
            ChatRooms.Room room = rooms.room(msg.getSessionId());
            if (room == null) {
                return 404;
            }
            ChatRoomMember m = sender == null ? null : room.members.get(sender);
            if (m == null || !m.isOnline()) {
                return 13002;
            }
            if (m.isMuted() || m.isTempMuted() || room.info.isMute()) {
                return 13004;
            }
            msg.setFromAccount(sender);
            msg.setFromNick(m.getNick());
            msg.setTime(server.now());
            ChatRoomMessageExtension ext = new ChatRoomMessageExtension();
            ext.setSenderNick(m.getNick());
            ext.setSenderAvatar(m.getAvatar());
            ext.setSenderExtension(m.getExtension());
            msg.setChatRoomMessageExtension(ext);
            if (msg.getChatRoomConfig() == null || !msg.getChatRoomConfig().skipHistory) {
                room.history.add(msg);
            }
            String me = rooms.enteredAs(msg.getSessionId());
            if (me == null || me.equals(sender)) {
                return 200;
            }
            delivered = (ChatRoomMessage) msg.copy();
            delivered.setDirect(MsgDirectionEnum.In);
            delivered.setStatus(MsgStatusEnum.success);
        }
        List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage> list = new ArrayList<>();
        list.add(delivered);
        EventCenter.post("ChatRoomServiceObserver/observeReceiveMessage", list);
        return 200;
    }

    /** Another account enters a room (as the platform or a test would make it). */
    public static void enterAs(String roomId, String account, String nick) {
        synchronized (ImServer.get()) {
            ChatRooms.Room room = ChatRooms.get().room(roomId);
            if (room == null) {
                throw new IllegalArgumentException("no chat room " + roomId);
            }
            ChatRoomMember m = room.members.get(account);
            if (m == null) {
                m = new ChatRoomMember();
                m.setRoomId(roomId);
                m.setAccount(account);
                room.members.put(account, m);
            }
            m.setNick(nick);
            m.setOnline(true);
        }
    }
}
