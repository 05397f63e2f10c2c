/*
 * Processes pushed offline or roaming message batches. Messages are deduplicated by uuid, parsed,
 * grouped per session, merged with rows already stored locally and written through MsgDbHelper and
 * MsgSyncHelper. Each session's new messages then become read-ack info, or, for roaming batches
 * without sessionReadAck, saved messages with events. Offline batches are finally acknowledged to
 * the server with SyncRequests built by sendAcks.
 */
package com.netease.nimlib.protocol.handler.sync;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.ipc.PushProcessClient;
import com.netease.nimlib.protocol.handler.BaseHandler;
import com.netease.nimlib.protocol.request.sync.SyncRequest;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.protocol.response.sync.OfflineMsgResponse;
import com.netease.nimlib.event2.TeamEventSender;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.message.MessageHelper;
import com.netease.nimlib.msg.MsgDbHelper;
import com.netease.nimlib.msg.MsgSyncHelper;
import com.netease.nimlib.msg.ReadAckInfo;
import com.netease.nimlib.protocol.option.RequestOptions;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.message.IMMessage2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 接收消息包处理器
 */

public final class ReceivedMsgHandler extends BaseHandler {

    /**
     * 发送ack
     */
    private static void sendAcks(List<ProtoFieldSet> messages, int requestId) {
        // Collects the times in field 12. For session type 0, every message's time is acked. For
        // type 1, only the latest time per target in field 1 is kept, so two messages to one
        // target at 10 and 30 yield 30. Other types are not acked.
        List<Long> timeIds = new ArrayList<>(messages.size());
        Map<String, Long> sessionTimes = new HashMap<>();

        for (ProtoFieldSet m : messages) {
            long time = m.getLong(12);

            int sessionType = m.getInteger(0);
            if (sessionType == 0) {
                timeIds.add(time);

            } else if (sessionType == 1) {
                String to = m.getString(1);
                Long prev = sessionTimes.get(to);

                if (prev == null || prev < time) {
                    sessionTimes.put(to, time);
                }
            }
        }

        if (!timeIds.isEmpty()) {
            SyncRequest sync = new SyncRequest();
            sync.setMsgType((byte) 7);
            sync.setOperType((byte) 2);
            sync.setIds(timeIds);
            PushProcessClient.getInstance().send(sync, RequestOptions.DEFAULT);
        }

        if (!sessionTimes.isEmpty()) {
            // Only the per-target times are sent, not the target keys.
            List<Long> sessionIds = new ArrayList<>(sessionTimes.values());

            SyncRequest sync = new SyncRequest();
            sync.setMsgType((byte) 8);
            sync.setOperType((byte) 3);
            sync.setIds(sessionIds);
            // The response's request id is forwarded only when it is positive.
            if (requestId > 0) {
                sync.setRequestId(requestId);
            }
            PushProcessClient.getInstance().send(sync, RequestOptions.DEFAULT);
        }
    }

    /**
     * 服务器推送离线或漫游消息
     */
    @Override
    public final void handle(Response response) {
        // A failed push is dropped without dispatch or ack.
        if (!response.isSuccess()) {
            return;
        }

        int type = response.getType();
        // Type 4 marks an offline batch, and any other type is treated as roaming.
        boolean offline = type == 4;

        OfflineMsgResponse offresp = (OfflineMsgResponse) response;
        List<ProtoFieldSet> messages = offresp.getMessages();

        Map<String, ArrayList<IMMessage2>> sessionMsgs = new HashMap<>();
        Map<String, String> sessionTimes = new HashMap<>();
        List<IMMessage2> invalidMessages = new ArrayList<>();
        List<ProtoFieldSet> protoList = new ArrayList<>();
        Set<String> uuidSet = new HashSet<>(messages.size());

        for (ProtoFieldSet message : messages) {
            // 消息id
            String uuid = message.getString(11);
            if (uuidSet.contains(uuid)) {
                continue;
            }

            // Field 13 is set to 1 before parsing, so the flag is in both the parsed message and
            // the proto later passed to saveSyncIds.
            message.put(13, 1);

            IMMessage2 m = MessageHelper.parseMessage(message);
            if (m != null) {
                String sessionId = MessageHelper.getSessionId(message);
                ArrayList<IMMessage2> sessionMessages = sessionMsgs.get(sessionId);
                if (sessionMessages == null) {
                    sessionMessages = new ArrayList<>();
                    sessionMsgs.put(sessionId, sessionMessages);
                }
                sessionMessages.add(m);
                // Each later message overwrites the session time. The last message of a session,
                // in list order, supplies the toTime for its read ack.
                sessionTimes.put(sessionId, message.getString(6));
                uuidSet.add(m.getUuid());
                invalidMessages.add(m);
                protoList.add(message);
            }
        }

        // The uuids already stored locally decide whether the batch is merged before
        // updateMessages. If there are none, or the set is null, the whole batch is written as is.
        Set<String> intersectUuids = MsgSyncHelper.findExistingUuids(invalidMessages);
        if (intersectUuids != null && !intersectUuids.isEmpty()) {
            // 需要合并
            MsgSyncHelper.Result result = MsgSyncHelper.merge(invalidMessages, intersectUuids);
            MsgDbHelper.updateMessages(result.newMessages);
        } else {
            // 无需合并
            MsgDbHelper.updateMessages(invalidMessages);
        }

        MsgSyncHelper.saveSyncIds(protoList);
        MsgSyncHelper.updateCache(invalidMessages);
        MsgSyncHelper.updateSessionInfo(invalidMessages);

        List<ReadAckInfo> acks = new ArrayList<>();
        for (String sessionId : sessionMsgs.keySet()) {
            ArrayList<IMMessage2> messageList = sessionMsgs.get(sessionId);
            // Merging each session's list with the same existing uuids separates new messages from
            // conflicting ones. Only new messages lead to an ack or event, and conflicts go to
            // removeOld.
            MsgSyncHelper.Result result = MsgSyncHelper.merge(messageList, intersectUuids);
            if (result.hasNew()) {
                ArrayList<IMMessage2> newMessages = (ArrayList<IMMessage2>) result.newMessages;
                ReadAckInfo ack = null;
                // With sessionReadAck enabled, or for offline batches, the new messages go to
                // MessageHelper.createReadAck with the session's last time. Otherwise they are
                // saved and raised here, and the ack is built from the last new message.
                if (AccountInfo.getConfig().sessionReadAck || offline) {
                    String toTime = sessionTimes.get(sessionId);
                    ack = MessageHelper.createReadAck(newMessages, toTime);
                } else {
                    // 未开通sessionReadAck时，漫游消息直接保存并通知
                    MessageHelper.saveMessages(newMessages);
                    TeamEventSender.sendMessages(newMessages);
                    IMMessage2 last = newMessages.get(newMessages.size() - 1);
                    ack = MsgSyncHelper.toReadAck(last);
                }
                if (ack != null) {
                    acks.add(ack);
                }
            }
            if (result.needsUpdate()) {
                MsgSyncHelper.removeOld(result.conflictList);
            }
        }

        if (!acks.isEmpty()) {
            TeamEventSender.sendReadAcks(acks);
        }

        // sendAcks receives the full raw list, including the repeated uuids skipped above.
        if (offline) {
            // 离线消息需要发送ack
            sendAcks(messages, response.getRequestId());
        }

        // The logged count is the number of parsed, unique messages.
        Logger.info("received " + (offline ? "offline" : "roaming") +(" messages, count=" + invalidMessages.size()));
    }
}
