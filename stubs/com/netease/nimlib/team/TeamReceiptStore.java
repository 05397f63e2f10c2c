// Stand-in for the NetEase IM SDK (NIM): the client's team read receipts by message (internal com.netease.nimlib.team.TeamReceiptStore)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.team;

import com.netease.nimlib.event2.EventCenter;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TeamReceiptStore {
    private static final TeamReceiptStore INSTANCE = new TeamReceiptStore();
    private final Map<String, TeamMessageReceipt> receipts = new HashMap<>();

    public static TeamReceiptStore getInstance() {
        return INSTANCE;
    }

    public void saveReceipts(List<TeamMessageReceipt> list) {
        synchronized (receipts) {
            for (TeamMessageReceipt r : list) {
                receipts.put(r.getMsgId(), r);
            }
        }
        EventCenter.post("MsgServiceObserve/observeTeamMessageReceipt", new ArrayList<>(list));
    }

    public TeamMessageReceipt get(String uuid) {
        synchronized (receipts) {
            return receipts.get(uuid);
        }
    }
}
