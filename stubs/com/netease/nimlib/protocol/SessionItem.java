// Stand-in for the NetEase IM SDK (NIM): a session id the server knows (internal com.netease.nimlib.protocol.SessionItem)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol;

public class SessionItem {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
