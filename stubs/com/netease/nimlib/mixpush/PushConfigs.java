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

    private static final java.util.Map<Integer, String> tokens = new java.util.HashMap<>();

    /** The app's vendor settings: each vendor with an app id/certificate is a push type (5 Xiaomi, 6 Huawei, 7 Meizu, 8 FCM, 9 vivo, 10 OPPO). */
    public static synchronized void init(com.netease.nimlib.sdk.mixpush.MixPushConfig config) {
        enabled.clear();
        if (config == null) {
            return;
        }
        if (config.xmAppId != null) enabled.add(5);
        if (config.hwCertificateName != null) enabled.add(6);
        if (config.mzAppId != null) enabled.add(7);
        if (config.fcmCertificateName != null) enabled.add(8);
        if (config.vivoCertificateName != null) enabled.add(9);
        if (config.oppoAppId != null) enabled.add(10);
    }

    /** The configured push type (the lowest enabled one), or 0. */
    public static synchronized int get() {
        int type = 0;
        for (int t : enabled) {
            if (type == 0 || t < type) {
                type = t;
            }
        }
        return type;
    }

    public static synchronized String getToken(int type) {
        return tokens.get(type);
    }

    public static synchronized void setToken(int type, String token) {
        tokens.put(type, token);
    }
}
