// Stand-in for the NetEase IM SDK (NIM): vendor push on/off for the SDK (internal com.netease.nimlib.mixpush.PushManager)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.mixpush;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.event2.Transaction;
import com.netease.nimlib.ipc.parcel.IpcClient;

public final class PushManager {
    private static IpcClient ipcClient;
    private static volatile boolean started;

    private PushManager() {
    }

    /** The configured push type when its channel works on this device, else 0. */
    public static int getPushType() {
        int type = PushConfigs.get();
        return type != 0 && com.netease.nimlib.mixpush.channel.PushManager.initChannel(AccountInfo.getContext(), type) ? type : 0;
    }

    public static void enable(boolean enable, Transaction transaction) {
        MixPushManager.InstanceHolder.instance.enqueueRequest(enable, transaction);
    }

    public static void setIpcClient(IpcClient client) {
        ipcClient = client;
    }

    public static void startPush() {
        started = getPushType() != 0;
    }

    public static void stopPush() {
        started = false;
    }

    public static boolean isPushAvailable() {
        return started;
    }

    public static void destroy() {
        started = false;
        ipcClient = null;
    }
}
