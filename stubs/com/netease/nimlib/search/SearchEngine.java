// Stand-in for the NetEase IM SDK (NIM): the SDK's search hub that tells index listeners of message-store changes (internal com.netease.nimlib.search.SearchEngine)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.search;

import com.netease.nimlib.index.MsgIndexListener;
import com.netease.nimlib.lucene.manager.IndexMsgManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SearchEngine {
    public static final class Holder {
        public static final SearchEngine INSTANCE = new SearchEngine();
    }

    /** the index manager of the current account, closed when the account logs out */
    public static final class Manager {
        public void close() {
            IndexMsgManager.destroyInstance();
        }
    }

    private final List<MsgIndexListener> listeners = new CopyOnWriteArrayList<>();
    private final Manager manager = new Manager();

    public void addListener(MsgIndexListener listener) {
        listeners.add(listener);
    }

    public boolean isEnabled() {
        return !listeners.isEmpty();
    }

    public Manager getManager() {
        return manager;
    }

    public List<MsgIndexListener> listeners() {
        return listeners;
    }
}
