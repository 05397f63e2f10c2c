// Stand-in for the NetEase IM SDK (NIM): what other parts may ask of the push plugin (internal com.netease.nimlib.plugin.interact.IMixPushInteract)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.plugin.interact;

import com.netease.nimlib.ipc.parcel.IpcClient;

public interface IMixPushInteract {
    void setIpcClient(IpcClient client);

    void startPush();

    void stopPush();

    boolean isPushAvailable();

    String getPushToken();
}
