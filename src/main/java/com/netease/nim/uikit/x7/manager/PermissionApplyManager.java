package com.netease.nim.uikit.x7.manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.netease.nim.uikit.x7.myinterface.IPermission;

/**
 * Asks for one runtime permission: a permission already granted is reported at once, otherwise
 * the system asks the user and the activity gets the answer in onRequestPermissionsResult.
 */
public class PermissionApplyManager {

    private static final PermissionApplyManager instance = new PermissionApplyManager();

    public static PermissionApplyManager getInstance() {
        return instance;
    }

    public void applyPermision(Activity activity, String permission, int requestCode, IPermission callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.agreePermission(requestCode, activity);
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
