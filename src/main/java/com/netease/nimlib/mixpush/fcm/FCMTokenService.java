/*
 * Reads the current Firebase instance ID token. When Firebase reports a refresh, it passes the
 * token to the callback that ChannelDispatcher returns for 8, but only while the dispatcher
 * reports itself available.
 */
package com.netease.nimlib.mixpush.fcm;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.mixpush.channel.ChannelDispatcher;

/**
 *  Firebase Cloud Messaging token 刷新接口类
 */

public class FCMTokenService extends FirebaseInstanceIdService
{
    public static String getExistToken()
    {
        String token = FirebaseInstanceId.getInstance().getToken();
        NimLogger.mixPush("FCMTokenService onToken " + token);

        // An empty token is turned into null, so callers only need to test for null.
        if (TextUtils.isEmpty(token))
        {
            return null;
        }

        return token;
    }

    @Override
    public void onTokenRefresh()
    {
        if (ChannelDispatcher.isAvailable()) {
            ChannelDispatcher.getTokenCallback(8).onToken(getExistToken());
        }
    }
}
