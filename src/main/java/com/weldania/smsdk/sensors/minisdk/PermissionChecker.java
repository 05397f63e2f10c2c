/*
 * Gives classes in this package a static boolean test for the INTERNET permission by passing the
 * context to PermissionUtils.hasPermission.
 */
package com.weldania.smsdk.sensors.minisdk;

import android.Manifest;
import android.content.Context;

import com.weldania.smsdk.sensors.minisdk.util.PermissionUtils;

class PermissionChecker {
    public static boolean hasInternetPermission(Context context) {
       // Checks only the INTERNET permission.
       return PermissionUtils.hasPermission(context, Manifest.permission.INTERNET);
    }
}
