/*
 * Answers whether the app may show overlay windows and picks the check by API level. From API 23
 * it uses Settings.canDrawOverlays, below that an AppOps query made through reflection.
 * canShowOverlay alone, on API 26, adds and removes a throwaway window.
 */
package com.weldania.smsdk.utils.floatwindow;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Permission utilities to work with android's {@link Build.VERSION_CODES#M} overlay permission.
 */
public class OverlayPermission {
    /**
     * Checks whether the app may draw overlays.
     *
     * @param context The {@link Context} to check with.
     * @return true if the app already has overlay permission.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return checkAppOpsOverlay(context);
    }

    /**
     * canDrawOverlays，API 26 上通过实际添加窗口来检查
     */
    public static boolean canShowOverlay(Context context) {
        // Only API 26 uses the real window test; every other level falls through to the same
        // checks canDrawOverlays makes.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return canAddWindowView(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return checkAppOpsOverlay(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    static boolean checkAppOpsOverlay(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int op = 24; //SYSTEM_ALERT_WINDOW = 24
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (int) checkOp.invoke(manager, op, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 通过实际添加并移除一个悬浮窗口来检查权限。
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean canAddWindowView(Context context) {
        try {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager == null) {
                return false;
            }
            View view = new View(context);
            // From API 26 the window type is TYPE_APPLICATION_OVERLAY; below that it is
            // TYPE_SYSTEM_ALERT.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(0, 0,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
            view.setLayoutParams(layoutParams);
            manager.addView(view, layoutParams);
            manager.removeView(view);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
