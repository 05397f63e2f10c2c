// Stand-in for the NetEase IM SDK (NIM): the client's per-room duplicate check (internal com.netease.nimlib.chatroom.ChatRoomServices)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

final class ChatRoomServices {
    static final class Holder {
        static final ChatRoomServices instance = new ChatRoomServices();
    }

    /** A room's recently seen message uuids: a message seen again is dropped. */
    static final class AntiSpam {
        private static final int KEEP = 500;
        private final LinkedHashSet<String> seen = new LinkedHashSet<>();

        /** @return true when uuid was seen already */
        synchronized boolean check(String uuid) {
            if (seen.contains(uuid)) {
                return true;
            }
            seen.add(uuid);
            if (seen.size() > KEEP) {
                seen.remove(seen.iterator().next());
            }
            return false;
        }
    }

    private final Map<String, AntiSpam> rooms = new HashMap<>();

    synchronized AntiSpam getAntiSpam(String roomId) {
        AntiSpam a = rooms.get(roomId);
        if (a == null) {
            a = new AntiSpam();
            rooms.put(roomId, a);
        }
        return a;
    }
}
