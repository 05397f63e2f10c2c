// Stand-in for the NetEase IM SDK (NIM): the chat rooms of the in-memory NIM server
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatRooms {
    private static final ChatRooms INSTANCE = new ChatRooms();

    public static ChatRooms get() {
        return INSTANCE;
    }

    static final class Room {
        final ChatRoomInfo info = new ChatRoomInfo();
        /** everyone who has been in the room, by account */
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final List<ChatRoomMessage> history = new ArrayList<>();
    }

    private final Map<String, Room> rooms = new HashMap<>();
    /** rooms the client on this machine is in, and as whom */
    private final Map<String, String> entered = new HashMap<>();
    private final Map<String, Integer> enterErrors = new HashMap<>();
    private int anonymous;

    private ChatRooms() {
    }

    /** Opens a chat room on the server. */
    public synchronized ChatRoomInfo createRoom(String roomId, String name, String creator) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room();
            rooms.put(roomId, room);
        }
        room.info.setRoomId(roomId);
        room.info.setName(name);
        room.info.setCreator(creator);
        room.info.setValid(true);
        return room.info;
    }

    synchronized Room room(String roomId) {
        return rooms.get(roomId);
    }

    public synchronized String enteredAs(String roomId) {
        return entered.get(roomId);
    }

    synchronized void enter(String roomId, String account) {
        entered.put(roomId, account);
        enterErrors.remove(roomId);
    }

    synchronized void leave(String roomId) {
        entered.remove(roomId);
    }

    /** The client on this machine is no longer in the room. */
    public synchronized void leaveClient(String roomId) {
        String account = entered.remove(roomId);
        Room room = rooms.get(roomId);
        if (account != null && room != null && room.members.get(account) != null) {
            room.members.get(account).setOnline(false);
        }
    }

    synchronized void setEnterError(String roomId, int code) {
        enterErrors.put(roomId, code);
    }

    synchronized int enterError(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    synchronized String newAnonymousAccount() {
        return "anonymous_" + (++anonymous);
    }

    synchronized void clear() {
        rooms.clear();
        entered.clear();
        enterErrors.clear();
    }
}
