// Stand-in for the NetEase IM SDK (NIM): the SDK's sync-time book (internal com.netease.nimlib.sync.SuperTeamSync)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sync;

import java.util.HashMap;
import java.util.Map;

public final class SuperTeamSync {
    private static final Map<String, Long> syncTimes = new HashMap<>();

    private SuperTeamSync() {
    }

    /** The last sync time of a team's data (0: sync it all again). */
    public static synchronized void setSyncTime(String teamId, long time) {
        syncTimes.put(teamId, time);
    }

    public static synchronized long getSyncTime(String teamId) {
        Long t = syncTimes.get(teamId);
        return t == null ? 0 : t;
    }
}
