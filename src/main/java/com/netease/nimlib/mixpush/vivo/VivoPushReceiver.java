/*
 * Receives vivo push callbacks. Notification clicks go either to the NIM channel dispatcher or to
 * the app's VivoPushMessageReceiver found by ReceiverLocator. A new registration id is always
 * passed to channel 9 and is then also passed to that receiver when one exists.
 */
package com.netease.nimlib.mixpush.vivo;

import android.content.Context;

import com.netease.nimlib.mixpush.ParamsChecker;
import com.netease.nimlib.mixpush.channel.ChannelDispatcher;
import com.netease.nimlib.mixpush.receiver.ReceiverLocator;
import com.netease.nimlib.sdk.mixpush.VivoPushMessageReceiver;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    /**
     * 点击托管的通知后会触发此方法
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        Map<String, String> payloadMap = upsNotificationMessage.getParams();
        // NIM pushes go only to the dispatcher, with the raw params; other clicks go only to the
        // app receiver and are dropped when none is found.
        if (ParamsChecker.isNimPush(payloadMap)) {
            // nim 的推送
            ChannelDispatcher.forChannel(9).onNotificationClick(context, payloadMap);
        } else {
            VivoPushMessageReceiver s = ReceiverLocator.find(context);
            if (s != null) {
                s.onNotificationMessageClicked(context, upsNotificationMessage);
            }
        }
    }

    @Override
    public void onReceiveRegId(Context context, String token) {
        // The dispatcher is called first and unconditionally, so the NIM channel gets the token
        // even when no app receiver is found.
        ChannelDispatcher.forChannel(9).onToken(token);

        VivoPushMessageReceiver s = ReceiverLocator.find(context);
        if (s != null) {
            s.onReceiveRegId(context, token);
        }
    }
}
