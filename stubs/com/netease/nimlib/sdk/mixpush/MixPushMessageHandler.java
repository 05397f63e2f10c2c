// Stand-in for the NetEase IM SDK (NIM): handler of vendor push clicks (MixPushMessageHandler)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

public interface MixPushMessageHandler {
    boolean onNotificationClicked(Context context, Map<String, String> payload);

    boolean cleanMixPushNotifications(int pushType);
}
