// Stand-in for the NetEase IM SDK (NIM): tells listeners the own profile changed (internal com.netease.nimlib.profile.UserProfileEventManager)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.profile;

import com.netease.nimlib.event2.EventCenter;

public final class UserProfileEventManager {
    public static final class Holder {
        public static final UserProfileEventManager INSTANCE = new UserProfileEventManager();
    }

    public void refresh() {
        EventCenter.post("UserServiceObserve/observeSelfProfileRefresh", Boolean.TRUE);
    }
}
