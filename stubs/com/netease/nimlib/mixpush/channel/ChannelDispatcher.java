// Stand-in for the NetEase IM SDK (NIM): routes vendor push tokens and clicks by push type (internal com.netease.nimlib.mixpush.channel.ChannelDispatcher)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.mixpush.channel;

import android.content.Context;

import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.mixpush.TokenCallback;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;

import java.util.HashMap;
import java.util.Map;

public final class ChannelDispatcher {
    /** push types: 5 Xiaomi, 6 Huawei, 7 Meizu, 8 FCM, 9 vivo, 10 OPPO */
    private static final Map<Integer, Handler> handlers = new HashMap<>();

    private ChannelDispatcher() {
    }

    /** One push type's token and clicks. */
    private static final class Handler implements PushHandler {
        private final int type;
        private String token;
        private TokenCallback pending;

        Handler(int type) {
            this.type = type;
        }

        @Override
        public void register(Context context, String appId, String appKey, String appSecret) {
            Logger.mixPush("register push type " + type);
        }

        @Override
        public boolean clearNotification(Context context) {
            MixPushMessageHandler h = NIMPushClient.getPushMessageHandler();
            return h != null && h.cleanMixPushNotifications(type);
        }

        @Override
        public void onToken(String token) {
            TokenCallback cb;
            synchronized (this) {
                this.token = token;
                cb = pending;
                pending = null;
            }
            if (cb != null) {
                cb.onToken(String.valueOf(type), token);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onNotificationClick(Context context, Object messageObj) {
            MixPushMessageHandler h = NIMPushClient.getPushMessageHandler();
            if (h != null && messageObj instanceof Map) {
                h.onNotificationClicked(context, (Map<String, String>) messageObj);
            }
        }

        synchronized void requestToken(TokenCallback callback) {
            if (token != null) {
                callback.onToken(String.valueOf(type), token);
            } else {
                pending = callback;
            }
        }
    }

    public static synchronized PushHandler getHandler(int type) {
        Handler h = handlers.get(type);
        if (h == null) {
            h = new Handler(type);
            handlers.put(type, h);
        }
        return h;
    }

    public static PushHandler forChannel(int type) {
        return getHandler(type);
    }

    public static PushHandler getTokenCallback(int type) {
        return getHandler(type);
    }

    /** Whether a push type has been set up on this device. */
    public static synchronized boolean isAvailable() {
        return !handlers.isEmpty();
    }

    /** The push type's token: at once when known, else when the vendor hands it over. */
    public static void requestToken(Context context, int type, TokenCallback callback) {
        ((Handler) getHandler(type)).requestToken(callback);
    }
}
