package com.weldania.smsdk.sensors.minisdk;

import android.content.Context;

import com.weldania.smsdk.sensors.minisdk.util.PermissionUtils;

class PermissionChecker {
    public static boolean hasInternetPermission(Context context) {
       // Checks only the INTERNET permission, by its string name.
       return PermissionUtils.hasPermission(context, "android.permission.INTERNET");
    }
}
