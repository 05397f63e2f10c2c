// Stand-in for the NetEase IM SDK (NIM): the Huawei push channel (internal com.netease.nimlib.mixpush.hw.HuaweiPushChannel)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.mixpush.hw;

import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.nimlib.mixpush.channel.PushChannel;

public final class HuaweiPushChannel extends PushChannel {
    public HuaweiPushChannel(int type) {
        super(type);
    }

    /** The vendor's push service (com.huawei.hwid) is installed. */
    @Override
    protected boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected boolean isSupported() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("huawei");
    }

    @Override
    protected boolean prepare(Context context) {
        return true;
    }
}
