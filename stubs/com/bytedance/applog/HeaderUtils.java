// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog;

import android.content.Context;
import android.content.pm.PackageManager;

public final class HeaderUtils {
    private HeaderUtils() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
