/*
 * Shows each message as its own notification, keyed by an ID derived from the message ID. Every ID
 * handed out by getNotifyId is remembered, so cancel can remove all of them under the MESSAGE tag
 * and then forget them. The tap intent opens the launch component with one unread message
 * attached, and uses the same kind of derived ID as its request code.
 */
package com.netease.nimlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.message.IMMessage2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * 消息通知不合并模式
 * <p/>
 */
public final class UnfoldedNotificationStyle extends NotificationStyle {

    /**
     * Holds IDs returned to the notifier that are not yet cancelled; being a set, messages that
     * map to the same ID are cancelled once.
     */
    private HashSet<Integer> notifiedIds = new HashSet<>();

    public UnfoldedNotificationStyle(Context context) {
        super(context);
    }

    @Override
    public final CharSequence getNotifyContent(IMMessage2 message, String nick, Map<String, IMMessage2> unreadMessages, boolean isNotificationHidden) {
        if (!isNotificationHidden) {
            return buildContent(message, nick);
        } else {
            return AccountInfo.getStrings().status_bar_hidden_message_content;
        }
    }

    @Override
    public final String getNotifyTitle(int count, Map<String, IMMessage2> unreadMessages, String sessionName, boolean onlyShowAppLabel) {
        String title = sessionName;
        if (onlyShowAppLabel) {
            title = getAppName();
        }
        return title;
    }

    @Override
    public final int getNotifyId(IMMessage2 message) {
        // Recording happens here because the notifier posts with exactly this ID, so cancel can
        // find it later.
        int notifyId = computeNotifyId(message);
        notifiedIds.add(notifyId);
        return notifyId;
    }

    @Override
    public final PendingIntent getContentIntent(Map<String, IMMessage2> unreadMessages) {
        // 消息通知点击跳转
        Intent intent = new Intent();
        intent.setComponent(NotificationComponents.getLaunchComponent());
        IMMessage2 message = null;
        // Only one message from the map's values is packed into the extra, as a one-item list;
        // with a null or empty map no extra is set and request code 0 is used.
        if (unreadMessages != null && unreadMessages.size() > 0) {
            message = (IMMessage2) unreadMessages.values().toArray()[0];
            ArrayList<IMMessage2> messages = new ArrayList<>();
            messages.add(message);
            intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the derived ID as request code keeps intents for different messages apart, and
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent.
        return PendingIntent.getActivity(context, computeNotifyId(message), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public final void cancel(NotificationManager nm) {
        for (Iterator<Integer> iterator = notifiedIds.iterator(); iterator.hasNext(); ) {
            nm.cancel(NotificationType2.MESSAGE.getName(), iterator.next());
            // Removing through the iterator empties the set as it goes, so a second cancel does
            // nothing.
            iterator.remove();
        }
    }

    @Override
    public final void decorateNotification(Notification notification, int count) {
    }

    private static int computeNotifyId(IMMessage2 message) {
        int notifyId = 0;
        if (message != null) {
            // The long ID is truncated to int before the absolute value is taken, so 4294967301
            // becomes 5; a null message gives 0.
            notifyId = Math.abs((int) message.getMessageId());
        }

        return notifyId;
    }

}
