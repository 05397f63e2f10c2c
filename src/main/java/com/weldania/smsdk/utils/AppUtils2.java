/*
 * Static shortcuts reach the Android context, resources, shared preferences and the main handler
 * held by AppManager and SdkSession, so callers need no context of their own. Unit conversions
 * round to the nearest whole pixel, and message posting goes through the session's handler. Two
 * methods read version strings from an asset properties file. Each call looks up its object again
 * through the singletons at that moment, so AppManager and SdkSession must be set up before any
 * helper here runs.
 */
package com.weldania.smsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.weldania.smsdk.app.SdkSession;
import com.weldania.smsdk.app.AppManager;

import java.util.List;
import java.util.Properties;

/**
 * 通用的辅助功能块
 */
public class AppUtils2 {

    /**
     * Every helper here resolves through this application context from AppManager, so the
     * manager must hold a context before any of them is called.
     */
    public static Context getContext() {
        return AppManager.getInstance().getAppContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Returns the session's getThreadId value as a long, with no conversion here.
     */
    public static long getStartTime() {
        return SdkSession.getInstance().getThreadId();
    }

    /**
     *  获取handler
     * @return Handler
     */
    public static Handler getMainHandler() {
        return SdkSession.getInstance().getHandler();
    }

    /**
     * 根据dp值得到图片像素
     * @param dpValue dp值
     * @return int 像素值
     */
    public static int dp2px(int dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative results: 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        final float scale = getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * @param context
     *            上下文
     * @param pxValue
     *            像素
     * @return sp类型字体
     */
    public static int px2sp(Context context, float pxValue) {
        // Uses the caller's context rather than getContext, and scaledDensity so the user's font
        // size setting counts. For example, 42 px at scaledDensity 3.0 gives 14.0 + 0.5, so 14.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 像素转dp
     * @param pxValue 像素值
     * @return dp值
     */
    public static int px2dp(int pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Same rounding as dp2px in reverse: 100 px at density 3.0 gives 33.33 + 0.5, so 33.
        return (int)(pxValue / scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        //转成普通像素
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // For example, 14 sp at scaledDensity 3.0 gives 42.0 + 0.5, so 42.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * 格式化字符串
     * @param id 格式化id
     * @param formatArgs 参数列表
     * @return String
     */
    public static String getFormattedString(int id, Object... formatArgs) {
        return getResources().getString(id,formatArgs);
    }

    /**
     * 获取包名
     * @return String
     */
    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * 获取String数组
     * @param stringArray 数组id
     * @return String[]
     */
    public static String[] getStringArray(int stringArray) {
        return getResources().getStringArray(stringArray);
    }

    /**
     * @param colorStateList
     *            id
     * @return 颜色
     */
    public static int getColor(int colorStateList) {
        return getResources().getColor(colorStateList);
    }

    public static void postDelayedOnMain(Runnable runnable,long delayMillis) {
        // Runs the runnable on the session handler's thread after the delay. removeFromMain
        // cancels it only when given the same Runnable instance, and then drops every pending post
        // of it.
        getMainHandler().postDelayed(runnable,delayMillis);

    }
    public static void removeFromMain(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    public static void startActivity(Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // Intent.FLAG_ACTIVITY_NEW_TASK set on the intent by the caller.
        getContext().startActivity(intent);
    }

    /**
     * 获取Preference
     *
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferences() {
        return AppManager.getInstance().getPrefs();
    }

    /**
     * 获得Activity栈
     *
     * @return List
     */
    public static List<FragmentActivity> getActivityStack() {
        return SdkSession.getInstance().getActivityStack();
    }

    /**
     * 添加Activity
     *
     * @param activity Activity
     */
    public static void addActivity(FragmentActivity activity) {
        SdkSession.getInstance().addActivity(activity);
    }

    public static String getAppId() {
        return SdkSession.getInstance().resolveVersion();
    }

    /**
     * 获取最新版本号
     */
    public static String getLatestVersion() {
        // Reads the x7LatestVersion key. If the asset cannot be loaded, it prints to standard
        // output and returns a fixed string. If the key is absent, getProperty yields null.
        Properties prop = AssetHelper.getInstance().loadAssetProperties(getContext(), "appConfig.properties");
        if(prop==null){
            System.out.print("云雀的版本号资源文件配置不全,请对照文档配置");
            return "-0.000000000000000000000000";
        }
        String x7VersionForNotCN = prop.getProperty("x7LatestVersion");
        return x7VersionForNotCN;
    }

    public static String getVersionByRegion() {
        // The properties file is loaded first, and the x7sd.txt asset is read only when that load
        // succeeds. When that text is empty or was not read, the properties decide the result.
        Properties prop = AssetHelper.getInstance().loadAssetProperties(getContext(), "appConfig.properties");
        String region = null;
        if (prop != null) {
            region = AssetHelper.getInstance().readAssetText(getContext(), "x7sd.txt");
        }
        if (StrUtilsSDK.isExitEmptyParameter(region)) {
            if(prop==null){
                System.out.print("云雀的版本号资源文件配置不全,请对照文档配置");
                return "-0.000000000000000000000000";
            }
            // isSessionValid picks the key: true reads x7VersionForNotCN, false reads
            // x7VersionForCN, and either yields null if missing.
            if (com.weldania.smsdk.app.AppManager.getInstance().isSessionValid) {
                region = prop.getProperty("x7VersionForNotCN");
            } else {
                region = prop.getProperty("x7VersionForCN");
            }
        }
        return region;
    }
}
