// Stand-in for the NetEase IM SDK (NIM): the FCM push channel (internal com.netease.nimlib.mixpush.fcm.FcmPushChannel)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.mixpush.fcm;

import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.nimlib.mixpush.channel.PushChannel;

public final class FcmPushChannel extends PushChannel {
    public FcmPushChannel(int type) {
        super(type);
    }

    /** The vendor's push service (com.google.android.gms) is installed. */
    @Override
    protected boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected boolean isSupported() {
        return true;
    }

    @Override
    protected boolean prepare(Context context) {
        return true;
    }
}
