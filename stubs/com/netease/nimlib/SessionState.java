// Stand-in for the NetEase IM SDK (NIM): the login state for the push parts (internal com.netease.nimlib.SessionState)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib;

import com.netease.nimlib.sdk.StatusCode;

public final class SessionState {
    private SessionState() {
    }

    public static StatusCode getStatus() {
        return SessionInfo.onlineStatus();
    }
}
