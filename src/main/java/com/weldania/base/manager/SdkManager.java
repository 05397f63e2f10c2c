/*
 * Reads facts about the host app from the package manager and the activity manager, with one
 * lookup per static call. Failed package lookups are logged and turned into 0 or an empty string,
 * so callers need no null checks for the version values.
 */
package com.weldania.base.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.weldania.base.utils.LogUtils;

import java.util.List;

/**
 * 宿主应用的信息：版本号、版本名、应用名、当前进程名
 */
public class SdkManager {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra sections, since only the version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(LogUtils.getStackTrace(e));
            return null;
        }
    }

    /**
     * 读不到时返回 0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 读不到时返回 ""
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns a null label into the text "null" instead of throwing.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * 当前进程名；查不到时返回 ""
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process list can be null. The loop matches on this process's pid, and no match gives
        // an empty string.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return "";
    }
}
