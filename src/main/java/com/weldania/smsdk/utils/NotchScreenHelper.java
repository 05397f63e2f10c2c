/*
 * Finds the screen-cutout (notch) rectangles of an activity's window, measured from the top-left
 * of the screen. getNotchRects picks the source by API level. On Android 9 and later it reads the
 * platform DisplayCutout. On Android 8.x it runs a brand check and then builds a brand-specific
 * rectangle, read from a vendor API for Huawei and from fixed or resource sizes for the other
 * brands. Each call also stores a boolean in shared preferences and, on 8.x, caches the device
 * model. Failed lookups yield an empty list or false.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

import com.weldania.base.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NotchScreenHelper {
    private static NotchScreenHelper instance;
    /**
     * Shared with getXiaomiNotchRects: it keeps the last status bar height found, and stays 0 if
     * that resource was never found.
     */
    private int statusBarHeight;
    /**
     * Set only by getNotchRects on Android 8.x, so getDeviceModel returns null before that call or
     * on other API levels.
     */
    private String deviceModel;

    public static NotchScreenHelper getInstance() {
        if (instance == null) {
            instance = new NotchScreenHelper();
        }
        return instance;
    }

    /**
     * brand must already be lower-case, as getNotchRects passes it. Any brand other than the four
     * listed yields false.
     */
    private boolean hasNotchByBrand(Activity activity, String brand) {
        boolean hasNotch = false;
        switch (brand) {
            case "huawei":
                //华为
                hasNotch = hasHuaweiNotch(activity);
                break;
            case "xiaomi":
                //小米
                hasNotch = hasXiaomiNotch(activity);
                break;
            case "oppo":
                //OPPO
                hasNotch = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                break;
            case "vivo":
                //VIVO
                hasNotch = hasVivoNotch(activity);
                break;
            default:
                break;
        }
        return hasNotch;
    }

    private boolean hasXiaomiNotch(Activity activity) {
        boolean ret = false;
        try {
            Class<?> cls = activity.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = cls.getMethod("getInt", String.class, int.class);
            // SystemProperties is a hidden platform class, so it is reached by reflection. The
            // result is true only when ro.miui.notch reads 1, with 0 as the default when the
            // property is unset.
            ret = (int) get.invoke(cls, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        return ret;
    }

    private boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is called as a static method, so the Class object passed as
            // receiver is ignored. Any failure, including the class being absent, leaves the
            // result false.
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return ret;
    }

    //VIVO
    private boolean hasVivoNotch(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Same reflective pattern as the Huawei check: a static call on the vendor class with
            // the flag shown. It yields false whenever the class or method is missing.
            ret = (boolean) get.invoke(ftFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * The list is empty below Android 8, for brands without a check, when no notch is detected, or
     * when insets or cutout are unavailable. The flag saved at the end is true on Android 9+ and
     * for Huawei, and false otherwise.
     */
    public List<Rect> getNotchRects(Activity activity) {
        boolean isReGetPath = false;
        List<Rect> notchRects = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//28 android 9
            // Root window insets are null until the decor view is attached to a window, so calling
            // this before attachment yields an empty list.
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                try {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    // getDisplayCutout returns null when the display has no cutout. The resulting
                    // exception is caught and logged, leaving the list empty.
                    notchRects = displayCutout.getBoundingRects();
                } catch (Exception e) {
                    LogUtils.logError(e.toString());
                }
            }
            isReGetPath = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//26  android 8.0
            // Lower-casing lets the manufacturer match the lower-case brand strings used in
            // hasNotchByBrand and in the branches below.
            String brand = Build.MANUFACTURER.toLowerCase();
            deviceModel = Build.MODEL.toLowerCase();

            if (hasNotchByBrand(activity, brand)) {//获取哪些手机支持刘海屏判断
                Window window = activity.getWindow();

                if ("xiaomi".equals(brand)) {
                    isReGetPath = false;
                    notchRects = getXiaomiNotchRects(window);
                } else if ("oppo".equals(brand)) {
                    isReGetPath = false;
                    notchRects = getOppoNotchRects(window);
                } else if ("vivo".equals(brand)) {
                    isReGetPath = false;
                    notchRects = getVivoNotchRects(window);
                } else if ("huawei".equals(brand)) {
                    isReGetPath = true;
                    notchRects = getHuaweiNotchRects(window);
                }
            }
        }

        // Written on every call, including the paths that return an empty list. apply() saves
        // asynchronously.
        AppUtils2.getSharedPreferences().edit().putBoolean("is_re_get_notch_patch", isReGetPath).apply();
        return notchRects;
    }

    public List<Rect> getVivoNotchRects(Window window) {
        List<Rect> rects = new ArrayList<>();
        if (window == null) {
            return rects;
        }
        Rect rect = new Rect();
        DisplayMetrics dm = window.getContext().getResources().getDisplayMetrics();

        // Example: at density 3 on a 1080-pixel-wide screen, 100dp gives notchWidth 300. left is
        // then (1080 - 300) / 2 = 390, and right is 690.
        int notchWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, dm);
        int notchHeight = AppUtils2.dp2px(27);

        rect.left = (dm.widthPixels - notchWidth) / 2;
        rect.right = rect.left + notchWidth;
        rect.top = 0;
        rect.bottom = notchHeight;
        rects.add(rect);

        return rects;
    }

    //返回华为刘海屏在屏幕高度并居中的值
    public List<Rect> getHuaweiNotchRects(Window window) {
        ArrayList<Rect> rects = new ArrayList<>();
        if (window == null) {
            return rects;
        }
        Rect rect = new Rect();
        // Any reflection failure is swallowed. The list comes back empty, since the rect is only
        // added as the last step.
        try {
            Context context = window.getContext();

            Class<?> hwNotchSizeUtil = context == null ? null : context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if (hwNotchSizeUtil == null) {
                return rects;
            }
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            // The array is read as width then height: size[0] centres the rect horizontally and
            // size[1] sets its bottom edge.
            int[] size = (int[]) get.invoke(hwNotchSizeUtil);
            if (size == null) {
                return rects;
            }
            Resources resources = context.getResources();
            if (resources != null) {
                rect.left = (resources.getDisplayMetrics().widthPixels - size[0]) / 2;
                rect.bottom = size[1];
                rect.right = rect.left + size[0];
                rect.top = 0;
                rects.add(rect);
            }
        } catch (Exception e) {
        }
        return rects;
    }

    // The status bar area across the full screen width is treated as the notch.
    public List<Rect> getXiaomiNotchRects(Window window) {
        List<Rect> rects = new ArrayList<>();
        if (window == null) {
            return rects;
        }
        Context context = window.getContext();
        Resources resources = context.getResources();
        Rect rect = new Rect();
        if (resources != null) {
            rect.left = 0;
            // status_bar_height is looked up by name among the framework's dimen resources. If it
            // is not found, the value from an earlier call, or 0, is used.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            rect.bottom = statusBarHeight;
            rect.right = resources.getDisplayMetrics().widthPixels;
            rect.top = 0;
            rects.add(rect);
        }
        return rects;
    }

    /**
     * Same feature test as the oppo case of hasNotchByBrand, but taking a Window instead of an
     * Activity.
     */
    public boolean hasOppoNotch(Window window) {
        if (window == null) {
            return false;
        }
        PackageManager packageManager = window.getContext().getPackageManager();
        return packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    // Fixed 324x80 px notch area, centred at the top of the screen.
    public List<Rect> getOppoNotchRects(Window window) {
        List<Rect> rects = new ArrayList<>();
        if (window == null) {
            return rects;
        }
        Rect rect = new Rect();
        DisplayMetrics dm = window.getContext().getResources().getDisplayMetrics();
        int notchWidth = 324;
        // On a 1080-pixel-wide screen this spans 378 to 702 horizontally and 0 to 80 vertically.
        rect.left = (dm.widthPixels - notchWidth) / 2;
        rect.right = rect.left + notchWidth;
        rect.bottom = 80;
        rect.top = 0;
        rects.add(rect);

        return rects;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

}
