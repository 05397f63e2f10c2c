/*
 * Gathers device and app facts on Android for analytics. buildDeviceInfo combines brand, model,
 * IMEI, SDK level, total external storage, total RAM read from /proc/meminfo, a CPU description,
 * the locale and the time zone into one DeviceInfo. getAppInfo, getImei and getAndroidId are also
 * callable on their own. The IMEI, MAC, storage and memory helpers catch their own failures and
 * fall back to null, 0 or -1, and the IMEI and MAC helpers check permissions first. Every method
 * is static and no state is shared between calls.
 */
package com.netease.nimlib.analyze.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.analyze.common.utils.PermissionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * <b>功能描述：</b>设备信息收集器<br>
 */
final class DeviceInfoCollector {

    /**
     * 构建设备信息
     */
    static DeviceInfo buildDeviceInfo(Context context) {
        // 品牌
        String mfs = Build.BRAND;
        // 型号
        String mdl = Build.MODEL;
        // imei号码
        String imei = getImei(context);
        // 系统版本
        int sdk = Build.VERSION.SDK_INT;
        // mac地址（结果未使用）
        getMacAddress(context);
        // 存储大小
        long[] storageSizes = getStorageSizes();
        // Only the total at index 0 is kept, and it is 0 when external storage is not mounted or
        // the query failed.
        long storage = storageSizes[0];
        // 内存大小
        long ram = getTotalMemory();
        // CPU信息
        String cpu = CpuInfo.describe();
        // 获取当前系统的语言环境
        Configuration config = context.getResources().getConfiguration();
        // Joins the language and country codes, so "en" and "US" give "en_US". A locale without a
        // country gives a trailing underscore, such as "en_".
        String language = config.locale.getLanguage() + "_" + config.locale.getCountry();
        // 时区
        String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        // 操作系统
        String os = "android";
        return new DeviceInfo(mfs, mdl, imei, storage, ram, os, sdk, cpu, language, timeZone);
    }

    /**
     * 获取mac地址
     */
    private static String getMacAddress(Context context) {
        // Uses the application context for the Wi-Fi service. Each failing step returns null
        // instead of throwing: no service, no package manager, ACCESS_WIFI_STATE not granted, no
        // connection info, or any throwable.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm == null) {
            Logger.warn("getActiveMacAddress pm null");
            return null;
        }
        // The permission is checked through PackageManager against the app's own package name,
        // unlike getImei, which goes through PermissionUtils.
        if (pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getApplicationContext().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限
            Logger.warn("getActiveMacAddress without permission!");
            return null;
        }
        try {
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            if (wifiInfo == null) {
                // 返回空
                return null;
            }
            return wifiInfo.getMacAddress();
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.warn("getActiveMacAddress error, e=" + e.getMessage());
        }
        return null;
    }

    /**
     * 获取imei号码
     */
    static String getImei(Context context) {
        // Returns null for a null context, a missing telephony service or a denied
        // READ_PHONE_STATE permission. Any exception from getDeviceId is printed and also gives
        // null.
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            Logger.warn("getIMEI tm null");
            return null;
        }
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            Logger.warn("getIMEI without permission!");
            return null;
        }
        try {
            return tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return two long <br>
     * <li>[0] - total storage space </li> <br>
     * <li>[1] - available storage space </li>
     */
    private static long[] getStorageSizes() {
        // Both slots start at 0, so an unmounted volume or a thrown exception yields {0, 0}
        // instead of a half-filled array.
        long[] result = new long[2];
        result[0] = 0;
        result[1] = 0;

        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File e = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(e.getPath());
                // The long-returning StatFs getters exist from API 18 on. Older devices use the
                // int getters, whose results are stored in long variables, so each product is
                // computed in long arithmetic.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    long blockSize = sf.getBlockSizeLong();
                    long totalBlockCount = sf.getBlockCountLong();
                    long availableBlockCount = sf.getAvailableBlocksLong();

                    //get storage space
                    result[0] = totalBlockCount * blockSize;
                    //get available storage space
                    result[1] = availableBlockCount * blockSize;
                } else {
                    //get block size
                    long blockSize = sf.getBlockSize();
                    //get block count
                    long totalBlockCount = sf.getBlockCount();
                    //get available block count
                    long availableBlockCount = sf.getAvailableBlocks();

                    //get storage space
                    result[0] = totalBlockCount * blockSize;
                    //get available storage space
                    result[1] = availableBlockCount * blockSize;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取内存大小
     */
    private static synchronized long getTotalMemory() {
        // Returns 0 when the MemTotal entry is missing or any step throws, including a non-numeric
        // amount. Returns -1 when the unit is not KB, MB or GB, and otherwise the size in bytes.
        // For example, "3809036 kB" becomes 3809036 * 1024 = 3900452864.
        try {
            String value = readMemInfoValue(new File("/proc/meminfo"), "MemTotal");
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            // Upper-casing with Locale.US makes the kernel's "kB" match "KB" whatever the device
            // locale is.
            value = value.toUpperCase(Locale.US);
            if (value.endsWith("KB")) {
                return parseMemorySize(value, "KB", 1024);
            } else if (value.endsWith("MB")) {
                return parseMemorySize(value, "MB", 1024 * 1024);
            } else if (value.endsWith("GB")) {
                return parseMemorySize(value, "GB", 1024 * 1024 * 1024);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.warn("getTotalMemory error=" + e.getMessage());
            return 0;
        }
        return -1;
    }

    /**
     * Reads the file line by line and returns the text after the first line whose name equals key.
     * Returns null if the file is absent, the key never appears or reading fails. The reader is
     * closed in finally whenever it was opened.
     */
    private static String readMemInfoValue(File meminfo, String key) {
        String ret = null;
        if (meminfo.exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(meminfo), 1024);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Splits on a colon and its surrounding whitespace into at most two parts, so
                    // "MemTotal:   3809036 kB" becomes "MemTotal" and "3809036 kB", and any later
                    // colons stay in the value.
                    String[] strLines = Pattern.compile("\\s*:\\s*").split(line, 2);
                    if (strLines != null && strLines.length > 1 && strLines[0].equals(key)) {
                        ret = strLines[1];
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Takes the text before the unit, trims it and scales it, so "512 MB" with factor 1048576
     * gives 536870912. A non-numeric prefix throws NumberFormatException, which getTotalMemory
     * turns into 0.
     */
    private static long parseMemorySize(String value, String key, int factor) {
        String tmp = value.split(key)[0].trim();
        return Long.parseLong(tmp) * factor;
    }

    /**
     * get package info of application
     *
     * @return if null, parse package info failed
     */
    static AppInfo getAppInfo(Context context) {
        // Returns null when there is no package manager or when the package lookup throws or finds
        // nothing. Otherwise the fields are filled in by buildAppInfo.
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Logger.warn("getAppInfo pm null");
            return null;
        }
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName() // get package name of context
                , 16384);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (pi == null) {
            Logger.warn("getAppInfo pi null!");
            return null;
        }
        return buildAppInfo(context, pi, pm);
    }

    /**
     * get package info of application
     *
     * @return if null, parse package info failed
     */
    private static AppInfo buildAppInfo(Context context, PackageInfo packageInfo, PackageManager pm) {
        if (context == null || packageInfo == null) {
            return null;
        }
        String packageName = packageInfo.packageName;
        String versionName = packageInfo.versionName;
        String applicationName = null;
        // The label falls back in order: first the PackageManager label, then the string resource
        // named by labelRes, and last the package name when both are empty.
        if (pm != null) {
            applicationName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
        }
        if (TextUtils.isEmpty(applicationName)) {
            try {
                applicationName = context.getResources()
                    .getString(packageInfo.applicationInfo.labelRes);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(applicationName)) {
            applicationName = packageInfo.packageName;
        }
        AppInfo applicationInfo = new AppInfo(packageName, applicationName, versionName);
        return applicationInfo;
    }

    /**
     * 获取安卓ID
     */
    static String getAndroidId(Context context) {
        // Returns null when the settings lookup throws, after printing and logging the error.
        String ret = null;
        try {
            ret = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.warn("get android id error, e=" + e.getMessage());
        }
        return ret;
    }

}
