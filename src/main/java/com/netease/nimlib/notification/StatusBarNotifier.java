/*
 * Posts IM message notifications to the Android status bar through a swappable NotificationStyle.
 * The constructor reads the account options once to pick a folded or unfolded style and to create
 * the notification channels. notify resolves a sender nick and a session name, then asks the style
 * for the title, content, ID and tap intent. It then picks icons and a channel, sets sound,
 * vibration and lights, and posts under the MESSAGE tag. lastNotifyTime is shared between calls to
 * throttle ringing and vibration. cancelNotifications and setFolded go through the current style,
 * so that style's posted notifications are removed.
 */
package com.netease.nimlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.db.DbManager;
import com.netease.nimlib.db.helper.SqlUtils;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.notification.action.compat.NotificationBuilder;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomizationCompat;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.superteam.SuperTeamCache;
import com.netease.nimlib.team.db.TeamStore;

import java.util.Map;

/**
 * 在状态栏显示消息通知
 * <p/>
 */
final class StatusBarNotifier {

    /**
     * 上一次响铃/震动的时间
     */
    private long lastNotifyTime = 0;

    /**
     * 通知栏样式
     */
    private NotificationStyle style;

    /**
     * 通知栏图标（整个应用的）
     */
    private Bitmap appIcon;

    private Context context;
    private NotificationManager notificationManager;

    /**
     * When statusBarNotificationConfig is null no style is created, so notify does nothing until
     * setFolded(true) installs one; isFolded reports false for a null style, so setFolded(false)
     * sees no change.
     */
    StatusBarNotifier() {
        // 创建通知样式
        context = AccountInfo.getContext();
        StatusBarNotificationConfig config = AccountInfo.getOptions().statusBarNotificationConfig;
        if (config != null) {
            if (config.notificationFolded) {
                this.style = new FoldedNotificationStyle(context);
            } else {
                this.style = new UnfoldedNotificationStyle(context);
            }
            Logger.info("init notificationStyle " + (config.notificationFolded ? "FoldedNotification" : "UnfoldedNotification"));
        }

        // 通知管理器
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels are created here, before notify can request any channel ID from
        // NotificationChannels.
        NotificationChannels.init(context);
    }

    /**
     * 通知栏是否折叠
     *
     * @return 是否折叠中
     */
    final boolean isFolded() {
        // A null style counts as unfolded.
        return style != null && style instanceof FoldedNotificationStyle;
    }

    final void setFolded(boolean folded) {
        // XOR is true only when the requested mode differs from the current one, so repeated calls
        // with the same value keep the existing style and its notifications.
        if (isFolded() ^ folded) {
            // Cancelling through the old style must come first: the replacement starts with fresh
            // state of its own and would not hold the IDs the old one posted.
            cancelNotifications();
            if (folded) {
                style = new FoldedNotificationStyle(context);
            } else {
                style = new UnfoldedNotificationStyle(context);
            }
            Logger.info("update notificationStyle to " + (folded ? "FoldedNotification" : "UnfoldedNotification"));
        }
    }

    /**
     * 发送通知
     *
     * @param message        本次新消息
     * @param unreadMessages 未读消息
     * @param myIdInfo       没有昵称时显示的名称
     * @param count          计数，交给通知样式使用
     * @param quiet          是否静默（不响铃、不震动）
     */
    final void notify(IMMessage2 message, Map<String, IMMessage2> unreadMessages, String myIdInfo, int count, boolean quiet) {

        // Config is read on every call, so option changes apply to the next notification; without
        // a config or a style nothing is posted.
        StatusBarNotificationConfig config = AccountInfo.getOptions().statusBarNotificationConfig;

        if (config == null || style == null) {
            return;
        }

        UserInfoProvider userInfoProvider = AccountInfo.getOptions().userInfoProvider;
        // 信息昵称
        String nick = null;
        // The provider's display name is tried first, and the assignment inside the condition
        // keeps it when non-empty. Otherwise group sessions prefer the member's team nick, then
        // myIdInfo, then the raw sender account; other sessions skip the team-nick step.
        if (userInfoProvider == null || TextUtils.isEmpty(nick = userInfoProvider.getDisplayNameForMessageNotifier(message.getFromAccount(), message.getSessionId(), message.getSessionType()))) {
            if (message.getSessionType() == SessionTypeEnum.Team) {
                TeamMember member = TeamStore.queryTeamMember(message.getSessionId(), message.getFromAccount());
                if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
                    nick = member.getTeamNick();
                } else if (!TextUtils.isEmpty(myIdInfo)) {
                    nick = myIdInfo;
                } else {
                    nick = message.getFromAccount();
                }
            } else if (message.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
                SuperTeamMember member = SuperTeamCache.querySuperTeamMember(message.getSessionId(), message.getFromAccount());
                if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
                    nick = member.getTeamNick();
                } else if (!TextUtils.isEmpty(myIdInfo)) {
                    nick = myIdInfo;
                } else {
                    nick = message.getFromAccount();
                }
            } else if (!TextUtils.isEmpty(myIdInfo)) {
                nick = myIdInfo;
            } else {
                nick = message.getFromAccount();
            }
        }

        // 消息标题内容

        String title;
        CharSequence content;

        String sessionName = null;
        // P2P titles use the sender nick so the ticker and the title match.
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            // ...保证ticker与title一致
            sessionName = nick;
        } else if (message.getSessionType() == SessionTypeEnum.Team || message.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
            String teamId = message.getSessionId();
            Cursor cursor;
            if (message.getSessionType() == SessionTypeEnum.Team) {
                // The team name is read from the local table for the session type, with the ID
                // passed through SqlUtils.escapeQuotes before being placed in the quoted literal.
                cursor = DbManager.getInstance().getDatabase().rawQuery(new StringBuilder("SELECT name from team where id='").append(SqlUtils.escapeQuotes(teamId)).append("'").toString());
            } else {
                cursor = DbManager.getInstance().getDatabase().rawQuery(new StringBuilder("SELECT name from super_team where id='").append(SqlUtils.escapeQuotes(teamId)).append("'").toString());
            }
            // Only the first row's name is read, and the cursor is closed here whether or not a
            // row was found.
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    sessionName = cursor.getString(0);
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            // 群名为空，使用客户定制的文案
            if (TextUtils.isEmpty(sessionName)) {
                StatusBarNotificationConfig mConfig = AccountInfo.getOptions().statusBarNotificationConfig;
                if (mConfig != null && !TextUtils.isEmpty(mConfig.customTitleWhenTeamNameEmpty)) {
                    sessionName = mConfig.customTitleWhenTeamNameEmpty;
                }
            }
            // 再为空，使用群id最为标题
            if (TextUtils.isEmpty(sessionName)) {
                // The team ID is used when sessionName is still null or empty.
                sessionName = teamId;
            }
        } else {
            // Sessions that are neither P2P nor group fall back to the application label read from
            // its resource ID.
            sessionName = context.getString(context.getApplicationInfo().labelRes);
        }

        // Hiding content replaces the title with a fixed literal. Content is still requested from
        // the style, with the hide flag, so the style can substitute its own placeholder.
        if (config.hideContent) {
            title = "新消息";
        } else {
            title = style.getNotifyTitle(count, unreadMessages, sessionName, config.titleOnlyShowAppName);
        }
        content = style.getNotifyContent(message, nick, unreadMessages, config.hideContent);

        // 状态栏的文本，使用用户的自定义内容
        int notifyId = style.getNotifyId(message);
        // The ticker comes from the customization when it returns non-empty text; otherwise, or
        // with no customization at all, the ticker template is formatted with the session name.
        CharSequence ticker = null;
        MessageNotifierCustomization msgNotifierCustomization = AccountInfo.getOptions().messageNotifierCustomization;
        if (msgNotifierCustomization != null) {
            if (msgNotifierCustomization instanceof MessageNotifierCustomizationCompat) {
                ticker = ((MessageNotifierCustomizationCompat) msgNotifierCustomization).makeTickerChars(nick, message);
            } else {
                ticker = msgNotifierCustomization.makeTicker(nick, message);
            }
            if (TextUtils.isEmpty(ticker)) {
                ticker = String.format(AccountInfo.getStrings().status_bar_ticker_text, sessionName);
            }
        } else {
            ticker = String.format(AccountInfo.getStrings().status_bar_ticker_text, sessionName);
        }

        // A configured small icon ID is checked by loading its drawable; an ID of 0, or any
        // Throwable from that lookup, falls back to the application icon.
        int iconResId = config.notificationSmallIconId;
        if (iconResId == 0) {
            iconResId = context.getApplicationInfo().icon;
        } else {
            try {
                context.getResources().getDrawable(iconResId);
            } catch (Throwable t) {
                iconResId = context.getApplicationInfo().icon;
            }
        }

        long when = message.getTime();

        // icon(下拉框中头像）
        Bitmap icon = null;
        if (!config.hideContent) {
            // A per-session avatar is requested only when content is shown and a provider exists.
            // With a folded style, it is also requested only when at most one message is unread.
            // P2P uses the sender account as the avatar key, and groups use the session ID.
            if (userInfoProvider != null && (!(style instanceof FoldedNotificationStyle) || unreadMessages.size() <= 1)) {
                if (message.getSessionType() == SessionTypeEnum.P2P) {
                    icon = userInfoProvider.getAvatarForMessageNotifier(SessionTypeEnum.P2P, message.getFromAccount());
                } else if (message.getSessionType() == SessionTypeEnum.Team || message.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
                    icon = userInfoProvider.getAvatarForMessageNotifier(message.getSessionType(), message.getSessionId());
                }
            }
        }

        // logo
        if (icon == null && (icon = appIcon) == null) {
            PackageManager pm = context.getPackageManager();
            Drawable drawable = context.getApplicationInfo().loadIcon(pm);
            if (drawable != null && drawable instanceof BitmapDrawable) {
                appIcon = ((BitmapDrawable) drawable).getBitmap();
                icon = appIcon;
            }
        }

        // 消息通知点击跳转
        PendingIntent contentIntent = style.getContentIntent(unreadMessages);
        // A null intent aborts before the throttle time is touched, so a skipped notification does
        // not mute the next one.
        if (contentIntent == null) {
            return;
        }

        long now = SystemClock.elapsedRealtime();
        // Alerts within 1500 ms of the last recorded alert are muted, and the timestamp moves only
        // when the call is not too close. With lastNotifyTime 10000, calls at 11000 and 11600 give
        // gaps of 1000 and 1600, so the first is muted and the second alerts. Quiet calls still
        // move the timestamp.
        boolean tooClose = now - this.lastNotifyTime < 1500;
        if (!tooClose) {
            this.lastNotifyTime = now;
        }

        // 铃声
        boolean ring = config.ring && !tooClose;
        // 震动
        boolean vibrate = config.vibrate && !tooClose;

        String channelId = NotificationChannels.getRingVibrateChannel(context);

        // The channel follows the alert choice: quiet calls, configs with neither ring nor
        // vibrate, and throttled calls use the silent channel. Otherwise the ring, vibrate or
        // combined channel is chosen from the alerts that are enabled.
        if (!quiet && (config.ring || config.vibrate)) {

            if ((!tooClose)) {
                if (ring && vibrate) {
                    channelId = NotificationChannels.getRingVibrateChannel(context);
                } else if (ring) {
                    channelId = NotificationChannels.getRingChannel(context);
                } else if (vibrate) {
                    channelId = NotificationChannels.getVibrateChannel(context);
                }
            } else {
                channelId = NotificationChannels.getSilentChannel(context);
            }
        } else {
            channelId = NotificationChannels.getSilentChannel(context);
        }
        NotificationBuilder builder = new NotificationBuilder(context, channelId).setContentTitle(title).setContentText(content);
        // Auto-cancel makes a tap dismiss the notification.
        builder.notification.flags |= Notification.FLAG_AUTO_CANCEL;

        builder.setContentIntent(contentIntent)
                .setTicker(ticker)
                .setSmallIcon(iconResId);

        // Collects the platform default behaviours from the light, vibration and sound choices
        // below, and is assigned to the notification once all three are decided.
        int defaultFlags = 0;
        builder.notification.when = when;
        builder.largeIcon = icon;

        builder.setColor(config.notificationColor);

        boolean isNeedRing = !quiet && ring;
        boolean isNeedVibrate = !quiet && vibrate;
        // Custom lights need a colour other than -1 and positive on and off durations; otherwise
        // the platform default lights are requested instead.
        boolean notEmptyLight = config.ledARGB != -1 && config.ledOnMs > 0 && config.ledOffMs > 0;

        if (!notEmptyLight) {
            defaultFlags |= Notification.DEFAULT_LIGHTS;
        }

        if (isNeedVibrate) {
            defaultFlags |= Notification.DEFAULT_VIBRATE;
        }

        if (isNeedRing) {
            // A configured sound URI replaces the default sound and plays on the default stream;
            // with no URI the default-sound flag is used.
            String soundUri = config.notificationSound;
            if (soundUri != null) {
                Uri uri = Uri.parse(soundUri);
                builder.notification.sound = uri;
                builder.notification.audioStreamType = Notification.STREAM_DEFAULT;
            } else {
                defaultFlags |= Notification.DEFAULT_SOUND;
            }
        }

        builder.notification.defaults = defaultFlags;
        // When default lights were chosen, FLAG_SHOW_LIGHTS is raised alongside them.
        if ((defaultFlags & Notification.DEFAULT_LIGHTS) != 0) {
            builder.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }

        // Custom lights copy the configured colour and timings, then clear FLAG_SHOW_LIGHTS and
        // raise it again when both timings are non-zero.
        if (notEmptyLight) {
            builder.notification.ledARGB = config.ledARGB;
            builder.notification.ledOnMS = config.ledOnMs;
            builder.notification.ledOffMS = config.ledOffMs;
            boolean showLights = builder.notification.ledOnMS != 0 && builder.notification.ledOffMS != 0;
            builder.notification.flags = (builder.notification.flags & ~Notification.FLAG_SHOW_LIGHTS)
                    | (showLights ? Notification.FLAG_SHOW_LIGHTS : 0);
        }
        Notification notification = builder.build();

        // The style decorates last, so it sees every value set above and may still change them.
        this.style.decorateNotification(notification, count);

        // Posting with the same tag and ID as an earlier notification replaces that notification;
        // styles must cancel with this same tag to reach it.
        notificationManager.notify(NotificationType2.MESSAGE.getName(), notifyId, notification);
    }

    /**
     * 移除消息通知
     */
    final void cancelNotifications() {
        // Without a style there is nothing to cancel.
        if (style != null) {
            style.cancel(notificationManager);
        }
    }
}
