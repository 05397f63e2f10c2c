// Stand-in for the NetEase IM SDK (NIM): the client's known session ids (internal com.netease.nimlib.core.SessionStore)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.core;

import com.netease.nimlib.protocol.SessionItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SessionStore {
    private static final Map<String, SessionItem> items = new LinkedHashMap<>();

    private SessionStore() {
    }

    public static synchronized void save(List<SessionItem> list) {
        for (SessionItem item : list) {
            items.put(item.getSessionId(), item);
        }
    }

    public static synchronized List<SessionItem> getAll() {
        return new ArrayList<>(items.values());
    }
}
