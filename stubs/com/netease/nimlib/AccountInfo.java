// Stand-in for the NetEase IM SDK (NIM): the SDK's runtime holder: context, options, current account (internal com.netease.nimlib.AccountInfo)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;

public final class AccountInfo {
    private static Context context;
    private static SDKOptions options;
    private static volatile String currentAccount;
    private static final NimStrings strings = new NimStrings();

    private AccountInfo() {
    }

    public static void init(Context ctx, SDKOptions opts) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        options = opts != null ? opts : SDKOptions.DEFAULT;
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

    public static void setCurrentAccount(String account) {
        currentAccount = account;
    }
}
