/*
 * Implements the IMixPushInteract bridge by forwarding each call to the static PushManager and
 * PushConfigs, so the plugin layer can drive mixed push through the interface alone.
 */
package com.netease.nimlib.mixpush.plugin;

import com.netease.nimlib.ipc.parcel.IpcClient;
import com.netease.nimlib.mixpush.PushConfigs;
import com.netease.nimlib.mixpush.PushManager;
import com.netease.nimlib.mixpush.PushTokenHelper;
import com.netease.nimlib.plugin.interact.IMixPushInteract;

public class MixPushInteract implements IMixPushInteract {

    @Override
    public final void setIpcClient(IpcClient client) {
        PushManager.setIpcClient(client);
    }

    @Override
    public final void startPush() {
        PushManager.startPush();
    }

    @Override
    public final void stopPush() {
        PushManager.stopPush();

    }

    @Override
    public final boolean isPushAvailable() {
        return PushManager.isPushAvailable();
    }

    @Override
    public final String getPushToken() {
        // The token is taken from the configuration returned by PushConfigs.get(), not from
        // PushManager.
        return PushConfigs.getToken(PushConfigs.get());
    }
}
