// Stand-in for the NetEase IM SDK (NIM): the SDK's runtime holder: context, options, current account (internal com.netease.nimlib.AccountInfo)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;

public final class AccountInfo {
    private static Context context;
    private static final long START = android.os.SystemClock.elapsedRealtime();
    private static SDKOptions options;
    private static volatile String currentAccount;
    private static final NimStrings strings = new NimStrings();

    private AccountInfo() {
    }

    public static void init(Context ctx, SDKOptions opts) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        options = opts != null ? opts : SDKOptions.DEFAULT;
    }

    /** ms since the SDK's classes were loaded in this process */
    public static long getElapsedSinceStart() {
        return android.os.SystemClock.elapsedRealtime() - START;
    }

    public static Context getContext() {
        return context;
    }

    public static SDKOptions getOptions() {
        return options != null ? options : SDKOptions.DEFAULT;
    }

    public static NimStrings getStrings() {
        return strings;
    }

    /** the SDK's settings */
    public static SDKOptions getInstance() {
        return getOptions();
    }

    public static SDKOptions getConfig() {
        return getOptions();
    }

    public static ServerAddresses getServerConfig() {
        return getOptions().serverConfig;
    }

    public static String getCurrentAccount() {
        return currentAccount;
    }

    public static String getAccount() {
        return currentAccount;
    }

    public static String getAccountId() {
        return currentAccount;
    }

    /** whether the client keeps its data in step with the server (always, once logged in) */
    public static boolean isSyncEnabled() {
        return currentAccount != null;
    }

    /** The current account's own profile changed. */
    public static void onSelfInfoUpdated() {
        com.netease.nimlib.log.core.impl.Logger.info("account", "self info updated");
    }

    public static void setCurrentAccount(String account) {
        currentAccount = account;
    }
}
