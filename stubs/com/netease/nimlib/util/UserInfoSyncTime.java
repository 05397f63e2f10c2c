// Stand-in for the NetEase IM SDK (NIM): the time of the newest synced profile (internal com.netease.nimlib.util.UserInfoSyncTime)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.util;

public final class UserInfoSyncTime {
    public static final class Holder {
        public static final UserInfoSyncTime INSTANCE = new UserInfoSyncTime();
    }

    private long time;

    public synchronized void update(long updateTime) {
        if (updateTime > time) {
            time = updateTime;
        }
    }

    public synchronized long get() {
        return time;
    }
}
