// Stand-in for the NetEase IM SDK (NIM): the client's recent messages per chat room (internal com.netease.nimlib.chatroom.ChatRoomCache)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom;

import com.netease.nimlib.message.IMMessage2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatRoomCache {
    public static final class Holder {
        public static final ChatRoomCache INSTANCE = new ChatRoomCache();
    }

    /** one room's recent messages, newest last, at most KEEP */
    public static final class Session {
        private static final int KEEP = 200;
        private final List<IMMessage2> messages = new ArrayList<>();

        public synchronized void add(List<IMMessage2> list) {
            messages.addAll(list);
            while (messages.size() > KEEP) {
                messages.remove(0);
            }
        }

        /** Newer states of messages already kept replace them. */
        public synchronized void update(List<IMMessage2> list) {
            for (IMMessage2 m : list) {
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).isTheSame(m)) {
                        messages.set(i, m);
                    }
                }
            }
        }

        public synchronized List<IMMessage2> messages() {
            return new ArrayList<>(messages);
        }
    }

    private final Map<String, Session> sessions = new HashMap<>();

    public synchronized Session sessionFor(String roomId) {
        Session s = sessions.get(roomId);
        if (s == null) {
            s = new Session();
            sessions.put(roomId, s);
        }
        return s;
    }
}
