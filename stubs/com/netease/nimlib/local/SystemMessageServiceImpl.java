// Stand-in for the NetEase IM SDK (NIM): SystemMessageService over the current account's system messages
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.event2.EventCenter;
import com.netease.nimlib.event2.TransactionFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers system-message calls from the current account's in-memory list while holding the
 * server's lock. With no account logged in, queries give an empty list or 0 and updates do
 * nothing.
 */
final class SystemMessageServiceImpl implements SystemMessageService {
    @Override
    public InvocationFuture<List<SystemMessage>> querySystemMessageByType(List<SystemMessageType> types, int offset, int limit) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account a = server.current();
            List<SystemMessage> out = new ArrayList<>();
            if (a != null) {
                // newest first
                for (int i = a.systemMessages.size() - 1; i >= 0; i--) {
                    SystemMessage sm = a.systemMessages.get(i);
                    if (types == null || types.contains(sm.getType())) {
                        out.add(sm);
                    }
                }
            }
            // Offset and limit are clamped to the filtered list, e.g. offset 5 with 3 matches
            // gives an empty list.
            int from = Math.min(Math.max(offset, 0), out.size());
            int to = Math.min(from + Math.max(limit, 0), out.size());
            return TransactionFuture.<List<SystemMessage>>success(new ArrayList<>(out.subList(from, to)));
        }
    }

    @Override
    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account a = server.current();
            if (a == null) {
                return;
            }
            for (SystemMessage sm : a.systemMessages) {
                if (sm.getMessageId() == messageId) {
                    sm.setStatus(status);
                }
            }
        }
    }

    @Override
    public int querySystemMessageUnreadCountBlock() {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account a = server.current();
            return a == null ? 0 : server.unreadSystemCount(a);
        }
    }

    @Override
    public void resetSystemMessageUnreadCount() {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account a = server.current();
            if (a == null) {
                return;
            }
            for (SystemMessage sm : a.systemMessages) {
                sm.setUnread(false);
            }
        }
        EventCenter.post("SystemMessageObserver/observeUnreadCountChange", 0);
    }
}
