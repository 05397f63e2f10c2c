/*
 * Caches chat room members per room and fills the cache from the IM client's ChatRoomService.
 * getChatRoomMember only reads the cache, fetchMember asks the service for one account and stores
 * a successful answer, and clear drops one room's entries. Every access to the map is guarded by
 * the provider's own monitor, including the write made from the asynchronous fetch callback.
 */
package com.netease.nim.uikit.api.model.chatroom;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat room members seen so far, per room, and fetching the ones not seen yet.
 */
public class ChatRoomProvider {

    /**
     * The outer key is the room id and the inner key is the account. A room's inner map is created
     * on its first successful fetch.
     */
    private final Map<String, Map<String, ChatRoomMember>> members = new HashMap<>();

    /**
     * Never triggers a fetch; returns null when either the room or the account is not cached.
     */
    public synchronized ChatRoomMember getChatRoomMember(String roomId, String account) {
        Map<String, ChatRoomMember> room = members.get(roomId);
        return room == null ? null : room.get(account);
    }

    public void fetchMember(final String roomId, final String account, final SimpleCallback<ChatRoomMember> callback) {
        List<String> accounts = new ArrayList<>();
        accounts.add(account);
        // The service takes a list of ids, so the single account is wrapped in a one-element list.
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, accounts)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                        ChatRoomMember member = null;
                        // A success code with an empty or null list leaves member null. Only the
                        // first entry is used, and it is stored under the requested account rather
                        // than the account the entry carries.
                        if (code == ResponseCode.RES_SUCCESS && result != null && !result.isEmpty()) {
                            member = result.get(0);
                            // Locks the same monitor as the synchronized methods, so a clear
                            // running at the same time cannot interleave with this write.
                            synchronized (ChatRoomProvider.this) {
                                Map<String, ChatRoomMember> room = members.get(roomId);
                                if (room == null) {
                                    room = new HashMap<>();
                                    members.put(roomId, room);
                                }
                                room.put(account, member);
                            }
                        }
                        if (callback != null) {
                            // The success flag is derived from member, not from code alone. For
                            // example, a success code with an empty list reports false with a null
                            // result and that code.
                            callback.onResult(member != null, member, code);
                        }
                    }
                });
    }

    /** Forgets the members of a room that was left. */
    public synchronized void clear(String roomId) {
        members.remove(roomId);
    }
}
