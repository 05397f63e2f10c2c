// Stand-in for the NetEase IM SDK (NIM): message store queries of the link handlers (internal com.netease.nimlib.msg.MsgDbHelper): the current account's store
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.msg;

import com.netease.nimlib.local.ImServer;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.msg.cache.receipt.ReceiptStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MsgDbHelper {
    private MsgDbHelper() {
    }

    /** Stores the messages (new ones, or newer states of stored ones). */
    public static void updateMessages(List<IMMessage2> messages) {
        for (IMMessage2 m : messages) {
            ImServer.get().saveLocal(m);
        }
    }

    /** The stored message's send state (attach: its file's transfer state); -1 when not stored. */
    public static int getStatus(String uuid, boolean attach) {
        IMMessage2 m = ImServer.get().findLocal(uuid);
        if (m == null) {
            return -1;
        }
        return attach ? m.getAttachStatus().getValue() : m.getStatus().getValue();
    }

    /** The time the message was read by the other side (0: not read, or not stored). */
    public static long getReceiptTime(String uuid) {
        IMMessage2 m = ImServer.get().findLocal(uuid);
        if (m == null) {
            return 0;
        }
        long read = ReceiptStore.getReceivedTime(m.getSessionId());
        return read >= m.getTime() ? read : 0;
    }

    /** The receipts kept for the sessions. */
    public static Map<String, ReceiptTimeInfo> getMaxTimes(List<String> sessionIds) {
        Map<String, ReceiptTimeInfo> out = new HashMap<>();
        for (String s : sessionIds) {
            long t = ReceiptStore.getReceivedTime(s);
            if (t > 0) {
                out.put(s, new ReceiptTimeInfo(s, t, t));
            }
        }
        return out;
    }
}
