/*
 * Converts the team-ack infos carried by a TeamAckPacket into receipts and saves them in the
 * receipt store; other packet types are ignored.
 */
package com.netease.nimlib.protocol.handler.msg;

import com.netease.nimlib.protocol.handler.BaseHandler;
import com.netease.nimlib.protocol.packet.Packet;
import com.netease.nimlib.protocol.packet.team.TeamAckPacket;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.team.TeamReceiptStore;

import java.util.ArrayList;
import java.util.List;

public final class TeamMsgAckHandler extends BaseHandler {
    /**
     * Synchronized on the class, so concurrent callers save whole batches one at a time. A null
     * list is ignored, while an empty list still saves an empty receipt list.
     */
    public static synchronized void dispatchTeamAck(List<TeamMsgAckInfo> ackInfos) {
        if (ackInfos != null) {
            List<TeamMessageReceipt> receipts = new ArrayList(ackInfos.size());
            for (TeamMsgAckInfo ack : ackInfos) {
                receipts.add(new TeamMessageReceipt(ack));
            }
            TeamReceiptStore.getInstance().saveReceipts(receipts);
        }
    }

    @Override
    public final void handle(Packet packet) {
        if (packet instanceof TeamAckPacket) {
            dispatchTeamAck(((TeamAckPacket) packet).getAckInfos());
        }
    }
}
