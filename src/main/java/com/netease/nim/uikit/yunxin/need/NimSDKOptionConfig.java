package com.netease.nim.uikit.yunxin.need;

import android.app.Activity;
import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.io.File;

/**
 * The IM client's start-up options. The app key is left unset, so the IM client reads it from the
 * manifest.
 */
public class NimSDKOptionConfig {

    /**
     * @param notificationEntrance the screen a tap on a message notification opens; null for the
     *                             app's launcher screen
     */
    public static SDKOptions getSDKOptions(Context context, Class<? extends Activity> notificationEntrance) {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = notificationEntrance;
        options.statusBarNotificationConfig = config;
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";
        options.preloadAttach = true;
        options.sessionReadAck = true;
        options.animatedImageThumbnailEnabled = true;
        return options;
    }

    /** The app's external cache folder, or its internal one when there is no external storage. */
    public static String getAppCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
