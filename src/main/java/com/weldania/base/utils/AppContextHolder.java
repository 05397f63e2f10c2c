/*
 * Gives app-wide access to the Context, resources, main-thread Handler, preferences and the
 * activity and dialog lists, mostly through static methods that forward to
 * com.weldania.base.app.AppContextHolder. Unit conversions, string and color lookups and
 * main-thread posting are built on those forwarded values. A lazily created singleton also keeps
 * four plain references: the current Activity, a TextDescribable page observer, a TextTransformer
 * dialog callback and an ActivityCallback. These are set and read without locking, so callers
 * decide when to set and clear them.
 */
package com.weldania.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;


import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/***********************************
 * Package  com.weldania.base.utils
 * 保存全局共享信息
 ***********************************/
public class AppContextHolder {

    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a reference to
     * a partly built instance.
     */
    private static volatile AppContextHolder instance;
    public static AppContextHolder getInstance() {
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Every resource, string, screen and conversion helper below goes through this Context, so all
     * of them depend on the app-level holder having a Context.
     */
    public static Context getContext() {
        return com.weldania.base.app.AppContextHolder.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static long getMainThreadId(){
        return com.weldania.base.app.AppContextHolder.getMainThreadId();
    }

    public static Handler getMainHandler(){
        return com.weldania.base.app.AppContextHolder.getHandler();
    }

    /**
     * Runs the task inline when the calling thread's id matches the recorded main thread id;
     * otherwise the task is posted to the main Handler and runs later.
     */
    public static void runOnUiThread(Runnable runnable){
        if(android.os.Process.myTid() == getMainThreadId()){
            runnable.run();
        }else{
            getMainHandler().post(runnable);
        }
    }

    public static int getScreenWidth() {
        //屏幕宽度
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dpToPx(int dp){
        return dpToPx((float)dp);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.75 is 27.5, plus
     * 0.5 gives 28.
     */
    public static int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Reverses dpToPx with the same rounding: 28px at density 2.75 is about 10.18, plus 0.5
     * truncates to 10.
     */
    public static int pxToDp(int px) {
        return (int) (px / getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses scaledDensity rather than density, so the result also follows the user's font scale
     * setting.
     */
    public static int spToPx(float sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static String getString(@StringRes int id) {
        return getResources().getString(id);
    }

    public static String getString(@StringRes int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /** The name the update's package is downloaded under (ApkDownloader.getApkPath makes its file from it). */
    public static String getDownloadPath() {
        return getPackageName();
    }

    public static String[] getStringArray(@ArrayRes int id) {
        return getResources().getStringArray(id);
    }

    public static int getColor(@ColorRes int id) {
        return getResources().getColor(id);
    }

    public static void postDelayed(Runnable r, long delayMillis){
        getMainHandler().postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r){
        getMainHandler().removeCallbacks(r);
    }

    public static void startActivity(Intent intent){
        getContext().startActivity(intent);
    }

    public static SharedPreferences getPreferences(){
        return com.weldania.base.app.AppContextHolder.getSharedPreferences();
    }

    //用于保存所有的Activity
    public static List<FragmentActivity> getActivities(){
        return com.weldania.base.app.AppContextHolder.getActivities();
    }
    public static void addActivity(FragmentActivity activity){
        com.weldania.base.app.AppContextHolder.addActivity(activity);
    }
    public static void removeActivity(FragmentActivity activity){
        com.weldania.base.app.AppContextHolder.removeActivity(activity);
    }

    public static List<Map<WeakReference<Dialog>, Float>> getDialogs(){
        return com.weldania.base.app.AppContextHolder.getDialogs();
    }
    public static void addDialogs(Map<WeakReference<Dialog>, Float> dialogMap){
        com.weldania.base.app.AppContextHolder.addDialog(dialogMap);
    }
    public static void removeDialogs(Map<WeakReference<Dialog>, Float> dialogMap){
        com.weldania.base.app.AppContextHolder.removeDialog(dialogMap);
    }



    /**
     * Instance state, unlike the static helpers above; it lives only in the singleton from
     * getInstance.
     */
    private Activity currentActivity;
    private TextDescribable pageObserver;
    private TextTransformer dialogCallback;
    private ActivityCallback lifecycleCallback;

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public TextDescribable getPageObserver() {
        return pageObserver;
    }

    public void setPageObserver(TextDescribable pageObserver) {
        this.pageObserver = pageObserver;
    }

    public TextTransformer getDialogCallback() {
        return dialogCallback;
    }

    public void setDialogCallback(TextTransformer dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    public ActivityCallback getLifecycleCallback() {
        return lifecycleCallback;
    }

    public void setLifecycleCallback(ActivityCallback lifecycleCallback) {
        this.lifecycleCallback = lifecycleCallback;
    }


}
