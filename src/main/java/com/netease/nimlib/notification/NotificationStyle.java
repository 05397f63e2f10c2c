/*
 * Defines the shared base for notification styles that turn new IM messages into status bar
 * notifications. A subclass supplies the title, the body text, the notification ID, the tap
 * intent, cancellation and final decoration. The notifier asks for these while building one
 * notification and calls decoration last, after the notification is built. The base holds the
 * Context and offers two helpers to subclasses. buildContent picks body text by falling from
 * server push content to a configured customization, then to message content, then to a per-type
 * formatted string; getAppName resolves the application's label.
 */
package com.netease.nimlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomizationCompat;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

/**
 * 消息通知样式
 * <p/>
 */
public abstract class NotificationStyle {

    /**
     * Used by subclasses to build intents, and by getAppName to read application info and string
     * resources.
     */
    protected Context context;

    public NotificationStyle(Context context) {
        this.context = context;
    }

    /**
     * 通知栏文字描述
     *
     * @param message              本次新消息
     * @param nick                 发送者昵称
     * @param unreadMessages       未读消息
     * @param isNotificationHidden 是否需要隐藏消息内容
     * @return 文字描述
     */
    public abstract CharSequence getNotifyContent(IMMessage2 message, String nick, Map<String, IMMessage2> unreadMessages, boolean isNotificationHidden);


    /**
     * 标题显示内容
     *
     * @param count            调用方传入的计数
     * @param unreadMessages   未读消息
     * @param sessionName      会话名称
     * @param onlyShowAppLabel 标题是否只显示应用名
     * @return 显示内容
     */
    public abstract String getNotifyTitle(int count, Map<String, IMMessage2> unreadMessages, String sessionName, boolean onlyShowAppLabel);

    /**
     * 根据消息内容获取notificationId
     *
     * @param message IMMessage2
     * @return notificationId
     */
    public abstract int getNotifyId(IMMessage2 message);

    /**
     * 通知点击的PendingIntent
     *
     * @param unreadMessages 未读消息
     * @return PendingIntent
     */
    public abstract PendingIntent getContentIntent(Map<String, IMMessage2> unreadMessages);


    /**
     * Must remove the notifications this style has posted; the notifier calls it before swapping
     * styles, so the old style's notifications are removed before it is replaced.
     */
    public abstract void cancel(NotificationManager nm);

    /**
     * Called on the already built Notification just before it is posted, with the same count
     * passed to notify, so a style can still adjust the final object.
     */
    public abstract void decorateNotification(Notification notification, int count);

    /**
     * build 文字描述
     *
     * @param message 消息
     * @param nick    昵称
     * @return 文字描述
     */
    protected static CharSequence buildContent(IMMessage2 message,
                                               String nick) {
        // 使用服务器推送
        if (!TextUtils.isEmpty(message.getPushContent())) {
            // Push content wins over everything else, and only team and super-team messages may
            // get a sender prefix: nick Ann and push content hi give Ann: hi when enablePushNick
            // is set, and just hi otherwise.
            if (message.getSessionType() == SessionTypeEnum.Team
                    || message.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
                if (message.getConfig().enablePushNick) {
                    return nick + ": " + message.getPushContent();
                } else {
                    return message.getPushContent();
                }
            } else {
                return message.getPushContent();
            }
        }

        // Reached only when push content is empty; the configured customization is asked next, and
        // the Compat subtype is called through its CharSequence-returning method instead of the
        // plain one.
        MessageNotifierCustomization msgNotifierCustomization = AccountInfo.getOptions().messageNotifierCustomization;
        if (msgNotifierCustomization != null) {
            CharSequence text = null;
            if (msgNotifierCustomization instanceof MessageNotifierCustomizationCompat) {
                text = ((MessageNotifierCustomizationCompat) msgNotifierCustomization).makeNotifyContentChars(nick, message);
            } else {
                text = msgNotifierCustomization.makeNotifyContent(nick, message);
            }
            // An empty or null customized text does not end the search; control falls through to
            // the content-based rules below.
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }

        // Text messages use their content, and any other type does too whenever it carries
        // non-empty content; group sessions prefix the sender nick so readers can tell members
        // apart.
        if (message.getMsgType() == MsgTypeEnum.text || !TextUtils.isEmpty(message.getContent())) {
            // 群消息要显示发送者
            if (message.getSessionType() == SessionTypeEnum.Team
                    || message.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
                return nick + ": " + message.getContent();
            } else {
                return message.getContent();
            }
        } else { // 其他类型都是以自己为主体，后面接消息类型
            // Content-less non-text messages get a localized template per type, each formatted
            // with the nick as its argument; types not listed fall to the unsupported-message
            // template.
            switch (message.getMsgType()) {
                case image:
                    return String.format(AccountInfo.getStrings().status_bar_image_message, nick);
                case audio:
                    return String.format(AccountInfo.getStrings().status_bar_audio_message, nick);
                case video:
                    return String.format(AccountInfo.getStrings().status_bar_video_message, nick);
                case file:
                    return String.format(AccountInfo.getStrings().status_bar_file_message, nick);
                case location:
                    return String.format(AccountInfo.getStrings().status_bar_location_message, nick);
                case notification:
                    return String.format(AccountInfo.getStrings().status_bar_notification_message, nick);
                case custom:
                    return String.format(AccountInfo.getStrings().status_bar_custom_message, nick);
                case avchat:
                    return String.format(AccountInfo.getStrings().status_bar_avchat_message, nick);
                case tip:
                    return String.format(AccountInfo.getStrings().status_bar_tip_message, nick);
                default:
                    return String.format(AccountInfo.getStrings().status_bar_unsupported_message, nick);
            }
        }
    }

    protected final String getAppName() {
        String applicationName = "";
        // A labelRes of 0 means no label resource ID is set, so the label is fetched through
        // PackageManager instead of from resources.
        if (context.getApplicationInfo().labelRes == 0) {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            // If the package lookup fails, the exception is swallowed and the method returns the
            // empty string it started with.
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            if (applicationInfo != null) {
                applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
            }
        } else {
            applicationName = context.getString(context.getApplicationInfo().labelRes);
        }
        return applicationName;
    }
}
