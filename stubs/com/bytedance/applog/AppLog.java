// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
// This build has no AppLog server: the calls are kept and written to the config's logger, and no
// event leaves the device.
package com.bytedance.applog;

import android.content.Context;

public final class AppLog {
    private static volatile InitConfig config;
    private static volatile String userUniqueId;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init aid=" + initConfig.getAid() + " channel=" + initConfig.getChannel());
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        log("user " + id);
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getName());
    }

    public static String getUserUniqueID() {
        return userUniqueId;
    }

    /** Writes msg to the logger the app set in its InitConfig, if any. */
    static void log(String msg) {
        InitConfig c = config;
        if (c != null && c.getLogger() != null) {
            c.getLogger().log(msg, null);
        }
    }
}
