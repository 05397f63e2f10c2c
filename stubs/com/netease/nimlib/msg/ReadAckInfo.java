// Stand-in for the NetEase IM SDK (NIM): a session read up to a time (internal com.netease.nimlib.msg.ReadAckInfo)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.msg;

public class ReadAckInfo {
    public final String sessionId;
    public final long time;

    public ReadAckInfo(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }
}
