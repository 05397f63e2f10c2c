// Stand-in for the NetEase IM SDK (NIM): the client's read receipts by session (internal com.netease.nimlib.msg.cache.receipt.ReceiptStore)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.msg.cache.receipt;

import com.netease.nimlib.msg.ReceiptTimeInfo;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReceiptStore {
    /** how far the other side has read, by session */
    private static final Map<String, Long> received = new HashMap<>();
    /** how far this side said it has read, by session */
    private static final Map<String, Long> sent = new HashMap<>();

    private ReceiptStore() {
    }

    public static synchronized void saveAll(List<ReceiptTimeInfo> infos) {
        for (ReceiptTimeInfo i : infos) {
            received.put(i.sessionId, i.time);
        }
    }

    public static synchronized void saveSendReceipt(MessageReceipt receipt) {
        sent.put(receipt.getSessionId(), receipt.getTime());
    }

    public static synchronized long getReceivedTime(String sessionId) {
        Long t = received.get(sessionId);
        return t == null ? 0 : t;
    }
}
