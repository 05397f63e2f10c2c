// Stand-in for the NetEase IM SDK (NIM): one notice for all unread sessions (internal com.netease.nimlib.notification.FoldedNotificationStyle)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.message.IMMessage2;

import java.util.ArrayList;
import java.util.Map;

final class FoldedNotificationStyle extends NotificationStyle {
    private static final int NOTIFY_ID = 0x4E494D;

    FoldedNotificationStyle(Context context) {
        super(context);
    }

    @Override
    public CharSequence getNotifyContent(IMMessage2 message, String nick, Map<String, IMMessage2> unreadMessages,
                                         boolean isNotificationHidden) {
        if (isNotificationHidden) {
            return AccountInfo.getStrings().status_bar_hidden_message_content;
        }
        return buildContent(message, nick);
    }

    /** The session's name for one session, else the app's name. */
    @Override
    public String getNotifyTitle(int count, Map<String, IMMessage2> unreadMessages, String sessionName,
                                 boolean onlyShowAppLabel) {
        if (onlyShowAppLabel || unreadMessages == null || unreadMessages.size() > 1) {
            return getAppName();
        }
        return sessionName;
    }

    @Override
    public int getNotifyId(IMMessage2 message) {
        return NOTIFY_ID;
    }

    @Override
    public PendingIntent getContentIntent(Map<String, IMMessage2> unreadMessages) {
        Intent intent = new Intent();
        intent.setComponent(NotificationComponents.getLaunchComponent());
        if (unreadMessages != null && !unreadMessages.isEmpty()) {
            intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(unreadMessages.values()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        return PendingIntent.getActivity(context, NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void cancel(NotificationManager nm) {
        nm.cancel(NotificationType2.MESSAGE.getName(), NOTIFY_ID);
    }

    @Override
    public void decorateNotification(Notification notification, int count) {
        notification.number = count;
    }
}
