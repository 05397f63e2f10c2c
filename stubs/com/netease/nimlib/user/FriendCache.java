// Stand-in for the NetEase IM SDK (NIM): when each user's profile was last updated here (internal com.netease.nimlib.user.FriendCache)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.user;

import java.util.HashMap;
import java.util.Map;

public final class FriendCache {
    private static final Map<String, Long> updated = new HashMap<>();

    private FriendCache() {
    }

    public static synchronized long getLastUpdateTime(String account) {
        Long t = updated.get(account);
        return t == null ? 0 : t;
    }

    public static synchronized void setLastUpdateTime(String account, long time) {
        updated.put(account, time);
    }
}
