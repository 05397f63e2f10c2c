// Stand-in for the NetEase IM SDK (NIM): the SDK's observer event poster (internal com.netease.nimlib.event2.EventCenter)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.event2;

public final class EventCenter {
    private EventCenter() {
    }

    /** key is "ObserverInterfaceSimpleName/observeMethod", as Transaction.setMethod makes it. */
    public static void post(String key, Object arg) {
        new Transaction().setKey(key).setArgs(new Object[]{arg}).post();
    }
}
