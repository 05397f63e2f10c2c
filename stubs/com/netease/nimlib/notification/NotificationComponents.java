// Stand-in for the NetEase IM SDK (NIM): the SDK's notification entry points (internal com.netease.nimlib.notification.NotificationComponents)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.notification;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

public final class NotificationComponents {
    private NotificationComponents() {
    }

    /** The activity a notice opens: the config's entrance, else the app's launcher activity. */
    public static ComponentName getLaunchComponent() {
        Context context = AccountInfo.getContext();
        StatusBarNotificationConfig config = AccountInfo.getOptions().statusBarNotificationConfig;
        if (config != null && config.notificationEntrance != null) {
            return new ComponentName(context, config.notificationEntrance);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null ? null : launch.getComponent();
    }

    /** A revoked message's notice is taken off the status bar. */
    public static void notifyRevoke(RevokeMsgNotification notification) {
        Context context = AccountInfo.getContext();
        NotificationManager nm = context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && notification.getMessage() != null) {
            nm.cancel(notification.getMessage().getSessionId().hashCode());
        }
    }
}
