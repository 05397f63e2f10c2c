/*
 * Adjusts status bar appearance: a translucent or solid background, and dark or light icons.
 * processFlyMe and MIUISetStatusBarLightMode reach vendor-specific window flags through
 * reflection; when the running system lacks those fields, they report or log the failure instead
 * of throwing. setStatusBar and setLucencyStatusBar use only standard window and system-UI flags,
 * gated by SDK level. The static methods are independent of each other.
 */
package com.netease.nim.uikit.x7.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class X7SetPhoneStatusColor {

    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色，则需要使用暗色

    // 通过反射设置魅族状态栏图标深浅色
    public static boolean processFlyMe(Activity activity, boolean isLightStatusBar) {
        // Returns true only when both reflective fields are found and the new flags are written.
        // On systems without these fields, the exception is swallowed and false is returned.
        boolean result = false;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        try {
            Class<?> lpClass = Class.forName("android.view.WindowManager$LayoutParams");
            Field mzDarkFlag = lpClass.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            int darkValue = mzDarkFlag.getInt(lp);
            Field meizuFlags = lpClass.getDeclaredField("meizuFlags");
            meizuFlags.setAccessible(true);
            int oldFlags = meizuFlags.getInt(lp);
            int newFlags;
            // true sets the dark-icon bit, for dark icons on a light bar, and false clears it. For
            // example, old flags 0b0100 with bit 0b0001 become 0b0101.
            if (isLightStatusBar) {
                newFlags = oldFlags | darkValue;
            } else {
                newFlags = oldFlags & (~darkValue);
            }
            meizuFlags.set(lp, newFlags);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 6.0 状态栏修改
     */
    public static void setStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requires API 23 or higher. setSystemUiVisibility replaces all earlier system-UI
            // flags with layout-fullscreen plus light status bar.
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /**
     * 设置 MIUI 修改状态栏颜色
     */
    public static void MIUISetStatusBarLightMode(Activity activity, boolean priorMarshmallow) {
        Window window = activity.getWindow(); // 获取Window
        Class<? extends Window> clazz = window.getClass(); // 获取Window所属类名
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams"); // 反射其layoutParams类
            // The field is static, so the object passed to getInt is ignored.
            int flag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams); // 获得模式变量的值
            Method extraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask. With priorMarshmallow the dark-mode bit is
            // set, otherwise it is cleared.
            extraFlags.invoke(window, priorMarshmallow ? flag : 0, flag);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                if (priorMarshmallow){
                    // Only when enabling on API 23 or higher are the standard light-status-bar
                    // flag and system-bar background drawing added as well. The
                    // setSystemUiVisibility call replaces other system-UI flags.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setLucencyStatusBar(Activity activity) {
        // API 21 or higher gets a solid color with content laid out under the bar; API 19–20 only
        // gets translucency; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//>4.4
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Manufacturer matching is a case-sensitive substring test on Build.MANUFACTURER.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.MANUFACTURER.contains("oppo") | Build.MANUFACTURER.contains("vivo")) {
                window.setStatusBarColor(Color.parseColor("#ffbdbdbd"));
            } else {
                window.setStatusBarColor(Color.parseColor("#ffffff"));
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//>= 4.4
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}
