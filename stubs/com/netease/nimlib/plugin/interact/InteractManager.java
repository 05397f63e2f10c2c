// Stand-in for the NetEase IM SDK (NIM): registers plugins' interaction objects (internal com.netease.nimlib.plugin.interact.InteractManager)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.plugin.interact;

public final class InteractManager {
    private static final InteractManager INSTANCE = new InteractManager();

    public static InteractManager getInstance() {
        return INSTANCE;
    }

    /** Makes an impl object and puts it in the plugin registry under its contract. */
    public <T> void register(Class<T> contract, Class<? extends T> impl) {
        try {
            InteractPlugins.getInstance().register(contract, impl.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
