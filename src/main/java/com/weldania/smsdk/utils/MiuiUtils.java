/*
 * Works around one vendor's system on top of Android. It identifies the vendor by the manufacturer
 * string and the UI version by a system property, then opens whichever permission settings screen
 * that version offers. It also flips a hidden static build flag by reflection around adding a
 * window, and reads the background-activity-start app op by reflection.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.utils.floatwindow.SystemUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 兼容小米系统的一些问题
 */

public class MiuiUtils {
    /**
     * Passed to startActivityForResult so the activity's result handler can tell these returns
     * apart.
     */
    private static final int REQUEST_CODE = 0x13;//19
    private static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_V5 = "V5";
    private static final String MIUI_V6 = "V6";
    private static final String MIUI_V7 = "V7";
    private static final String MIUI_V8 = "V8";
    private static final String MIUI_V9 = "V9";
    private static final String MIUI_V11 = "V11";

    /**
     * Exact, case-sensitive comparison with the manufacturer string.
     */
    public static boolean isXiaomi(){
        return Build.MANUFACTURER.equals("Xiaomi");
    }

    /**
     * 小米系统版本
     */
    public static String getMiuiVersionName() {
        return SystemUtils.getSystemProperty(MIUI_VERSION_PROP);
    }

    /**
     * 启动设备悬浮窗权限设置
     */
    public static void openPermissionSettings(Activity activity) {
        // Only V5 to V9 open a screen. Any other version name, V11 included, leaves the switch
        // with nothing started.
        switch (getMiuiVersionName()) {
            case MIUI_V5:
                openAppDetailsSettings(activity);
                break;
            case MIUI_V6:
            case MIUI_V7:
                openMiuiPermEditor(activity);
                break;
            case MIUI_V8:
            case MIUI_V9:
                openMiuiPermEditorFallback(activity);
                break;
        }
    }

    /**
     * 启动：应用权限设置页
     */
    private static void openAppDetailsSettings(Activity activity) {
        String packName = activity.getPackageName();
        // Generic app details screen for this package. Like the other launchers, it is started
        // only when some activity resolves the intent, so nothing opens rather than an
        // ActivityNotFoundException being thrown.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", packName, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (SystemUtils.isIntentResolvable(intent,activity)){
            activity.startActivityForResult(intent,REQUEST_CODE);
        }
    }

    private static void openMiuiPermEditor(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (SystemUtils.isIntentResolvable(intent,activity)){
            activity.startActivityForResult(intent,REQUEST_CODE);
        }
    }


    /**
     * Tries an explicit editor class first, started without a result. If that does not resolve, it
     * sends the same action limited to the security center package, lets the system pick the
     * activity, and waits for a result.
     */
    private static void openMiuiPermEditorFallback(Activity activity) {
        Intent editorIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        editorIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        editorIntent.putExtra("extra_pkgname", activity.getPackageName());
        editorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (SystemUtils.isIntentResolvable(editorIntent,activity)){
            activity.startActivity(editorIntent);
        }else{
            Intent packageIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            packageIntent.setPackage("com.miui.securitycenter");
            packageIntent.putExtra("extra_pkgname", activity.getPackageName());
            packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (SystemUtils.isIntentResolvable(packageIntent,activity)) {
                activity.startActivityForResult(packageIntent,REQUEST_CODE);
            }
        }
    }

    /**
     * The flag is set only for the duration of addView and is restored to false right after.
     */
    private static void addViewWithInternationalFlag(WindowManager wm, View v, WindowManager.LayoutParams params) {
        setMiuiInternationalBuild(true);
        wm.addView(v, params);
        setMiuiInternationalBuild(false);
    }

    private static void setMiuiInternationalBuild(boolean internationalBuild) {
        try {
            // The field is static, hence the null target in setBoolean. On devices without this
            // class the lookup throws, and only a stack trace is printed.
            Class clz = Class.forName("miui.os.Build");
            Field field = clz.getDeclaredField("IS_INTERNATIONAL_BUILD");
            field.setAccessible(true);
            field.setBoolean(null, internationalBuild);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回是否有系统后台权限
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean hasBackgroundPopupPermission(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        // 10021 是后台弹窗的代码
        int OP_BACKGROUND_START_ACTIVITY = 10021;

        int mode = 0;
        try {

            // A null AppOpsManager also ends up in the catch, because ops.getClass() throws inside
            // the try. The call passes this app's uid and package name with the numeric op code.
            Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            mode = (int) method.invoke(ops, OP_BACKGROUND_START_ACTIVITY, android.os.Process.myUid(), context.getPackageName());

        } catch (Exception e) {
            // 反射调用失败时视为不支持
            LogUtils.error("不支持后台弹出界面");
            return false;
        }
        // Any mode other than MODE_ALLOWED returns false.
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
