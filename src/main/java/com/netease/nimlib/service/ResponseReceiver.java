/*
 * Wakes the UI side through an explicit broadcast to this receiver. On receipt, it hands off to
 * PushProcessClient.handleAwake.
 */
package com.netease.nimlib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.ipc.PushProcessClient;
import com.netease.nimlib.log.core.impl.Logger;

public class ResponseReceiver extends BroadcastReceiver {

    public static void sendAwakeBroadcast(Context context) {
        if (context == null) {
            Logger.warn("Push awake UI by Broadcast failed, as context is null");
            return;
        }
        // The intent names this receiver class directly, so it needs no action string.
        Intent broadcastIntent = new Intent(context, ResponseReceiver.class);
        broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(broadcastIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any Throwable from logging or handleAwake is caught here, so onReceive itself never
        // throws.
        try {
            Logger.info("Push awake UI by Broadcast success, UI process run!");
            PushProcessClient.getInstance().handleAwake();
        } catch (Throwable throwable) {

        }
    }
}
