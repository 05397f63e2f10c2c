/*
 * Checks whether a newer build of a separate, hard-coded package is available and starts
 * installing it. isUpdateAvailable compares that package's installed versionCode with the version
 * string kept by SdkSession. installApk hands an existing X7XJoffi.apk in FileIoHelper's base
 * directory to the system viewer as a package archive. Otherwise it falls back to downloadApk,
 * which passes the same asset name to AssetHelper.copyAssetAndInstall.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.app.SdkSession;

import java.io.File;

/**
 * 工具：x7xj 版本检查与安装
 */
public class ApkUpdater {


    // 远程版本号是否大于本地版本号
    public static boolean isUpdateAvailable() {

        try {
            PackageManager pm = AppUtils2.getContext().getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // the catch below then makes the method return false.
            int localVersionCode = pm.getPackageInfo("com.weldania.x7xjoffi", 0).versionCode;
            LogUtils.info("localVersionCode：" + localVersionCode);
            // A null or non-numeric session version throws NumberFormatException, which also ends
            // in false.
            int remoVersionCode = Integer.parseInt(SdkSession.getInstance().getWxVersion());

            LogUtils.info("remoVersionCode：" + remoVersionCode);

            // The test is strict, so equal version codes report no update.
            return remoVersionCode > localVersionCode;
        } catch (Exception e) {
            LogUtils.error(e.toString());

            LogUtils.info("获取x7xj版本号异常");

        }
        return false;
    }

    public static void installApk(Activity activity) {

        File file = null;
        try {
            file = new File(FileIoHelper.getBaseDir(), "X7XJoffi.apk");
            if (file.exists()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + file.toString()),
                        "application/vnd.android.package-archive");
                activity.startActivity(intent);
            } else {
                // When the file is missing, the fallback runs on the main handler after 1.5
                // seconds, while an exception thrown in this block triggers it at once.
                AppUtils2.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadApk(activity);
                    }
                }, 1500);
            }
        } catch (Exception e) {
            downloadApk(activity);
        }

    }

    public static void downloadApk(Activity activity) {
        try {
            AssetHelper.getInstance().copyAssetAndInstall(activity, "X7XJoffi.apk", "X7XJoffi.apk");
        } catch (Exception e) {
            LogUtils.error(e.toString());
            ToastUtils.show(activity, "异常21：" + e.toString());
        }
    }

}
