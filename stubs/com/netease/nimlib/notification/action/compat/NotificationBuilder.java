// Stand-in for the NetEase IM SDK (NIM): the SDK's notification builder (internal com.netease.nimlib.notification.action.compat.NotificationBuilder)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.notification.action.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/** Builds on a Notification whose fields callers may also set directly. */
public final class NotificationBuilder {
    public final Notification notification = new Notification();
    public Bitmap largeIcon;
    private final Notification.Builder builder;
    private CharSequence title;
    private CharSequence text;

    public NotificationBuilder(Context context, String channelId) {
        builder = android.os.Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        notification.when = System.currentTimeMillis();
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        this.text = text;
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent intent) {
        notification.contentIntent = intent;
        return this;
    }

    public NotificationBuilder setTicker(CharSequence ticker) {
        notification.tickerText = ticker;
        return this;
    }

    public NotificationBuilder setSmallIcon(int icon) {
        notification.icon = icon;
        return this;
    }

    public NotificationBuilder setColor(int color) {
        notification.color = color;
        return this;
    }

    /** The notification: the builder's texts and icons with the fields set on notification. */
    public Notification build() {
        builder.setContentTitle(title).setContentText(text).setContentIntent(notification.contentIntent)
                .setTicker(notification.tickerText).setWhen(notification.when).setColor(notification.color)
                .setDefaults(notification.defaults);
        if (notification.icon != 0) {
            builder.setSmallIcon(notification.icon);
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        Notification n = builder.build();
        n.flags |= notification.flags;
        n.defaults = notification.defaults;
        n.sound = notification.sound;
        n.audioStreamType = notification.audioStreamType;
        n.ledARGB = notification.ledARGB;
        n.ledOnMS = notification.ledOnMS;
        n.ledOffMS = notification.ledOffMS;
        return n;
    }
}
