package com.weldania.smsdk.utils;

import android.app.Activity;

/**
 * 权限相关
 */

public interface PermissionAgreement {
    /**
     * 同意权限
     *
     * @param requestCode 请求代码
     * @param activity {@link Activity}
     */
    void agreePermission(int requestCode, Activity activity);
}
