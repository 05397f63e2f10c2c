// Stand-in for the NetEase IM SDK (NIM): which vendor push types the app configured (internal com.netease.nimlib.mixpush.PushConfigs)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.mixpush;

import java.util.HashSet;
import java.util.Set;

public final class PushConfigs {
    private static final Set<Integer> enabled = new HashSet<>();

    private PushConfigs() {
    }

    public static synchronized void setTypeEnabled(int type, boolean on) {
        if (on) {
            enabled.add(type);
        } else {
            enabled.remove(type);
        }
    }

    public static synchronized boolean isTypeEnabled(int type) {
        return enabled.contains(type);
    }
}
