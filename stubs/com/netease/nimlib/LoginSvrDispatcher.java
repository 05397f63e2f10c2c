// Stand-in for the NetEase IM SDK (NIM): the login state for the push parts (internal com.netease.nimlib.LoginSvrDispatcher)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib;

import com.netease.nimlib.sdk.StatusCode;

public final class LoginSvrDispatcher {
    private LoginSvrDispatcher() {
    }

    public static StatusCode getStatus() {
        return SessionInfo.onlineStatus();
    }
}
