/*
 * Turns a receipt packet's field set into a single message, saves it and raises a team-ack event
 * when the notify check passes, then may request fresh user info for the sender. The message is
 * wrapped in a one-element list because both the notify check and the team-ack builder take lists.
 */
package com.netease.nimlib.protocol.handler.msg;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.event2.TeamEventSender;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.message.MessageFactory;
import com.netease.nimlib.message.MessageHelper;
import com.netease.nimlib.message.MessageManager;
import com.netease.nimlib.protocol.handler.BaseHandler;
import com.netease.nimlib.protocol.packet.Packet;
import com.netease.nimlib.protocol.packet.msg.ReceiptPacket;
import com.netease.nimlib.friend2.FriendActions;
import com.netease.nimlib.user.FriendCache;

import java.util.ArrayList;
import java.util.List;

public final class ReceiptHandler extends BaseHandler {
    @Override
    public final void handle(Packet packet) {
        ProtoFieldSet protoFieldSet = ((ReceiptPacket) packet).getFieldSet();
        // A null result from the factory ends handling, so the user-info refresh below is skipped
        // as well.
        IMMessage2 message = MessageFactory.createMessage(protoFieldSet);
        if (message != null) {
            ArrayList msgList = new ArrayList();
            msgList.add(message);
            if (MessageHelper.shouldNotify(msgList)) {
                MessageManager.saveMessage(message);
                // Field 6 of the same field set is passed to the team-ack builder along with the
                // one-message list.
                TeamEventSender.notifyTeamAck(MessageFactory.createTeamAck(msgList, protoFieldSet.getString(6)));
            }
            // account is assigned inside the condition below, so it is set only after sync is
            // enabled and field 14 is present.
            String account;
            // refresh the sender's user info when the server reports a newer update time
            if (AccountInfo.isSyncEnabled() && protoFieldSet.hasField(14)
                    && protoFieldSet.getLong(14) > FriendCache.getLastUpdateTime(account = protoFieldSet.getString(2))
                    && !TextUtils.isEmpty(account)) {
                // The fetch takes a list, so the single account is wrapped in one sized for one
                // entry.
                List<String> accountList = new ArrayList(1);
                accountList.add(account);
                FriendActions.fetchUserInfos(accountList);
            }
        }
    }
}
