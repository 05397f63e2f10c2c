/*
 * Stores SDK settings as strings and one boolean in a SharedPreferences file for each account,
 * with a setter and getter for each key. Every call opens the file named after the current
 * account, so values saved under one account are not seen under another. AccountInfo must already
 * have a context and an account before any method here runs. getDeviceId asks DeviceIdGenerator
 * for an id and logs it, while getSavedDeviceId reads whatever is stored under its own key.
 */
package com.netease.nimlib.device;

import android.content.SharedPreferences;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.core.impl.Logger;

public final class ConfigStore {
    public static String getDeviceId() {
        String deviceId = DeviceIdGenerator.generate();
        // String.valueOf turns a null id into the text "null", so concat does not throw.
        Logger.log("deviceId = ".concat(String.valueOf(deviceId)));
        return deviceId;
    }

    public static String getSavedDeviceId() {
        return getString("k_s_did");
    }

    public static void setNoSdl(String json) {
        saveString("k_nosdl", json);
    }

    public static String getNoSdl() {
        return getString("k_nosdl");
    }

    public static void setLink(String json) {
        saveString("k_link", json);
    }

    public static String getLink() {
        return getString("k_link");
    }

    public static void setLinkTest(String json) {
        saveString("k_link_test", json);
    }

    public static String getLinkTest() {
        return getString("k_link_test");
    }

    public static void setLinkPre(String json) {
        saveString("k_link_pre", json);
    }

    public static String getLinkPre() {
        return getString("k_link_pre");
    }

    public static void setDefaultLink(String link) {
        saveString("k_default_link", link);
    }

    public static String getDefaultLink() {
        return getString("k_default_link");
    }

    public static void setDefaultLinkTest(String link) {
        saveString("k_default_link_test", link);
    }

    public static String getDefaultLinkTest() {
        return getString("k_default_link_test");
    }

    public static void setDefaultLinkPre(String link) {
        saveString("k_default_link_pre", link);
    }

    public static String getDefaultLinkPre() {
        return getString("k_default_link_pre");
    }

    static boolean isAutoLogin() {
        // Defaults to true when the flag was never written, so auto-login stays on until
        // setAutoLogin(false) is called.
        return getPrefs().getBoolean("k_should_auto_login", true);
    }

    static void setAutoLogin(boolean autoLogin) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("k_should_auto_login", autoLogin);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a read right after sees the new value.
        edit.apply();
    }

    private static void saveString(String key, String value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString(key, value);
        edit.apply();
    }

    private static String getString(String key) {
        // Keys that were never saved give null, so each getter above returns null until its setter
        // has run for this account.
        return getPrefs().getString(key, null);
    }

    private static SharedPreferences getPrefs() {
        // Mode 0 is MODE_PRIVATE. The account forms part of the file name: account user1 gives
        // NIMSDK_Config_user1, and a null account gives NIMSDK_Config_null.
        return AccountInfo.getContext().getSharedPreferences("NIMSDK_Config_" + AccountInfo.getAccount(), 0);
    }
}
