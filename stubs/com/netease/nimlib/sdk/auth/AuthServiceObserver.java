// Stand-in for the NetEase IM SDK (NIM): login state observers (AuthServiceObserver)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.event2.Subscribe2;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

@Subscribe2
public interface AuthServiceObserver {
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);

    void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register);
}
