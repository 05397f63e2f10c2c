// Stand-in for the OPPO push SDK (com.coloros.mcssdk, not served): no push arrives here.
// The service is never handed a message and binds to nothing.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, AppMessage message) {
    }

    public void processMessage(Context context, SptDataMessage message) {
    }
}
