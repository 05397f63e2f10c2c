// Stand-in for the NetEase IM SDK (NIM): the vivo push channel (internal com.netease.nimlib.mixpush.vivo.VivoPushChannel)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.mixpush.vivo;

import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.nimlib.mixpush.channel.PushChannel;

public final class VivoPushChannel extends PushChannel {
    public VivoPushChannel(int type) {
        super(type);
    }

    /** The vendor's push service (com.vivo.pushservice) is installed. */
    @Override
    protected boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.vivo.pushservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected boolean isSupported() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }

    @Override
    protected boolean prepare(Context context) {
        return true;
    }
}
