/*
 * Handles three packet kinds: the ack for a revoke this client sent, a single revoke notification
 * and a batch of them. For notifications, any uuid already recorded as revoked is skipped.
 * Otherwise the local message is found, or a placeholder is built from the packet. The message is
 * updated and then removed. handleRevoke then lowers the unread count when the message is inside
 * the revoke window and sends out the revoke notifications. The batch path first removes every
 * entry and, for type 1, sends a sync request, and only then dispatches the notifications.
 */
package com.netease.nimlib.protocol.handler.msg;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.event2.TeamEventSender;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.message.MessageHelper;
import com.netease.nimlib.message.MessageManager;
import com.netease.nimlib.message.MessageTimeUtils;
import com.netease.nimlib.message.RecentSession;
import com.netease.nimlib.notification.NotificationComponents;
import com.netease.nimlib.ipc.PushProcessClient;
import com.netease.nimlib.sync.SuperTeamSync;
import com.netease.nimlib.protocol.flag.PacketFlags;
import com.netease.nimlib.protocol.handler.BaseHandler;
import com.netease.nimlib.protocol.packet.Packet;
import com.netease.nimlib.protocol.packet.msg.BatchRevokePacket;
import com.netease.nimlib.protocol.packet.msg.RevokeAckPacket;
import com.netease.nimlib.protocol.packet.msg.RevokeNotifyPacket;
import com.netease.nimlib.protocol.request.msg.MessageResult;
import com.netease.nimlib.protocol.request.sync.SyncRequest;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RevokeMsgHandler extends BaseHandler {
    /**
     * Field 1 values 7 and 8 map to P2P and Team; any other value leaves None.
     */
    private static SessionTypeEnum parseSessionType(ProtoFieldSet protoFieldSet) {
        SessionTypeEnum sessionType = SessionTypeEnum.None;
        int sessionTypeInt = protoFieldSet.getInt(1);
        if (sessionTypeInt == 7) {
            sessionType = SessionTypeEnum.P2P;
        } else if (sessionTypeInt == 8) {
            sessionType = SessionTypeEnum.Team;
        }
        return sessionType;
    }

    /**
     * Builds a placeholder when the revoked message is not stored locally. If field 2 equals the
     * current account, the sender in field 3 becomes the session. For example, a P2P revoke
     * addressed to us carries our own id as session, so the session becomes the peer's account.
     */
    private static IMMessage2 buildMessage(ProtoFieldSet protoFieldSet, long msgTime, SessionTypeEnum sessionType) {
        String session = protoFieldSet.getString(2);
        String fromAccount = protoFieldSet.getString(3);
        if (!TextUtils.isEmpty(session) && session.equals(AccountInfo.getAccountId())) {
            session = fromAccount;
        }
        IMMessage2 message = (IMMessage2) MessageBuilder.createEmptyMessage(session, sessionType, msgTime);
        message.setFromAccount(fromAccount);
        return message;
    }

    /**
     * isWithinRevokeTime only gates the unread-count decrement; the three notify calls at the end
     * run on every call.
     */
    private static void handleRevoke(RevokeMsgNotification revokeMsgNotification, boolean isWithinRevokeTime) {
        IMMessage message = revokeMsgNotification.getMessage();
        if (isWithinRevokeTime) {
            // the revoked message no longer counts toward the session's unread total
            if (AccountInfo.getOptions().shouldConsiderRevokedMessageUnreadCount) {
                RecentSession recentSession = MessageManager.getRecentSession(message.getSessionId(), message.getSessionType());
                if (recentSession != null) {
                    // Clamped at zero: an unread count of 0 would give -1 and is stored as 0,
                    // while 3 becomes 2.
                    int count = recentSession.getUnreadCount() - 1;
                    if (count <= 0) {
                        count = 0;
                    }
                    recentSession.setUnreadCount(count);
                    MessageManager.updateRecentSession(recentSession);
                    TeamEventSender.notifyRecentSession(recentSession);
                }
            }
        }
        NotificationComponents.notifyRevoke(revokeMsgNotification);
        MessageHelper.onMessageRevoked(message);
        TeamEventSender.notifyRevoke(revokeMsgNotification);
    }

    @Override
    public final void handle(Packet packet) {
        String uuid;
        // Ack for a revoke this client requested. On success the result message is updated,
        // removed by uuid and reported as revoked. The packet is acknowledged whether or not it
        // succeeded.
        if (packet instanceof RevokeAckPacket) {
            if (packet.isSuccess()) {
                IMMessage2 message = ((MessageResult) getResult(packet)).getMessage();
                if (message != null) {
                    MessageManager.updateMessage(message);
                    MessageManager.removeMessage(message.getUuid());
                    MessageHelper.onMessageRevoked((IMMessage) message);
                }
            }
            ackPacket(packet, null);
        } else if (packet instanceof RevokeNotifyPacket) {
            ProtoFieldSet protoFieldSet = ((RevokeNotifyPacket) packet).getFieldSet();
            uuid = protoFieldSet.getString(10);
            // A non-empty result means this uuid was already handled as revoked, so repeated
            // notifications for it are ignored.
            if (TextUtils.isEmpty(MessageManager.findRevokedUuid(uuid))) {
                IMMessage2 message2 = (IMMessage2) MessageManager.findMessageByUuid(uuid);
                // Stays false when a placeholder is built, so revoking a message not held locally
                // never touches the unread count.
                boolean isWithinRevokeTime = false;
                long msgTime = protoFieldSet.getLong(14);
                SessionTypeEnum sessionTypeEnum = parseSessionType(protoFieldSet);
                if (message2 == null) {
                    message2 = buildMessage(protoFieldSet, msgTime, sessionTypeEnum);
                } else {
                    // updateMessage runs before the removeMessage call just below, the same order
                    // as in the ack branch.
                    MessageManager.updateMessage(message2);
                    isWithinRevokeTime = MessageTimeUtils.isWithinRevokeWindow(message2.getSessionId(), message2.getSessionType(), message2.getTime());
                }
                MessageManager.removeMessage(uuid);
                // The nickname comes from field 16; when that is null, the account in field 3 is
                // used.
                String fromNickname = protoFieldSet.getString(16);
                if (fromNickname == null) {
                    fromNickname = protoFieldSet.getString(3);
                }
                // Single revokes pass 0 as the notification type, while batch entries carry the
                // batch type.
                handleRevoke(new RevokeMsgNotification(message2, fromNickname, protoFieldSet.getString(4), 0), isWithinRevokeTime);
            }
        } else if (packet instanceof BatchRevokePacket) {
            BatchRevokePacket batchRevokePacket = (BatchRevokePacket) packet;
            // The batch's sync info goes to the super-team sync before any entry is processed.
            SuperTeamSync.syncSuperTeam(batchRevokePacket.getSyncInfo());
            List<ProtoFieldSet> multiMessage = batchRevokePacket.getFieldSets();
            List<RevokeMsgNotification> batchRevokeNotifications = new ArrayList();
            List<Long> ids = new ArrayList();
            // Collects the uuids whose local message falls inside the revoke window. It is read in
            // the later dispatch loop, because dispatch waits until after the sync request.
            Set withinRevokeTimeUuids = new HashSet();
            byte type = batchRevokePacket.getType();
            for (ProtoFieldSet protoFieldSet2 : multiMessage) {
                uuid = protoFieldSet2.getString(10);
                if (TextUtils.isEmpty(MessageManager.findRevokedUuid(uuid))) {
                    long id = protoFieldSet2.getLong(6);
                    long millTime = protoFieldSet2.getLong(14);
                    SessionTypeEnum sessionType = parseSessionType(protoFieldSet2);
                    IMMessage2 message3 = (IMMessage2) MessageManager.findMessageByUuid(uuid);
                    if (message3 == null) {
                        message3 = buildMessage(protoFieldSet2, millTime, sessionType);
                    } else {
                        MessageManager.updateMessage(message3);
                        if (MessageTimeUtils.isWithinRevokeWindow(message3.getSessionId(), message3.getSessionType(), message3.getTime())) {
                            withinRevokeTimeUuids.add(uuid);
                        }
                    }
                    MessageManager.removeMessage(uuid);
                    // uuid is reused here to hold the nickname (field 16, or field 3 when null),
                    // since the message uuid is no longer needed.
                    uuid = protoFieldSet2.getString(16);
                    if (uuid == null) {
                        uuid = protoFieldSet2.getString(3);
                    }
                    String body = protoFieldSet2.getString(4);
                    batchRevokeNotifications.add(new RevokeMsgNotification(message3, uuid, body, type));
                    // Only positive ids from field 6 are collected for the sync request.
                    if (id > 0) {
                        ids.add(Long.valueOf(id));
                    }
                }
            }
            // Type 1 batches send a sync request with service id 7, command id 15 and the
            // collected ids, even when no id was collected.
            if (type == (byte) 1) {
                SyncRequest request = new SyncRequest();
                request.setServiceId((byte) 7);
                request.setCommandId((byte) 15);
                request.setIds(ids);
                PushProcessClient.getInstance().send(request, PacketFlags.NORMAL);
            }
            // Dispatch runs only after all entries are removed and any sync request is sent. Only
            // uuids added to the set above give true; an empty uuid gives false.
            for (RevokeMsgNotification revokeNotification : batchRevokeNotifications) {
                String revokeMessageUuid = revokeNotification.getMessage().getUuid();
                handleRevoke(revokeNotification, !TextUtils.isEmpty(revokeMessageUuid) && withinRevokeTimeUuids.contains(revokeMessageUuid));
            }
        }
    }
}
