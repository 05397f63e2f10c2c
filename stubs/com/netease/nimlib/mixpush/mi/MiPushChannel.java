// Stand-in for the NetEase IM SDK (NIM): the Xiaomi push channel (internal com.netease.nimlib.mixpush.mi.MiPushChannel)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.mixpush.mi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.nimlib.mixpush.channel.PushChannel;

public final class MiPushChannel extends PushChannel {
    public MiPushChannel(int type) {
        super(type);
    }

    /** The vendor's push service (com.xiaomi.xmsf) is installed. */
    @Override
    protected boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected boolean isSupported() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
    }

    @Override
    protected boolean prepare(Context context) {
        return true;
    }
}
