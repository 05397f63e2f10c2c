// Stand-in for the NetEase IM SDK (NIM): read counts of a team message (TeamMsgAckInfo)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class TeamMsgAckInfo implements Serializable {
    private final String teamId;
    private final String msgId;
    private final int ackCount;
    private final int unAckCount;

    public TeamMsgAckInfo(String teamId, String msgId, int ackCount, int unAckCount) {
        this.teamId = teamId;
        this.msgId = msgId;
        this.ackCount = ackCount;
        this.unAckCount = unAckCount;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getAckCount() {
        return ackCount;
    }

    public int getUnAckCount() {
        return unAckCount;
    }
}
