// Stand-in for the NetEase IM SDK (NIM): keeps the own profile in step (internal com.netease.nimlib.profile.UserInfoManager)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.profile;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.friend2.FriendActions;

import java.util.Collections;

public final class UserInfoManager {
    public static final class Holder {
        public static final UserInfoManager INSTANCE = new UserInfoManager();
    }

    private long updateTime;

    public synchronized void setUpdateTime(long time) {
        updateTime = time;
    }

    public synchronized long getUpdateTime() {
        return updateTime;
    }

    /** Fetches the own profile again. */
    public void sync() {
        String me = AccountInfo.getCurrentAccount();
        if (me != null) {
            FriendActions.fetchUserInfos(Collections.singletonList(me));
        }
    }
}
