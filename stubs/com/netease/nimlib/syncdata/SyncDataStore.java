// Stand-in for the NetEase IM SDK (NIM): the client's synced data items by key (internal com.netease.nimlib.syncdata.SyncDataStore)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.syncdata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SyncDataStore {
    private static final Map<String, SyncData> items = new LinkedHashMap<>();

    private SyncDataStore() {
    }

    public static synchronized void save(List<SyncData> list) {
        for (SyncData d : list) {
            items.put(d.getKey(), d);
        }
    }

    public static synchronized List<SyncData> getAll() {
        return new ArrayList<>(items.values());
    }
}
