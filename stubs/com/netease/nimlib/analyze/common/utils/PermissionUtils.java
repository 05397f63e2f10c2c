// Stand-in for the NetEase IM SDK (NIM): permission check helper (internal com.netease.nimlib.analyze.common.utils.PermissionUtils)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.analyze.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
