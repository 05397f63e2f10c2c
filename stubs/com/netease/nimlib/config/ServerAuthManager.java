// Stand-in for the NetEase IM SDK (NIM): whether the server allows the SDK's self-protection steps (internal com.netease.nimlib.config.ServerAuthManager)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.config;

public final class ServerAuthManager {
    private static final ServerAuthManager INSTANCE = new ServerAuthManager();
    /** granted by the server's settings; the stand-in server grants nothing */
    private volatile boolean granted;

    public static ServerAuthManager getInstance() {
        return INSTANCE;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
