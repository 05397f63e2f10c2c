// Stand-in for the vivo push SDK (com.vivo.push, not served): no push arrives here.
// The receiver's callbacks are never called.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
