/*
 * Receives a permission result, identified by its request code, together with the activity.
 */
package com.netease.nim.uikit.x7.myinterface;

import android.app.Activity;

public interface IPermission {
    /**
     * 获取权限结果
     *
     * @param requestCode
     */
    void agreePermission(int requestCode, Activity activity);
}
