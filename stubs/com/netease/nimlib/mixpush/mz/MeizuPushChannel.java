// Stand-in for the NetEase IM SDK (NIM): the Meizu push channel (internal com.netease.nimlib.mixpush.mz.MeizuPushChannel)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.mixpush.mz;

import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.nimlib.mixpush.channel.PushChannel;

public final class MeizuPushChannel extends PushChannel {
    public MeizuPushChannel(int type) {
        super(type);
    }

    /** The vendor's push service (com.meizu.cloud) is installed. */
    @Override
    protected boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.meizu.cloud", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected boolean isSupported() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("meizu");
    }

    @Override
    protected boolean prepare(Context context) {
        return true;
    }
}
