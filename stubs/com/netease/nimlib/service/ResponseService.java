// Stand-in for the NetEase IM SDK (NIM): the service the push process wakes the app with (internal com.netease.nimlib.service.ResponseService)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class ResponseService extends Service {
    public static void start(Context context) {
        try {
            context.startService(new Intent(context, ResponseService.class));
        } catch (RuntimeException e) {
            // not allowed from the background: the app is woken by the broadcast instead
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
