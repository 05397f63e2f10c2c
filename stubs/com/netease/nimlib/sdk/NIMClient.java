// Stand-in for the NetEase IM SDK (NIM): the SDK entry (NIMClient): settings, init, services through the in-tree event2 proxies
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SessionInfo;
import com.netease.nimlib.event2.ProxyFactory;
import com.netease.nimlib.local.Services;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
    private static final ProxyFactory proxies = new ProxyFactory();
    private static LoginInfo autoLogin;
    private static volatile boolean notificationEnabled = true;
    private static volatile boolean ready;

    private NIMClient() {
    }

    /** Takes the settings; initSDK finishes the start. */
    public static void config(Context context, LoginInfo info, SDKOptions options) {
        AccountInfo.init(context, options);
        autoLogin = info;
    }

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        config(context, info, options);
        initSDK();
    }

    /** Starts the services; logs in with the LoginInfo given to config, if any. */
    public static void initSDK() {
        Services.start(AccountInfo.getContext());
        ready = true;
        if (autoLogin != null && autoLogin.valid()) {
            getService(AuthService.class).login(autoLogin);
        }
    }

    public static boolean isInitialized() {
        return ready;
    }

    public static <T> T getService(Class<T> clazz) {
        Services.install();
        return proxies.getProxy(clazz);
    }

    public static StatusCode getStatus() {
        return SessionInfo.onlineStatus();
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        AccountInfo.getOptions().statusBarNotificationConfig = config;
    }
}
