/*
 * Works out a top inset height for an activity from the system status_bar_height dimension and the
 * device maker. Non-fullscreen callers get a non-zero height only on phones detected as having a
 * notch; detection branches on Build.MANUFACTURER, using vendor classes loaded by reflection for
 * vivo and HUAWEI, a package-manager feature for OPPO, and a fixed true for Xiaomi.
 */
package com.netease.nim.uikit.x7.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class LiuhaiBangUtils {

    private static LiuhaiBangUtils bangUtils;

    /**
     * Created lazily on first call; the instance keeps no state of its own.
     */
    public static LiuhaiBangUtils getInstance() {
        if (bangUtils == null) bangUtils = new LiuhaiBangUtils();

        return bangUtils;
    }

    /**
     * 判断手机是否是刘海屏
     */
    private boolean isLiHaiPhone(Activity activity, String manufacturer) {
        boolean isLiHai = false;
        // Matching is exact and case-sensitive; any other maker string leaves the result false.
        switch (manufacturer) {
            case "vivo": {
                isLiHai = isNotchPhoneVivo(activity);
            }
            break;
            case "HUAWEI": {
                isLiHai = hasNotchInScreen(activity);
            }
            break;
            case "OPPO": {
                isLiHai = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            }
            break;
            case "Xiaomi": {
                isLiHai = true;
            }
            break;
        }
        return isLiHai;
    }

    /**
     * vivo官方
     */
    private boolean isNotchPhoneVivo(Activity activity) {
        boolean hasNotchInScreen = false;
        // The vendor class and method are looked up by reflection, so on devices without them any
        // thrown error or exception yields false.
        try {
            ClassLoader cl = activity.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            hasNotchInScreen = (boolean) get.invoke(FtFeature, 0x00000020);

        } catch (ClassNotFoundException e) {
            hasNotchInScreen = false;
        } catch (NoSuchMethodException e) {
            hasNotchInScreen = false;
        } catch (Exception e) {
            hasNotchInScreen = false;
        } catch (Throwable e) {
            hasNotchInScreen = false;
        }
        return hasNotchInScreen;
    }

    /**
     * HUAWEI
     */
    private boolean hasNotchInScreen(Context context) {
        boolean isLiHai = false;
        // Same reflective pattern as the vivo check, calling a no-argument static method; any
        // failure gives false.
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            isLiHai = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            isLiHai = false;
        } catch (NoSuchMethodException e) {
            isLiHai = false;
        } catch (Exception e) {
            isLiHai = false;
        } catch (Throwable e) {
            isLiHai = false;
        }
        return isLiHai;
    }

    /**
     * 获取状态栏高度
     */
    public int getStateBarHeight(Activity activity, boolean isFullScreen) {
        String manufacturer = Build.MANUFACTURER;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing dimension resource gives an id of 0, so the method returns 0.
        if (resourceId > 0) {
            int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

            if (isFullScreen) return statusBarHeight;
            else {
                if (!isLiHaiPhone(activity, manufacturer)) return 0;

                else if ("OPPO".equals(manufacturer) && !isFullScreen) {
                    // OPPO notch phones get the status bar height minus 48, floored at 0, e.g. 84
                    // becomes 36 and 40 becomes 0.
                    int oppoStateBarHeight = statusBarHeight - 48;
                    if (oppoStateBarHeight < 0) oppoStateBarHeight = 0;

                    return oppoStateBarHeight;
                } else return statusBarHeight;
            }
        } else {
            return 0;
        }
    }
}
