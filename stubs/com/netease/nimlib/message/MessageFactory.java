// Stand-in for the NetEase IM SDK (NIM): messages from link fields (internal com.netease.nimlib.message.MessageFactory)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.message;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;

import java.util.ArrayList;
import java.util.List;

public final class MessageFactory {
    private MessageFactory() {
    }

    public static IMMessage2 createMessage(ProtoFieldSet f) {
        return MessageHelper.parseMessage(f);
    }

    /** The messages' team read acks (ackCount: how many have read; unknown unread counts are 0). */
    public static List<TeamMsgAckInfo> createTeamAck(List<IMMessage2> messages, String ackCount) {
        List<TeamMsgAckInfo> out = new ArrayList<>();
        int count = ackCount == null ? 0 : Integer.parseInt(ackCount);
        for (IMMessage2 m : messages) {
            out.add(new TeamMsgAckInfo(m.getSessionId(), m.getUuid(), count, 0));
        }
        return out;
    }
}
