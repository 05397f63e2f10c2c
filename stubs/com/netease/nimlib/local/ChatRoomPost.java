// Stand-in for the NetEase IM SDK (NIM): the chat-room server side: takes a room message's fields from a member, stamps and keeps them, and hands them to the client in the room (parsed by the in-tree ChatRoomMessageParser)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.chatroom.ChatRoomMessageParser;
import com.netease.nimlib.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.event2.EventCenter;
import com.netease.nimlib.message.ExtensionCodec;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import java.util.ArrayList;
import java.util.List;

public final class ChatRoomPost {
    private ChatRoomPost() {
    }

    /**
     * A room message from sender, as its fields (see ChatRoomMessageSender.encodeMessage). On
     * success the fields carry the server's time (20), the sender (21) and the room (22).
     * @return 200, or the failure code
     */
    public static int post(String roomId, String sender, ProtoFieldSet fields) {
        ImServer server = ImServer.get();
        ChatRooms rooms = ChatRooms.get();
        IMMessage2 delivered = null;
        synchronized (server) {
            ChatRooms.Room room = rooms.room(roomId);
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
            fields.set(20, server.now());
            fields.set(21, sender);
            fields.set(22, roomId);
            if (!fields.has(7) && m.getNick() != null) {
                fields.set(7, m.getNick());
            }
            if (!fields.has(8) && m.getAvatar() != null) {
                fields.set(8, m.getAvatar());
            }
            if (!fields.has(9) && m.getExtension() != null) {
                fields.set(9, ExtensionCodec.encode(m.getExtension()));
            }
            if (fields.getInt(12) != 1) {
                room.history.add((ChatRoomMessage) ChatRoomMessageParser.parseMessage(fields, false));
            }
            String client = rooms.enteredAs(roomId);
            if (client != null && !client.equals(sender)) {
                delivered = ChatRoomMessageParser.parseMessage(fields, true);
            }
        }
        if (delivered != null) {
            delivered.setDirect(MsgDirectionEnum.In);
            ArrayList<IMMessage2> list = new ArrayList<>();
            list.add(delivered);
            ChatRoomMessageParser.dispatchMessages(list);
            List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage> out = new ArrayList<>();
            out.add((ChatRoomMessage) delivered);
            EventCenter.post("ChatRoomServiceObserver/observeReceiveMessage", out);
        }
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

    /** Another account in the room sends msg, through the same client sender. */
    public static void sendAs(String account, com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage msg) {
        com.netease.nimlib.chatroom.RequestServices.sendAs(account, (ChatRoomMessage) msg);
    }
}
