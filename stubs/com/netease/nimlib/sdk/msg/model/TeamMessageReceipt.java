// Stand-in for the NetEase IM SDK (NIM): a team message's read receipt (TeamMessageReceipt)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class TeamMessageReceipt implements Serializable {
    private final TeamMsgAckInfo info;

    public TeamMessageReceipt(TeamMsgAckInfo info) {
        this.info = info;
    }

    public String getMsgId() {
        return info.getMsgId();
    }

    public int getAckCount() {
        return info.getAckCount();
    }

    public int getUnAckCount() {
        return info.getUnAckCount();
    }
}
