/*
 * Returns a status bar height that is non-zero only on devices found to have a screen notch. The
 * check uses the lowercased Build.MANUFACTURER to pick a test for each vendor: always true, a
 * reflection call, or a system feature flag. When a notch is found, the height comes from the
 * platform "status_bar_height" dimension. That height is then returned whole, or reduced by 48
 * pixels and clamped at zero.
 */
package com.weldania.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/************************************
 * Package com.weldania.base.utils
 * 状态栏长度
 ************************************/
public class StatusBarHelper {
    private static StatusBarHelper instance;

    public static StatusBarHelper getInstance() {
        if (instance == null) {
            instance = new StatusBarHelper();
        }
        return instance;
    }

    /**
     * 按厂商判断是否刘海屏
     */
    private boolean hasNotchByVendor(Activity activity, String manufacturer) {
        // Any manufacturer not listed here, and any reflection call that fails, counts as having
        // no notch.
        switch (manufacturer) {
            case "xiaomi":
                return true;
            case "huawei":
                return hasHuaweiNotch(activity);
            case "vivo":
                return hasVivoNotch(activity);
            case "oppo":
                return activity.getPackageManager()
                        .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            default:
                return false;
        }
    }

    /**
     * Every Throwable from loading or invoking the vendor class is swallowed, so on other devices
     * this returns false.
     */
    private boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> huaweiNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = huaweiNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(huaweiNotchSizeUtil);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return ret;
    }

    private boolean hasVivoNotch(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class<?> FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The argument is passed as given to the vendor's isFeatureSupport; an error here
            // leaves the result false.
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return ret;
    }

    private int statusBarHeight = 0;

    /**
     * 刘海屏返回状态栏高度,否则返回0
     *
     * @param activity
     * @param isPxNowSize
     * @return
     */
    public int getStatusBarHeight(Activity activity, boolean isPxNowSize) {
        // Lowercased so the string cases in hasNotchByVendor match however the device reports its
        // maker.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (statusBarHeight != 0) {
            if (!"oppo".equals(manufacturer) && isPxNowSize) {
                return statusBarHeight;
            } else {
                // The same rule as below applies to a stored non-zero height, and the result is
                // clamped so it never goes below zero.
                return statusBarHeight - 48 < 0 ? 0 : statusBarHeight - 48;
            }
        } else {
            if (hasNotchByVendor(activity, manufacturer)) {
                // Looks up the platform's own dimension by name; an id of 0 means it was not
                // found, and 0 is returned.
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    int height = activity.getResources().getDimensionPixelSize(resourceId);
                    //oppo 或 isPxNowSize 为 false 时减去48像素
                    if (!"oppo".equals(manufacturer) && isPxNowSize) {
                        return height;
                    } else {
                        return height - 48 < 0 ? 0 : height - 48;
                    }
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

}
