/*
 * Receives Xiaomi push SDK callbacks and splits them between channel handler 5 from
 * ChannelDispatcher and an app-supplied MiPushMessageReceiver looked up through ReceiverLocator. A
 * notification click whose extras pass ParamsChecker.isNimPush goes only to the handler, and any
 * other click goes only to the app receiver. Register results give the handler a token and are
 * then also passed to the app. The remaining callbacks pass straight to the app receiver whenever
 * one is found.
 */
package com.netease.nimlib.mixpush.mi;

import android.content.Context;

import com.netease.nimlib.mixpush.ParamsChecker;
import com.netease.nimlib.mixpush.channel.ChannelDispatcher;
import com.netease.nimlib.mixpush.receiver.ReceiverLocator;
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送广播接收器
 * <p/>
 * 可获取已注册的Token，接收推送的通知栏消息和透传消息
 */
public final class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        // The choice rests only on the message extras, so a click judged to be a NIM push never
        // reaches the app receiver.
        if (ParamsChecker.isNimPush(miPushMessage.getExtra())) {
            ChannelDispatcher.getHandler(5).onNotificationClick(context, miPushMessage);
        } else {
            // The lookup can return null when no app receiver is available, and the click is then
            // dropped.
            MiPushMessageReceiver receiver = ReceiverLocator.getMiReceiver(context);
            if (receiver != null) {
                receiver.onNotificationMessageClicked(context, miPushMessage);
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();

        String token = null;
        // The token is the first command argument, and it stays null when the list is null or
        // empty.
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        if (arguments != null && arguments.size() > 0) {
            token = arguments.get(0);
        }

        long resultCode = miPushCommandMessage.getResultCode();

        // Only the "register" command is handled here, so results for any other command are
        // ignored by this callback.
        if ("register".equals(command)) {
            // A nonzero result code makes the handler receive null instead of the argument:
            // resultCode 0 with arguments ["abc"] gives onToken("abc"), while resultCode 1 gives
            // onToken(null).
            ChannelDispatcher.getHandler(5).onToken(
                    resultCode == 0L ? token : null
            );

            // The app receiver is called after the handler and gets the raw command message
            // whatever its result code.
            MiPushMessageReceiver receiver = ReceiverLocator.getMiReceiver(context);
            if (receiver != null) {
                receiver.onReceiveRegisterResult(context, miPushCommandMessage);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        MiPushMessageReceiver receiver = ReceiverLocator.getMiReceiver(context);
        if (receiver != null) {
            receiver.onCommandResult(context, miPushCommandMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        MiPushMessageReceiver receiver = ReceiverLocator.getMiReceiver(context);
        if (receiver != null) {
            receiver.onNotificationMessageArrived(context, miPushMessage);
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        MiPushMessageReceiver receiver = ReceiverLocator.getMiReceiver(context);
        if (receiver != null) {
            receiver.onReceivePassThroughMessage(context, miPushMessage);
        }
    }
}
