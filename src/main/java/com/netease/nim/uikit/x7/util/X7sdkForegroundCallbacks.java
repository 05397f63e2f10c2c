/*
 * Tracks whether the app is in the foreground by watching activity resumes and pauses, and tells
 * registered listeners on each transition. A resume sets foreground at once and cancels any
 * pending check. A pause schedules a check CHECK_DELAY ms later that declares background only if
 * no activity resumed in between, so moving between activities fires nothing. One shared instance
 * is created lazily, and get(Application) registers it with the application.
 */
package com.netease.nim.uikit.x7.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.weldania.base.utils.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听应用进入前台 / 后台, 并通知已注册的 Listener
 */

@SuppressLint("NewApi")
public class X7sdkForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Milliseconds between a pause and the background check; it must exceed the gap between one
     * activity pausing and the next resuming.
     */
    public static final long CHECK_DELAY = 100;

    //返回应用是否进入前台运行状态
    public boolean isForeground() {
        return foreground;
    }

    //返回应用是否进入后台运行状态
    public boolean isBackground() {
        return !foreground;
    }

    public interface Listener {
        //应用进入前台时回调
        public void onBecameForeground();

        //应用进入后台时回调
        public void onBecameBackground();

    }


    //回调接口list方便管理监听
    private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();


    /**
     * foreground starts false, so the first resume reports onBecameForeground.
     */
    private boolean foreground = false, paused = true;

    /**
     * The no-argument Handler binds to the creating thread's looper, so the instance must first be
     * created on a looper thread such as the main thread.
     */
    private Handler handler = new Handler();

    /**
     * The pending background check, kept so that a later resume or pause can cancel it.
     */
    private Runnable check;

    /**
     * Set by init; get reads it so that registration happens through init only once.
     */
    private boolean registered = false;

    /**
     * 单例获取
     *
     */
    private static X7sdkForegroundCallbacks instance;

    // 同步阻塞单例
    public synchronized static X7sdkForegroundCallbacks getInstance() {
        // synchronized makes concurrent first calls share a single instance.
        if (instance == null) {
            instance = new X7sdkForegroundCallbacks();

        }
        return instance;
    }

    /**
     * 获取, 首次获取时注册生命周期回调
     *
     */
    public static X7sdkForegroundCallbacks get(Application application) {

        // If getInstance() already created the instance, init still runs once to register the
        // callbacks.
        if (instance == null || !instance.registered) {

            instance = getInstance();
            instance.init(application);

        }
        return instance;
    }

    /**
     * 注册生命周期回调
     *
     */
    public void init(Application application) {

        // Registers the shared instance rather than this. init has no guard against repeated
        // registration; get checks registered first.
        if (instance == null) {

            instance = getInstance();
        }
        application.registerActivityLifecycleCallbacks(instance);
        instance.registered = true;
    }

    /**
     * 设置全局存储activity map
     */
    private static Map<String, Activity> actMap;


    //添加全局listener
    public void addListener(Listener listener) {

        //将回调接口传进来放到这个list中
        listeners.add(listener);

    }

    //移除全局listener
    public void removeListener(Listener listener) {

        listeners.remove(listener);
    }


    @Override
    public void onActivityResumed(Activity activity) {

        try {
            paused = false;
            // The previous state is read before foreground is set, so listeners fire only on a
            // background-to-foreground change.
            boolean wasBackground = !foreground;
            foreground = true;

            // Cancelling the check stops an earlier pause from reporting background after this
            // resume.
            if (check != null)
                handler.removeCallbacks(check);

            if (wasBackground) {

                // CopyOnWriteArrayList lets listeners add or remove listeners during these
                // callbacks.
                for (Listener l : listeners) {
                    l.onBecameForeground();
                }

            }
        } catch (Exception e) {
            // An exception from one listener stops the remaining listeners, while foreground stays
            // true.
            LogUtils.log("onActivityResumed 的 Listener threw exception!:"+ LogUtils.stackTraceOf(e));


        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

        try {
            paused = true;

            // Drops any earlier pending check so that only one check is pending.
            if (check != null)
                handler.removeCallbacks(check);

            // 延迟检查, 期间没有新的 Activity 恢复则视为进入后台
            handler.postDelayed(check = new Runnable() {
                @Override
                public void run() {
                    // Example: A pauses and B resumes within 100 ms, so paused becomes false, the
                    // check is removed and nothing fires. If nothing resumes, foreground becomes
                    // false and each listener is told once.
                    if (foreground && paused) {
                        foreground = false;

                        for (Listener listener : listeners) {
                            listener.onBecameBackground();
                        }
                    }


                }
            }, CHECK_DELAY);
        } catch (Exception e) {
            LogUtils.log("onActivityPaused的Listener threw exception!:" + LogUtils.stackTraceOf(e));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    public void onActivityDestroyed(Activity activity) {
        // Entries keyed by the activity's toString are removed only when the map exists and is
        // non-empty.
        if (actMap != null && actMap.size() > 0) {
            actMap.remove(activity.toString());
        }
        // Each destroyed activity has its decor view cast to ViewGroup and all its children
        // removed.
        View decorView = activity.getWindow().getDecorView();
        ((ViewGroup)decorView).removeAllViews();
    }
}
