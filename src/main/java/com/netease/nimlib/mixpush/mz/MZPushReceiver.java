/*
 * Receives Meizu push SDK callbacks and relays each one to the app-registered MeiZuPushReceiver
 * that ReceiverLocator finds, skipping the relay when none is found. Two callbacks also feed
 * channel handler 7. Register status passes a non-null push id to the handler as the token. A
 * notification click whose self-defined content converts to a map that ParamsChecker accepts goes
 * to the handler instead of the app. onUpdateNotificationBuilder first applies the configured
 * small status-bar icon and then lets the app adjust the builder further.
 */
package com.netease.nimlib.mixpush.mz;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.mixpush.ParamsChecker;
import com.netease.nimlib.mixpush.channel.ChannelDispatcher;
import com.netease.nimlib.mixpush.receiver.ReceiverLocator;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MeiZuPushReceiver;
import com.netease.nimlib.util.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MZPushReceiver extends MzPushMessageReceiver {

    /**
     * This callback only relays the push id to the app, so the handler's token comes from
     * onRegisterStatus instead.
     */
    @Override
    public void onRegister(Context context, String pushId) {
        MeiZuPushReceiver receiver = ReceiverLocator.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onRegister(context, pushId);
        }
    }

    /**
     * Unregister, switch-status, tag and alias callbacks are plain relays, and handler 7 is not
     * told of them.
     */
    @Override
    public void onUnRegister(Context context, boolean success) {
        MeiZuPushReceiver receiver = ReceiverLocator.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onUnRegister(context, success);
        }
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus switchStatus) {
        MeiZuPushReceiver receiver = ReceiverLocator.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onPushStatus(context, switchStatus);
        }
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // Both the status and its push id are checked, so the handler never gets a null token,
        // while the app receiver below is still called even when the status is null.
        if (registerStatus != null && registerStatus.getPushId() != null) {
            ChannelDispatcher.getHandler(7).onToken(registerStatus.getPushId());
        }

        MeiZuPushReceiver receiver = ReceiverLocator.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onRegisterStatus(context, registerStatus);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        MeiZuPushReceiver receiver = ReceiverLocator.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onUnRegisterStatus(context, unRegisterStatus);
        }
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus tagsStatus) {
        MeiZuPushReceiver receiver = ReceiverLocator.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onSubTagsStatus(context, tagsStatus);
        }
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        MeiZuPushReceiver receiver = ReceiverLocator.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onSubAliasStatus(context, subAliasStatus);
        }
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mPushMessage) {
        // The raw self-defined content is logged before parsing, so content that fails to parse
        // can still be seen in the log.
        NimLogger.log("MZ onNotificationClicked extra = " + mPushMessage.getSelfDefineContentString());
        JSONObject jo = null;
        // When the content is not valid JSON, the stack trace is printed and jo stays null, and
        // that null is passed on to JsonUtils.toMap unchanged.
        try {
            jo = new JSONObject(mPushMessage.getSelfDefineContentString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = JsonUtils.toMap(jo);
        // The handler receives the converted string map, while the app receiver receives the
        // original MzPushMessage.
        if (ParamsChecker.isNimPush(map)) {
            ChannelDispatcher.getHandler(7).onNotificationClick(context, map);
        } else {
            MeiZuPushReceiver receiver = ReceiverLocator.getMeiZuReceiver(context);
            if (receiver != null) {
                receiver.onNotificationClicked(context, mPushMessage);
            }
        }
    }

    /**
     * Arrival, deletion and raw notify-message callbacks go only to the app receiver.
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mPushMessage) {
        MeiZuPushReceiver receiver = ReceiverLocator.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onNotificationArrived(context, mPushMessage);
        }
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mPushMessage) {
        MeiZuPushReceiver receiver = ReceiverLocator.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onNotificationDeleted(context, mPushMessage);
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, String messageJson) {
        MeiZuPushReceiver receiver = ReceiverLocator.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onNotifyMessageArrived(context, messageJson);
        }
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
        // A null config, or an icon id of 0, leaves the builder's own status-bar icon in place.
        StatusBarNotificationConfig config = AccountInfo.getOptions().statusBarNotificationConfig;
        if (config != null && config.notificationSmallIconId != 0) {
            builder.setmStatusbarIcon(config.notificationSmallIconId);
        }
        // The Context comes from AccountInfo because this callback gets none, and the app hook
        // runs after the icon is set, so it can replace it.
        MeiZuPushReceiver receiver = ReceiverLocator.getMeiZuReceiver(AccountInfo.getContext());
        if (receiver != null) {
            receiver.onUpdateNotificationBuilder(builder);
        }
    }
}
