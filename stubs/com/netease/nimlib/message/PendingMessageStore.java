// Stand-in for the NetEase IM SDK (NIM): the SDK's set of messages being sent (internal com.netease.nimlib.message.PendingMessageStore)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class PendingMessageStore {
    private static final PendingMessageStore INSTANCE = new PendingMessageStore();
    private final Set<String> uuids = Collections.synchronizedSet(new HashSet<String>());

    public static PendingMessageStore getInstance() {
        return INSTANCE;
    }

    public void add(String uuid) {
        uuids.add(uuid);
    }

    public void remove(String uuid) {
        uuids.remove(uuid);
    }

    public boolean contains(String uuid) {
        return uuids.contains(uuid);
    }
}
