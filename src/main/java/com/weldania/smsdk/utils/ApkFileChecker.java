/*
 * Probes the installed package file whose path the context reports. It opens that file for
 * appending, creates a directory whose path is the file path with a fixed suffix appended, then
 * opens the file as a zip archive, closing each handle at once.
 */
package com.weldania.smsdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * @Description: 验证游戏Apk
 */
public class ApkFileChecker {

    /**
     * 获取安装包文件路径
     */
    private String getApkPath(Context context) {
        String apkPath = null;
        if (context != null) {
            apkPath = context.getPackageCodePath();
        }
        return apkPath;
    }

    /**
     * 检查游戏apk 是否可以访问
     */
    public void checkApkAccess(Context context) {
        String apkPath = getApkPath(context);
        if (StrUtilsSDK.isExitEmptyParameter(apkPath)) {
            return;
        }
        try {

            // Any IOException, such as one from opening for append, skips every later step and is
            // only printed.
            FileWriter fileWriter = new FileWriter(apkPath, true);
            fileWriter.close();
            String temPath = apkPath + "org.eclipse.paho.client.mqttv3.internal.nls";
            File temFile = new File(temPath);
            if (!temFile.exists()) {
                temFile.mkdirs();
            }
            ZipFile apkFile = new ZipFile(apkPath);
            apkFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
