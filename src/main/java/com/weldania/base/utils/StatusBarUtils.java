/*
 * Sets up an activity's window so content draws behind a transparent status bar, and switches on
 * dark icons for the status and navigation bars, gated by API level. Below the needed level these
 * calls do nothing. Most changes go through setSystemUiFlag, a read-modify-write on the decor
 * view's visibility bits that leaves other flags as they are. Two vendor-specific methods reach
 * hidden window fields or methods by reflection and return false when the platform lacks them.
 */
package com.weldania.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/***********************************
 * Package  com.weldania.base.utils
 * 状态栏/导航栏样式：透明、沉浸、深色图标（含魅族、小米的厂商接口）
 ***********************************/
public class StatusBarUtils {

    /**
     * 状态栏透明，内容延伸到状态栏下（5.0 以下改用半透明状态栏）
     */
    public static void setStatusBarAdaptive(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag must be off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on, or
            // setStatusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Without these layout flags, content starts below the bar, and the transparent bar
            // shows the window background instead.
            setLayoutFullScreen(activity);
        } else {
            setTranslucentStatus(activity);
        }
    }

    /**
     * 浅色状态栏：图标与文字用深色（6.0 起）
     */
    public static void setLightStatusBar(Activity activity) {
        setStatusBarDarkIcon(activity, true);
    }

    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23; dark true sets it and dark false
            // clears it.
            setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, dark);
        }
    }

    public static void setStatusBarTextDark(Activity activity, boolean dark) {
        setStatusBarDarkIcon(activity, dark);
    }

    /**
     * 浅色导航栏：按钮用深色（8.0 起）
     */
    public static void setNavigationBarLight(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
        }
    }

    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 布局延伸到状态栏下，状态栏仍显示
     */
    public static void setLayoutFullScreen(Activity activity) {
        // LAYOUT_STABLE keeps the insets steady when bars show or hide; the bars stay visible
        // because no hide flag is set.
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
    }

    /**
     * 魅族 Flyme 的深色状态栏图标；非魅族系统返回 false
     */
    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is a static field, so the instance argument is null. The bit is
            // then set or cleared in this window's int and written back with setAttributes so that
            // it takes effect.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? (value | bit) : (value & ~bit));
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 小米 MIUI 的深色状态栏模式；非 MIUI 系统返回 false
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; the mask limits the change to that one bit,
            // which is set when dark is true and cleared otherwise.
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void setSystemUiFlag(Activity activity, int flag, boolean on) {
        View decor = activity.getWindow().getDecorView();
        int vis = decor.getSystemUiVisibility();
        // For example, vis 0x0400 with flag 0x2000 on gives 0x2400, and turning it off gives
        // 0x0400 again.
        decor.setSystemUiVisibility(on ? (vis | flag) : (vis & ~flag));
    }
}
