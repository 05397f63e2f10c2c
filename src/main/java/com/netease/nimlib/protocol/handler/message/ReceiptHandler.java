/*
 * Keeps session read receipts in sync across three response kinds: the reply to our own
 * send-receipt request, a single read-receipt push and a receipt list from sync. A send reply is
 * recorded in send_receipt_record and in ReceiptStore. The other two kinds build ReceiptTimeInfo
 * entries and pass them to saveReceipts. saveReceipts upserts message_receipt rows, updates
 * ReceiptStore and raises MessageReceipt events through TeamEventSender. The list path also stores
 * the response's sync time in SuperTeamSync.
 */
package com.netease.nimlib.protocol.handler.message;

import android.database.Cursor;

import com.netease.nimlib.protocol.handler.BaseHandler;
import com.netease.nimlib.protocol.request.message.ReceiptRequest;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.protocol.response.message.ReadReceiptResponse;
import com.netease.nimlib.protocol.response.message.ReceiptListResponse;
import com.netease.nimlib.protocol.response.message.SendReceiptResponse;
import com.netease.nimlib.sync.SuperTeamSync;
import com.netease.nimlib.db.DbManager;
import com.netease.nimlib.db.helper.SqlUtils;
import com.netease.nimlib.msg.ReceiptTimeInfo;
import com.netease.nimlib.msg.cache.receipt.ReceiptStore;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.netease.nimlib.msg.MsgDbHelper;
import com.netease.nimlib.event2.TeamEventSender;

/**
 * 消息状态通知处理器
 */

public final class ReceiptHandler extends BaseHandler {

    /**
     * Keeps only entries whose session has no stored row, or whose maxTime is newer than the
     * stored max, and sets their time to maxTime. For example, a stored max of 100 with an
     * incoming 150 is saved with time 150, while an incoming 90 is dropped.
     */
    private static void handleReceiptList(ReceiptListResponse response) {
        List<ReceiptTimeInfo> receiptList = response.getReceipts();
        List<ReceiptTimeInfo> needUpdateReceipts = new ArrayList<>(receiptList.size());

        List<String> sessionIds = new ArrayList<>(receiptList.size());
        for (ReceiptTimeInfo info : receiptList) {
            sessionIds.add(info.sessionId);
        }

        Map<String, ReceiptTimeInfo> existMaxTimes = MsgDbHelper.getMaxTimes(sessionIds);
        for (ReceiptTimeInfo receiptTimeInfo : receiptList) {
            if (!existMaxTimes.containsKey(receiptTimeInfo.sessionId) || receiptTimeInfo.maxTime > existMaxTimes.get(receiptTimeInfo.sessionId).maxTime) {
                receiptTimeInfo.time = receiptTimeInfo.maxTime;
                needUpdateReceipts.add(receiptTimeInfo);
            }
        }
        saveReceipts(needUpdateReceipts);

        // The sync time is stored even when no entry was newer.
        SuperTeamSync.setReceiptSyncTime(response.getSyncTime());
    }

    /**
     * Writes the entries as one or more INSERT OR REPLACE statements fed by SELECT ... UNION
     * SELECT rows. It then updates the in-memory store and raises one receipt event for the batch.
     * An empty list returns early, so no event is sent.
     */
    private static void saveReceipts(List<ReceiptTimeInfo> infos) {
        if (infos.isEmpty()) {
            return;
        }

        String sql = "INSERT OR REPLACE INTO message_receipt (session_id,time,max_time)";

        StringBuilder selects = new StringBuilder();
        for (int i = 0; i < infos.size(); i++) {
            ReceiptTimeInfo receiptTimeInfo = infos.get(i);

            if (selects.length() == 0) {
                selects.append(" select '");
            } else {
                selects.append(" union select '");
            }

            // Session ids pass through SqlUtils.escapeQuotes before being placed inside quotes.
            // The time values are numbers.
            selects.append(SqlUtils.escapeQuotes(receiptTimeInfo.sessionId)).append("','")
                    .append(receiptTimeInfo.time).append("','")
                    .append(receiptTimeInfo.maxTime).append("'");

            // Once the pending select text passes 10000 characters, the statement runs and a new
            // batch starts, which bounds each SQL string. The row that crossed the limit belongs
            // to the flushed batch.
            if (selects.length() > 10000) {
                DbManager.getInstance().getDatabase().execSql(sql + selects);
                selects = new StringBuilder();
            }
        }

        // Runs the remaining rows. This is empty only if the last row triggered a flush.
        if (selects.length() > 0) {
            DbManager.getInstance().getDatabase().execSql(sql + selects);
        }

        ReceiptStore.saveAll(infos);

        List<MessageReceipt> receipts = infos.isEmpty() ? null : new ArrayList<MessageReceipt>(infos.size());
        for (ReceiptTimeInfo receiptTimeInfo : infos) {
            receipts.add(new MessageReceipt(receiptTimeInfo.sessionId, receiptTimeInfo.time));
        }
        TeamEventSender.sendReceipts(receipts);
    }

    @Override
    public final void handle(Response response) {

        // A failed response is dispatched with no data, and nothing is stored.
        if (!response.isSuccess()) {
            dispatch(response, null);
            return;
        }

        if (response instanceof SendReceiptResponse) {
            ReceiptRequest req = (ReceiptRequest) getRequest(response);

            SendReceiptResponse resp = (SendReceiptResponse) response;

            // The stored time is the smaller of the requested time and the server's time. For
            // example, a request of 200 and a reply of 180 record 180.
            MessageReceipt receipt = new MessageReceipt(req.getSessionId(), Math.min(req.getTime(), resp.getTime()));

            StringBuilder sql = new StringBuilder();
            sql.append("INSERT OR REPLACE INTO send_receipt_record (session_id,time) values ('")
                    .append(SqlUtils.escapeQuotes(receipt.getSessionId()))
                    .append("','").append(receipt.getTime()).append("')");

            DbManager.getInstance().getDatabase().execSql(sql.toString());

            ReceiptStore.saveSendReceipt(receipt);

            dispatch(response, null);
        } else if (response instanceof ReadReceiptResponse) {
            ReadReceiptResponse resp = (ReadReceiptResponse) response;
            String sessionId = resp.getSessionId();
            String uuid = resp.getUuid();
            long timestamp = resp.getTime();

            // Looks up the local time of the message named by the receipt. If there is no row or
            // the time is not positive, time falls back to the receipt timestamp, while maxTime is
            // always that timestamp.
            StringBuilder sb = new StringBuilder("SELECT time FROM msghistory where uuid='").append(SqlUtils.escapeQuotes(uuid)).append("'");
            long messageTime = 0;
            Cursor cursor = DbManager.getInstance().getDatabase().query(sb.toString());
            if (cursor != null && cursor.moveToNext()) {
                messageTime = cursor.getLong(0);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (messageTime <= 0) {
                messageTime = timestamp;
            }
            ReceiptTimeInfo info = new ReceiptTimeInfo(sessionId, messageTime, timestamp);
            List<ReceiptTimeInfo> list = new ArrayList<>(1);
            list.add(info);
            // A single read receipt goes straight to saveReceipts, without the newer-than-stored
            // check of the list path.
            saveReceipts(list);

        } else if (response instanceof ReceiptListResponse) {
            handleReceiptList(((ReceiptListResponse) response));
        }
    }
}
