// Stand-in for the NetEase IM SDK (NIM): the notice channels by ring/vibrate (internal com.netease.nimlib.notification.NotificationChannels)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

final class NotificationChannels {
    private static final String RING_VIBRATE = "nim_message_ring_vibrate";
    private static final String RING = "nim_message_ring";
    private static final String VIBRATE = "nim_message_vibrate";
    private static final String SILENT = "nim_message_silent";

    private NotificationChannels() {
    }

    static void init(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        nm.createNotificationChannel(channel(RING_VIBRATE, "消息提醒（响铃+振动）", true, true));
        nm.createNotificationChannel(channel(RING, "消息提醒（响铃）", true, false));
        nm.createNotificationChannel(channel(VIBRATE, "消息提醒（振动）", false, true));
        nm.createNotificationChannel(channel(SILENT, "消息提醒（静音）", false, false));
    }

    private static NotificationChannel channel(String id, String name, boolean ring, boolean vibrate) {
        NotificationChannel c = new NotificationChannel(id, name,
                ring ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
        if (!ring) {
            c.setSound(null, null);
        }
        c.enableVibration(vibrate);
        return c;
    }

    static String getRingVibrateChannel(Context context) {
        return RING_VIBRATE;
    }

    static String getRingChannel(Context context) {
        return RING;
    }

    static String getVibrateChannel(Context context) {
        return VIBRATE;
    }

    static String getSilentChannel(Context context) {
        return SILENT;
    }
}
