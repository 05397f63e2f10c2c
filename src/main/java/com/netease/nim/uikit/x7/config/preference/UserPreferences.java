package com.netease.nim.uikit.x7.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's IM settings: message notifications on or off, vibration, the status bar
 * notification settings, and playing voice through the earpiece.
 */
public class UserPreferences {

    private static final String FILE = "x7_im_user_settings";
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_VIBRATE_TOGGLE = "vibrate_toggle";
    private static final String KEY_STATUS_BAR_CONFIG = "status_bar_notification_config";
    private static final String KEY_EARPHONE_MODE = "earphone_mode";

    /** Notifications are on until the user turns them off. */
    public static boolean getNotificationToggle() {
        return prefs().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /** Vibration is on until the user turns it off. */
    public static boolean getVibrateToggle() {
        return prefs().getBoolean(KEY_VIBRATE_TOGGLE, true);
    }

    /** The stored status bar settings, or null when none were stored. */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = prefs().getString(KEY_STATUS_BAR_CONFIG, null);
        return json == null ? null : new Gson().fromJson(json, StatusBarNotificationConfig.class);
    }

    /** Stores the status bar settings; null removes them. */
    public static void setStatusConfig(StatusBarNotificationConfig config) {
        SharedPreferences.Editor editor = prefs().edit();
        if (config == null) {
            editor.remove(KEY_STATUS_BAR_CONFIG);
        } else {
            editor.putString(KEY_STATUS_BAR_CONFIG, new Gson().toJson(config));
        }
        editor.apply();
    }

    /** Voice messages play through the earpiece (true) or the speaker (false, the default). */
    public static boolean isEarPhoneModeEnable() {
        return prefs().getBoolean(KEY_EARPHONE_MODE, false);
    }

    public static void setEarPhoneModeEnable(boolean enable) {
        prefs().edit().putBoolean(KEY_EARPHONE_MODE, enable).apply();
    }

    private static SharedPreferences prefs() {
        return NimUIKit.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
