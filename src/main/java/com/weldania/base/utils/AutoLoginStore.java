/*
 * Saves and restores an AutoLoginDataBean as JSON in a file named by TOKEN_KEY, in a directory on
 * external storage. Keeping it outside app-private storage lets it outlast an uninstall. Both
 * methods do nothing when UuidManager reports missing storage permission. They log and swallow
 * every exception, so a failure shows only as a skipped save or a null load.
 */
package com.weldania.base.utils;

import android.os.Environment;

import com.weldania.base.bean.AutoLoginDataBean;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.uuid.UuidManager;

import java.io.File;

/***********************************
 * Package  com.weldania.base.utils
 * 保存自动登录参数,用户app卸载后还能找回
 ***********************************/

public class AutoLoginStore {
    public static final String TOKEN_KEY = "system_token";

    public static void saveAutoLogin(AutoLoginDataBean dataBean) {
        try {
            // Checked before any file access, so without permission a save is dropped silently.
            if (UuidManager.lacksStoragePermission())
                return;
            if (dataBean == null)
                return;
            String json = JsonParser.toJson(dataBean);
            File path = new File(Environment.getExternalStorageDirectory() + "/x7/smwl/user/");
            if (path.exists()) {
                SwitchCacheUtil.saveToDir(json, TOKEN_KEY, path);
            } else {
                // If the directory is missing and cannot be created, nothing is written and no
                // error is logged.
                if (path.mkdirs()) {
                    SwitchCacheUtil.saveToDir(json, TOKEN_KEY, path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getExceptionInfo(e));
        }
    }

    public static AutoLoginDataBean loadAutoLogin() {
        try {
            if (UuidManager.lacksStoragePermission())
                return null;
            File path = new File(Environment.getExternalStorageDirectory() + "/x7/smwl/user/");
            String json = SwitchCacheUtil.readFileText(path, TOKEN_KEY);
            // Only text that StringUtils.isAllNotEmpty accepts is parsed; any other result, a
            // missing permission or any exception makes the method return null.
            if (StringUtils.isAllNotEmpty(json)) {
                return JsonParser.fromJson(json, AutoLoginDataBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getExceptionInfo(e));
        }
        return null;
    }

}
