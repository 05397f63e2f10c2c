/*
 * Reports whether the app's own installed APK packages a given set of native libraries, by opening
 * the APK as a zip file and looking up each library entry. hasAllEntries checks a single ABI
 * folder. hasNativeLibs walks the ABI folders in a fixed order and stops at the first folder that
 * holds every name. supports64Bit separately reports whether the running process is 64-bit.
 */
package com.weldania.smsdk.utils;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.app.AppManager;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibChecker {

    private static NativeLibChecker instance;

    public static NativeLibChecker getInstance() {
        if (instance == null) {
            instance = new NativeLibChecker();
        }
        return instance;
    }

    /**
     * Returns true only if every name exists as path + name, so names must be full file names such
     * as libfoo.so. An empty array gives true, and a null array gives null.
     */
    private Boolean hasAllEntries(ZipFile zipFile, @NonNull String[] libNames, String path) {
        if (libNames != null) {
            int length = libNames.length;
            for (int i = 0; i < length; i++) {
                String libName = libNames[i];
                ZipEntry entry = zipFile.getEntry(path + libName);
                if (entry == null) {
                    return false;
                }
            }
            return true;
        }
        return null;
    }

    public boolean hasNativeLibs(@NonNull String... libNames) {
        ZipFile zipFile = null;
        try {
            ApplicationInfo applicationInfo = AppManager.getInstance().getAppContext().getApplicationInfo();
            // sourceDir is the path of the installed base APK, whose lib/<abi>/ folders hold the
            // packaged libraries.
            zipFile = new ZipFile(applicationInfo.sourceDir);
            //判断当前手机是否支持本地环境
            boolean hasArmeabi = hasAllEntries(zipFile, libNames, "lib/armeabi/");
            // Folders are tried in this order, and the first complete one returns true. The result
            // therefore depends only on what the APK contains, not on which ABI the device runs.
            if (hasArmeabi) {
                return hasArmeabi;
            }
            boolean hasArmeabiV7a = hasAllEntries(zipFile, libNames, "lib/armeabi-v7a/");
            if (hasArmeabiV7a) {
                return hasArmeabiV7a;
            }
            boolean hasArm64V8a = hasAllEntries(zipFile, libNames, "lib/arm64-v8a/");
            if (!(hasArmeabi || hasArmeabiV7a || hasArm64V8a)) {
                // Reached only when neither of the first two folders matched, so this logs before
                // the arm64 result and the non-ARM folders are considered.
                Log.e("加速球so文件", "没有可供手机运行的 SpeedUp 插件");
            }
            if (hasArm64V8a) {
                return hasArm64V8a;
            }

            boolean hasMips = hasAllEntries(zipFile, libNames, "lib/mips/");
            if (hasMips) {
                return hasMips;
            }
            boolean hasX86 = hasAllEntries(zipFile, libNames, "lib/x86/");
            if (hasX86) {
                return hasX86;
            }
            boolean hasX86_64 = hasAllEntries(zipFile, libNames, "lib/x86_64/");
            if (hasX86_64) {
                return hasX86_64;
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getErrorMessage(e));
            return false;
        } finally {
            // The finally block closes the zip on every return path, including the early returns
            // above.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    public Boolean supports64Bit() {
        // Process.is64Bit exists only from API 23, and the && short-circuits before calling it, so
        // older devices report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.os.Process.is64Bit();
    }
}
