/*
 * Finds screen cutout rectangles and bottom inset sizes for an Activity. getCutoutRects uses the
 * platform DisplayCutout on API 28 and above. On API 26 and 27 it first runs a manufacturer check
 * on the lowercased Build.MANUFACTURER, using reflection or a system feature, and then builds one
 * rectangle with the routine for the same manufacturer string. These rectangles are mostly centred
 * across the top edge. The navigation bar height from platform resources is used by
 * getNavigationBarHeight and by listenBottomInsets, which compares each bottom inset against it
 * before notifying an InsetsListener. Most paths catch exceptions and fall back to an empty list,
 * false or 0.
 */
package com.weldania.base.utils.alienscreen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取全面屏手机虚拟按键的高度和刘海
 */

public class NotchScreenHelper {
    private static NotchScreenHelper instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static NotchScreenHelper getInstance() {
        if (instance == null) {
            instance = new NotchScreenHelper();
        }
        return instance;
    }


    /**
     * 根据厂商进行判断
     */
    private boolean hasNotchByManufacturer(final Activity activity, final String manufacturer) {

        try {
            // The string must already be lowercase, which getCutoutRects does. Any other value
            // skips every case and returns false, and a null string throws inside the switch,
            // which the catch turns into false.
            switch (manufacturer) {
                case "xiaomi":
                    // 小米刘海判断
                    return hasMiuiNotch(activity);
                case "huawei":
                    // 华为刘海判断
                    return hasHuaweiNotch(activity);
                case "oppo":
                    // oppo刘海屏判断
                    return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                case "vivo":
                    // VIVO刘海判断
                    return hasVivoNotch(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.stackTraceOf(e));
        }

        return false;
    }

    /**
     * 检查小米Miui手机是否有刘海屏
     *
     * @param activity 调用页面
     * @return true-有刘海屏，false-无刘海屏
     */
    private boolean hasMiuiNotch(Activity activity) {
        try {
            // Reflectively calls the static getInt(key, default) of the hidden SystemProperties
            // class, with 0 as the default. The Class object passed as receiver is ignored for a
            // static method, so the result is true only when the property reads exactly 1.
            Class mClassType = activity.getClassLoader().loadClass("android.os.SystemProperties");
            Class[] typeParameters = new Class[]{String.class, int.class};
            Method getMethod = mClassType.getMethod("getInt", typeParameters);
            Object[] parameters = new Object[]{"ro.miui.notch", new Integer(0)};
            Integer hasNotch = (Integer) getMethod.invoke(mClassType, parameters);
            return hasNotch == 1;
        } catch (Exception e) {
            LogUtils.error(e.toString());
            return false;
        }
    }

    /**
     * 检查华为手机是否有刘海屏
     *
     * @param context 上下文
     * @return true-有刘海屏，false-无刘海屏
     */
    private boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // If the class or method is absent, the empty catches leave ret false. The return in
            // finally also makes the method yield ret when invoke throws.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (Exception e) {

        } finally {
            return ret;
        }
    }

    /**
     * 检查Vivo手机是否有刘海屏
     *
     * @param activity 调用页面
     * @return true-有刘海屏，false-无刘海屏
     */
    private boolean hasVivoNotch(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Same reflective pattern as the check above, passing 0x00000020 as the feature
            // argument to a static method. Any failure leaves ret false.
            ret = (boolean) method.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (Exception e) {

        } finally {
            return ret;
        }
    }

    /**
     * Set only by getStatusBarRects. If the status bar dimension can't be found, that method
     * reuses the value from an earlier call, or 0 before any call succeeds.
     */
    private int statusBarHeight;

    /**
     * Reads the platform navigation_bar_height dimension in pixels. It returns 0 for a null
     * context, an id of 0 meaning not found, or any exception. The value comes from resources and
     * does not depend on whether the bar is currently shown.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) return 0;
        try {
            Resources resources = context.getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) return resources.getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.stackTraceOf(e));
        }
        return 0;
    }

    public List<Rect> getCutoutRects(Activity activity) {
        List<Rect> rectList = new ArrayList<>();
        try {
            // 安卓9有原生方法判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getRootWindowInsets returns null while the decor view is not attached, so
                // calling this too early yields an empty list.
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();

                if (windowInsets == null) {
                    return rectList;
                }

                try {
                    // On success the platform's own list is returned rather than rectList.
                    return windowInsets.getDisplayCutout()

                            .getBoundingRects();
                } catch (Exception e) {
                    // 无刘海时DisplayCutout为null
                    LogUtils.error(e.toString());
                    return rectList;
                }
            } else {
                // Below API 26 no check runs and the empty list is returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String manufacturer = Build.MANUFACTURER.toLowerCase();
                    // The detection check must pass before any rectangle is built. The same
                    // lowercase string then picks the builder, so a name matching none of the
                    // cases ends with the empty list.
                    if (hasNotchByManufacturer(activity, manufacturer)) {
                        // 通过厂商来判断
                        Window mWindow = activity.getWindow();
                        // For this manufacturer the cutout is approximated by the whole status bar
                        // strip.
                        if ("xiaomi".equals(manufacturer)) {
                            // 小米刘海
                            return getStatusBarRects(mWindow);
                        } else if ("oppo".equals(manufacturer)) {
                            return getOppoCutoutRects(mWindow);
                        } else if ("vivo".equals(manufacturer)) {
                            // vivo刘海
                            return getVivoCutoutRects(mWindow);
                        } else if ("huawei".equals(manufacturer)) {
                            // 华为刘海
                            return getHuaweiCutoutRects(mWindow);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.stackTraceOf(e));
            return rectList;
        }
        return rectList;
    }

    /**
     * Vivo获取刘海区域
     */
    public List<Rect> getVivoCutoutRects(Window window) {
        List<Rect> rects = new ArrayList<>();
        // A local 27 dp value shadows the statusBarHeight field, so this method never reads or
        // changes the field. dpToPx turns the value into the rectangle's pixel height.
        int statusBarHeight = 27;

        if (window == null) {
            return rects;
        }

        try {
            Rect rect = new Rect();
            DisplayMetrics metrics = window.getContext().getResources()
                    .getDisplayMetrics();
            // Example: at density 3.0, 100 dp becomes 300 px. With widthPixels 1080 that gives
            // left = (1080 - 300) / 2 = 390 and right = 690, a strip centred on the top edge.
            int leftRightHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 100, metrics);

            statusBarHeight = AppContextHolder.dpToPx(statusBarHeight);
            rect.left = (metrics.widthPixels - leftRightHeight) / 2;
            rect.right = rect.left + leftRightHeight;
            rect.top = 0;
            rect.bottom = statusBarHeight;

            rects.add(rect);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.stackTraceOf(e));
        }
        return rects;
    }

    /**
     * 华为获取刘海区域，居中.
     */
    public List<Rect> getHuaweiCutoutRects(Window window) {
        List<Rect> rects = new ArrayList<>();
        if (window == null) {
            return rects;
        }
        Rect rect = new Rect();
        try {
            Context context = window.getContext();
            Class<?> HwNotchSizeUtil = null;
            if (context != null) {
                // A null context leaves the class null, and the method returns the empty list.
                HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            }
            if (HwNotchSizeUtil == null) {
                return rects;
            }
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // ret[0] is used as the width and ret[1] as the height. With a 1080-wide display and
            // {200, 80}, left = 440, right = 640 and bottom = 80. Exceptions, including a short
            // array, are swallowed and the list stays empty.
            int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
            if (ret == null) return rects;
            Resources resources = context.getResources();
            if (resources != null) {
                rect.left = (resources.getDisplayMetrics().widthPixels - ret[0]) / 2;
                rect.bottom = ret[1];
                rect.right = rect.left + ret[0];
                rect.top = 0;

                rects.add(rect);
            }
        } catch (Exception e) {

        }
        return rects;
    }

    /**
     * 获取小米刘海屏区域
     */
    public List<Rect> getStatusBarRects(Window window) {
        List<Rect> rects = new ArrayList<>();
        if (window == null) {
            return rects;
        }
        try {
            Context context = window.getContext();
            Resources resources = context.getResources();
            Rect rect = new Rect();
            if (resources != null) {
                rect.left = 0;
                // If the id lookup returns 0, the field keeps its earlier value as described on
                // the field.
                int resourceId = context.getResources()
                        .getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                }
                rect.bottom = statusBarHeight;
                // Example: a 1080-wide display with a 72 px status bar gives Rect(0, 0, 1080, 72).
                rect.right = resources.getDisplayMetrics().widthPixels;
                rect.top = 0;
                rects.add(rect);

            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.stackTraceOf(e));
        }
        return rects;
    }

    /**
     * 判断oppo手机是否有刘海
     */
    public boolean hasOppoNotch(Window window) {
        if (window == null) {
            return false;
        }
        // Same feature check the detection switch uses. This method has no exception handling of
        // its own.
        return window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /**
     * 获得oppo屏幕上刘海的区域
     */

    public List<Rect> getOppoCutoutRects(Window window) {
        List<Rect> rects = new ArrayList<>();
        if (window == null) {
            return rects;
        }

        DisplayMetrics metrics = window.getContext().getResources()
                .getDisplayMetrics();

        Rect rect = new Rect();
        // These are fixed pixel sizes that don't scale with density. At widthPixels 1080, left =
        // (1080 - 324) / 2 = 378 and right = 702, with a height of 80.
        int leftRightHeight = 324;
        rect.left = (metrics.widthPixels - leftRightHeight) / 2;
        rect.right = rect.left + leftRightHeight;
        rect.bottom = 80;
        rect.top = 0;

        rects.add(rect);
        return rects;
    }

    /**
     * 是否显示虚拟导航栏
     */
    public boolean hasNavigationBar(Activity activity) {
        // Settings.Global needs API 17. Below that, and whenever the setting is absent (read as 0)
        // or 0, the method returns true; only a nonzero value gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) != 0)
                return false;
        }
        return true;
    }

    /**
     * 底部内嵌或者虚拟按键监听
     *
     * @param activity     Activity
     * @param bottomView   设置监听视图
     * @param listener     底部有东西监听 （虚拟按键或者底部内嵌）
     */
    public void listenBottomInsets(final Activity activity, View bottomView,final InsetsListener listener) {
        if (activity == null) {
            return;
        }
        try {
            // The height is read once at registration and captured by the listener, so later
            // callbacks compare against this value.
            final int navBarHeight = getNavigationBarHeight(activity);
            // Below API 20 no listener is registered and the InsetsListener is never called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // This listener replaces the view's own inset handling, and it hands the insets
                // back unconsumed.
                ViewCompat.setOnApplyWindowInsetsListener(bottomView, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        int bottom = 0;
                        boolean isHide = false;
                        if (insets != null) {
                            bottom = insets.getSystemWindowInsetBottom();
                            // With a nav bar height of 126, a bottom of 126 reports isHide false
                            // and 0 reports true. Null insets report 0 with false.
                            isHide = (bottom != navBarHeight);
                        }
                        // 获取底部内嵌或者虚拟按键的高度。
                        if (listener != null && bottom <= navBarHeight) {
                            listener.onInsetsChanged(isHide, bottom);
                        }
                        return insets;
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.stackTraceOf(e));

        }

    }


}
