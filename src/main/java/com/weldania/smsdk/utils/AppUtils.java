/*
 * Answers questions about apps on the device and asks for storage access before an asset install.
 * Static helpers check for a running process by a fixed name prefix, check for an installed
 * package, and test whether a version code string is higher than the installed one. The storage
 * request is an instance method reached through getInstance; when access is already granted, it
 * hands the path to AssetHelper for copying and installing.
 */
package com.weldania.smsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;

import java.util.List;

public class AppUtils {
    private static AppUtils instance = null;

    /**
     * Creates the instance lazily on the first call and returns the same object afterwards.
     */
    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }


    /**
     * 判断应用是否在运行
     */
    public static boolean isMarketProcessRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        //通过调用ActivityManager的getRunningAppProcesses()方法获得系统里所有正在运行的进程
        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
        // Matches by prefix, so any process whose name starts with the fixed package name counts,
        // including sub-processes named like name:remote.
        for (ActivityManager.RunningAppProcessInfo process : appProcessList) {
            //进程名
            if (process.processName.startsWith("com.weldania.x7market")) {
                LogUtils.debug("process.processName:" + process.processName);
                return true;
            }
        }
        return false;
    }

    /**
     * 当前运行设备是否安装某个app
     */
    public static boolean isPackageInstalled(String appPackage) {
        // Uses the context from AppUtils2 rather than one from the caller. An absent package makes
        // getPackageInfo throw, and the catch turns that into false.
        Context context = AppUtils2.getContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(appPackage, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断给出的版本号是否是新的
     *
     * @return 是新的则返回true,反之false
     */
    public static boolean isNewerThanInstalled(Activity context, String packageName, String newVersionCodeStr) {
        // Stays 0 when packageName is not installed, so any positive new code then counts as newer.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {

        }
        int newVersionCode = 0;
        // Example: with installed code 12, "13" gives true and "12" gives false. A non-numeric or
        // null string logs an error and returns false.
        try {
            newVersionCode = Integer.parseInt(newVersionCodeStr);
        } catch (Exception e) {
            LogUtils.error("获取x7xj版本号异常");
            return false;
        }
        return newVersionCode > versionCode;
    }

    /**
     * 申请写入内存卡的权限
     */
    private static final int REQUEST_WRITE_STORAGE = 0x67;//103

    public void requestWriteStoragePermission(final Activity activity, String x7xjPath) {
        try {
            // Without the grant, this only issues the request under REQUEST_WRITE_STORAGE and
            // starts no copy. Any failure is logged and shown as a toast with the exception text.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //申请写权限
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
            } else {
                //本身就有存储卡权限
                AssetHelper.getInstance().copyAssetAndInstall(activity, x7xjPath, x7xjPath);
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
            ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_abnormal) + e.toString());
        }
    }


}
