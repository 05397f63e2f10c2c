/*
 * Converts system-notification field sets into app events. Types 100 and 101 become custom
 * notifications, which are broadcast to the app's package under a permission and emitted as an
 * event, but not stored. Any other type becomes a SystemMessage with type-specific friend
 * handling. Except for type 6, it is inserted into the system_msg table and announced. Batch
 * packets dispatch each entry with batchFlag true, which skips the friend-state callbacks, and
 * then send one sync request with the positive ids. After either packet kind, pending messages are
 * announced.
 */
package com.netease.nimlib.protocol.handler.msg;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.db.DbManager;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.event2.TeamEventSender;
import com.netease.nimlib.friend.FriendNotifier;
import com.netease.nimlib.message.MessageHelper;
import com.netease.nimlib.message.MessageManager;
import com.netease.nimlib.ipc.PushProcessClient;
import com.netease.nimlib.protocol.flag.PacketFlags;
import com.netease.nimlib.protocol.handler.BaseHandler;
import com.netease.nimlib.protocol.packet.Packet;
import com.netease.nimlib.protocol.packet.msg.SingleNotifyPacket;
import com.netease.nimlib.protocol.packet.sync.BatchNotifyPacket;
import com.netease.nimlib.protocol.request.sync.SyncRequest;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.team.db.TeamDbHelper;

import java.util.ArrayList;
import java.util.List;

public final class SystemNotifyHandler extends BaseHandler {
    /**
     * batchFlag true suppresses only the friend callbacks for types 5 and 6; storage and events
     * still happen.
     */
    private static void dispatchNotification(ProtoFieldSet protoFieldSet, boolean batchFlag) {
        int type = protoFieldSet.getInt(1);
        if (type == 100 || type == 101) {
            CustomNotification customNotification = new CustomNotification();
            customNotification.setTime(protoFieldSet.getLong(0));
            customNotification.setContent(protoFieldSet.getString(5));
            customNotification.setFromAccount(protoFieldSet.getString(3));
            customNotification.setApnsText(protoFieldSet.getString(8));
            String pushContent = protoFieldSet.getString(9);
            if (!TextUtils.isEmpty(pushContent)) {
                customNotification.setPushPayload(MessageHelper.parsePushPayload(pushContent));
            }
            // A positive field 6 marks the notification as not limited to online users; otherwise
            // the default is kept.
            if (protoFieldSet.getLong(6) > 0) {
                customNotification.setSendToOnlineUserOnly(false);
            }
            // The P2P session id comes from the sender in field 3, the team session id from the
            // target in field 2.
            if (type == 100) {
                customNotification.setSessionType(SessionTypeEnum.P2P);
                customNotification.setSessionId(protoFieldSet.getString(3));
            } else if (type == 101) {
                customNotification.setSessionType(SessionTypeEnum.Team);
                customNotification.setSessionId(protoFieldSet.getString(2));
            }
            CustomNotificationConfig config = new CustomNotificationConfig();
            // Each flag is true only when its field equals exactly 1; any other value gives false.
            config.enablePush = protoFieldSet.getInt(107) == 1;
            config.enablePushNick = protoFieldSet.getInt(110) == 1;
            config.enableUnreadCount = protoFieldSet.getInt(109) == 1;
            customNotification.setConfig(config);
            // The same option object is attached when field 12 or field 13 exists; with neither,
            // no option is set.
            NIMAntiSpamOption antiSpamOption = new NIMAntiSpamOption();
            if (protoFieldSet.hasField(12)) {
                antiSpamOption.enable = protoFieldSet.getInt(12) == 1;
                customNotification.setNIMAntiSpamOption(antiSpamOption);
            }
            if (protoFieldSet.hasField(13)) {
                antiSpamOption.content = protoFieldSet.getString(13);
                customNotification.setNIMAntiSpamOption(antiSpamOption);
            }
            // Both the action and the required permission are prefixed with the app's own package
            // name, so only receivers holding that permission get the broadcast.
            Intent intent = new Intent(AccountInfo.getContext().getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
            intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", customNotification);
            AccountInfo.getContext().sendBroadcast(intent, AccountInfo.getContext().getPackageName() + ".permission.RECEIVE_MSG");
            TeamEventSender.notifyCustomNotification(customNotification);
            return;
        }
        // Type 6 messages are marked read and, further down, are neither inserted nor announced.
        boolean unread = true;
        if (type == 6) {
            unread = false;
        }
        SystemMessage message = new SystemMessage();
        message.setFromAccount(protoFieldSet.getString(3));
        message.setTargetId(protoFieldSet.getString(2));
        message.setTime(protoFieldSet.getLong(0));
        message.setContent(protoFieldSet.getString(4));
        message.setAttach(protoFieldSet.getString(5));
        message.setStatus(SystemMessageStatus.init);
        message.setUnread(unread);
        message.setType(protoFieldSet.getInt(1));
        // Any non-empty attach string is parsed whatever the type; type 5 later casts the result
        // to AddFriendNotify.
        if (!TextUtils.isEmpty(message.getAttach())) {
            message.setAttachObject(TeamDbHelper.parseTeam(message.getAttach()));
        }
        if (type == 5) {
            MessageHelper.storeMessage(message);
            // A friend is added only for the direct-add and agreed-request events, and only
            // outside batches.
            if (!batchFlag && message.getAttachObject() != null) {
                AddFriendNotify addInfo = (AddFriendNotify) message.getAttachObject();
                if (addInfo.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT || addInfo.getEvent() == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {
                    FriendNotifier.onFriendAdded(message.getFromAccount());
                }
            }
        } else if (!batchFlag && type == 6) {
            // Type 6 clears the friendship with the sender, again only for single notifications.
            FriendNotifier.updateFriendship(message.getFromAccount(), false);
        }
        if (type == 2) {
            MessageHelper.markSystemMessage(message);
        }
        if (type != 6) {
            ContentValues values = new ContentValues(8);
            values.put("id", message.getTargetId());
            values.put("fromid", message.getFromAccount());
            values.put("type", Integer.valueOf(type));
            values.put("time", Long.valueOf(message.getTime()));
            values.put("status", Integer.valueOf(message.getStatus().getValue()));
            values.put("content", message.getContent());
            values.put("attach", message.getAttach());
            values.put("unread", Boolean.valueOf(message.isUnread()));
            // The row id returned by the insert becomes the message id before the event is sent.
            message.setMessageId(DbManager.getInstance().getDb().insert("system_msg", null, values));
            TeamEventSender.notifySystemMessage(message);
        }
    }

    @Override
    public final void handle(Packet packet) {
        // Failed packets are dropped entirely, including the pending-message announcement.
        if (packet.isSuccess()) {
            if (packet instanceof SingleNotifyPacket) {
                dispatchNotification(((SingleNotifyPacket) packet).getFieldSet(), false);
            } else if (packet instanceof BatchNotifyPacket) {
                List<ProtoFieldSet> multiMessage = ((BatchNotifyPacket) packet).getFieldSets();
                List<Long> ids = new ArrayList();
                for (ProtoFieldSet protoFieldSet : multiMessage) {
                    dispatchNotification(protoFieldSet, true);
                    // Only positive field 6 values are collected for the sync request.
                    long id = protoFieldSet.getLong(6);
                    if (id > 0) {
                        ids.add(Long.valueOf(id));
                    }
                }
                // One sync request per batch, with service id 7 and command id 3, sent even when
                // no id was positive.
                SyncRequest request = new SyncRequest();
                request.setServiceId((byte) 7);
                request.setCommandId((byte) 3);
                request.setIds(ids);
                PushProcessClient.getInstance().send(request, PacketFlags.NORMAL);
            }
            // Runs after both single and batch packets.
            TeamEventSender.notifyPendingMessages(MessageManager.getPendingMessages());
        }
    }
}
