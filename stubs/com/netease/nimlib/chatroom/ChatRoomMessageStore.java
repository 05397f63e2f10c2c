// Stand-in for the NetEase IM SDK (NIM): keeps a sent room message in its room's cache (internal com.netease.nimlib.chatroom.ChatRoomMessageStore)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom;

import com.netease.nimlib.message.IMMessage2;

import java.util.Collections;

public final class ChatRoomMessageStore {
    private ChatRoomMessageStore() {
    }

    public static void save(IMMessage2 message) {
        ChatRoomCache.Session s = ChatRoomCache.Holder.INSTANCE.sessionFor(message.getSessionId());
        s.update(Collections.singletonList(message));
        if (!s.messages().contains(message)) {
            s.add(Collections.singletonList(message));
        }
    }
}
