package com.netease.nimlib.mixpush.channel;

import android.content.Context;

import com.netease.nimlib.mixpush.fcm.FcmPushChannel;
import com.netease.nimlib.mixpush.hw.HuaweiPushChannel;
import com.netease.nimlib.mixpush.mi.MiPushChannel;
import com.netease.nimlib.mixpush.mz.MeizuPushChannel;
import com.netease.nimlib.mixpush.oppo.OppoPushChannel;
import com.netease.nimlib.mixpush.vivo.VivoPushChannel;

/**
 * Vendor push manager, to check whether is a valid channel
 */

public final class PushManager {

    private static boolean initialized = false;
    private static boolean available = false;

    /**
     * Create the PushChannel instance of the given channel type once and check whether it is usable.
     *
     * @param context  Context
     * @param type    channel type
     * @return         whether the vendor push channel is usable
     */
    public static boolean initChannel(Context context, int type) {
        // Only the first call creates and checks a channel. Later calls return the cached result
        // whatever type or context they pass.
        if (!initialized) {
            PushChannel instance = null;
            switch (type) {
            case 5: // xiaomi
                instance = new MiPushChannel(type);
                break;
            case 6: // huawei
                instance = new HuaweiPushChannel(type);
                break;
            case 7: // meizu
                instance = new MeizuPushChannel(type);
                break;
            case 8: // fcm
                instance = new FcmPushChannel(type);
                break;
            case 10: // oppo
                instance = new OppoPushChannel(type);
                break;
            case 9: // vivo
                instance = new VivoPushChannel(type);
                break;
            }
            // A type with no matching case leaves instance null, so the channel counts as
            // unusable. isUsable may run prepare, so the check can have side effects.
            available = (instance != null && instance.isUsable(context));
            initialized = true;
        }
        return available;
    }
}
