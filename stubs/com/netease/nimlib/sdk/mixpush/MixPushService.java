// Stand-in for the NetEase IM SDK (NIM): vendor push settings (MixPushService); served by the in-tree com.netease.nimlib.mixpush.impl.MixPushServiceImpl
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.mixpush;

import android.content.Intent;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;

public interface MixPushService {
    InvocationFuture<Void> enable(boolean enable);

    boolean isEnable();

    InvocationFuture<Void> setPushNoDisturbConfig(boolean open, String startTime, String endTime);

    InvocationFuture<Void> setPushShowNoDetail(boolean open);

    boolean isPushShowNoDetail();

    NoDisturbConfig getPushNoDisturbConfig();

    boolean isPushNoDisturbConfigExist();

    boolean isFCMIntent(Intent intent);

    String parseFCMPayload(Intent intent);
}
