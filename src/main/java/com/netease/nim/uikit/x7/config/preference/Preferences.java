/*
 * Keeps the last IM account and token as strings in a private shared-preferences file. Each public
 * saver and getter goes through save or get, which reopen the file through NimUIKit's context on
 * every call.
 */
package com.netease.nim.uikit.x7.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * The IM account and token last logged in with, kept for the next login.
 */
public class Preferences {

    private static final String FILE = "x7_im_account";
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        save(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return get(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        save(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return get(KEY_USER_TOKEN);
    }

    private static void save(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a save already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    private static String get(String key) {
        // Null when nothing has been saved under the key.
        return prefs().getString(key, null);
    }

    private static SharedPreferences prefs() {
        return NimUIKit.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
