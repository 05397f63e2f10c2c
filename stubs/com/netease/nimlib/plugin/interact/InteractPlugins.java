// Stand-in for the NetEase IM SDK (NIM): the SDK's plugin registry (internal com.netease.nimlib.plugin.interact.InteractPlugins)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.plugin.interact;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InteractPlugins {
    private static final InteractPlugins INSTANCE = new InteractPlugins();
    private final Map<Class<?>, Object> plugins = new ConcurrentHashMap<>();

    public static InteractPlugins getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T plugin) {
        plugins.put(type, plugin);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        return (T) plugins.get(type);
    }
}
