// Stand-in for the NetEase IM SDK (NIM): login/link states (StatusCode)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk;

public enum StatusCode {
    INVALID, UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, SYNCING, LOGINED, KICKOUT,
    KICK_BY_OTHER_CLIENT, FORBIDDEN, VER_ERROR, PWD_ERROR, DATA_UPGRADE;

    /** A state the SDK does not leave by logging in again on its own: the user must log in. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT || this == FORBIDDEN
                || this == VER_ERROR || this == PWD_ERROR;
    }
}
