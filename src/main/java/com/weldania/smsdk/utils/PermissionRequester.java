/*
 * Requests one runtime permission for an activity or reports it as already granted. When it is
 * granted, the callback's agreePermission runs at once with the request code. Otherwise the system
 * request starts and the callback is not called here, since the outcome goes to the activity under
 * the same requestCode. Errors, such as a null callback on the granted path, are logged and shown
 * as a toast.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.base.utils.LogUtils;

public class PermissionRequester {


    // 保存单例
    private static volatile PermissionRequester instance;


    public static PermissionRequester getInstance() {

        if (instance == null) {
            synchronized (PermissionRequester.class) {
                if (instance == null) {
                    instance = new PermissionRequester();
                }
            }
        }
        return instance;
    }

    public  void requestPermission(Activity context, String permission, int requestCode, PermissionAgreement callback) {
        try {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
            } else {
                // 已经允许
                callback.agreePermission(requestCode,context);
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
            ToastUtils.show(context, AppContextHolder.getString(R.string.x7_abnormal) + "62：" + e.toString());
        }

    }
}
