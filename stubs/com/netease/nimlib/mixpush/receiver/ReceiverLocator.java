// Stand-in for the NetEase IM SDK (NIM): finds the app's own vendor push receivers (internal com.netease.nimlib.mixpush.receiver.ReceiverLocator)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.mixpush.receiver;

import android.content.Context;

import com.netease.nimlib.sdk.mixpush.MeiZuPushReceiver;
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;
import com.netease.nimlib.sdk.mixpush.VivoPushMessageReceiver;

/** The app's receiver of each vendor (a subclass of the SDK's base declared in its manifest), or null. */
public final class ReceiverLocator {
    private static final ReceiverFinder<MiPushMessageReceiver> mi = new ReceiverFinder<>();
    private static final ReceiverFinder<MeiZuPushReceiver> meizu = new ReceiverFinder<>();
    private static final ReceiverFinder<VivoPushMessageReceiver> vivo = new ReceiverFinder<>();

    private ReceiverLocator() {
    }

    public static MiPushMessageReceiver getMiReceiver(Context context) {
        return mi.findReceiver(context, "com.xiaomi.mipush.RECEIVE_MESSAGE", MiPushMessageReceiver.class);
    }

    public static MeiZuPushReceiver getMeiZuReceiver(Context context) {
        return meizu.findReceiver(context, "com.meizu.flyme.push.intent.MESSAGE", MeiZuPushReceiver.class);
    }

    public static VivoPushMessageReceiver find(Context context) {
        return vivo.findReceiver(context, "com.vivo.pushclient.action.RECEIVE", VivoPushMessageReceiver.class);
    }
}
