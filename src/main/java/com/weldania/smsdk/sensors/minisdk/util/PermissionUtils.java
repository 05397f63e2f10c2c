/*
 * Checks one permission by name through Context.checkCallingOrSelfPermission, and returns false
 * instead of throwing when the context is null.
 */
package com.weldania.smsdk.sensors.minisdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    /**
     * 应用是否持有该权限（按权限名检查）
     */
    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
