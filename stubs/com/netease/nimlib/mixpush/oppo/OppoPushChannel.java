// Stand-in for the NetEase IM SDK (NIM): the OPPO push channel (internal com.netease.nimlib.mixpush.oppo.OppoPushChannel)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.mixpush.oppo;

import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.nimlib.mixpush.channel.PushChannel;

public final class OppoPushChannel extends PushChannel {
    public OppoPushChannel(int type) {
        super(type);
    }

    /** The vendor's push service (com.coloros.mcs) is installed. */
    @Override
    protected boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.coloros.mcs", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected boolean isSupported() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("oppo");
    }

    @Override
    protected boolean prepare(Context context) {
        return true;
    }
}
