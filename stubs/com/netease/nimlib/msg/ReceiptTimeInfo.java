// Stand-in for the NetEase IM SDK (NIM): a session's receipt times (internal com.netease.nimlib.msg.ReceiptTimeInfo)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.msg;

public class ReceiptTimeInfo {
    public String sessionId;
    /** read up to this message time */
    public long time;
    /** the receipt's own time */
    public long maxTime;

    public ReceiptTimeInfo(String sessionId, long time, long maxTime) {
        this.sessionId = sessionId;
        this.time = time;
        this.maxTime = maxTime;
    }
}
