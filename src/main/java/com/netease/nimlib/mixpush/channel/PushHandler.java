/*
 * Contract for a vendor push handler: register with app credentials, clear shown notifications,
 * take the issued token and handle a tapped notification.
 */
package com.netease.nimlib.mixpush.channel;

import android.content.Context;

public interface PushHandler {

    void register(Context context, String appId, String appKey, String appSecret);

    boolean clearNotification(Context context);

    void onToken(String token);

    void onNotificationClick(Context context, Object messageObj);
}
