// Stand-in for the NetEase IM SDK (NIM): the SDK's login session state (internal com.netease.nimlib.SessionInfo)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib;

import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

public final class SessionInfo {
    private static volatile StatusCode status = StatusCode.UNLOGIN;

    private SessionInfo() {
    }

    public static StatusCode onlineStatus() {
        return status;
    }

    public static void setOnlineStatus(StatusCode code) {
        status = code;
    }

    /** Other devices logged in with the same account: none in this stand-in. */
    public static List<Object> otherClients() {
        return new ArrayList<>();
    }
}
