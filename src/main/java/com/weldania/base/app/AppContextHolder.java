/*
 * Keeps process-wide Android objects in static fields: an application Context, the "config"
 * private SharedPreferences, a Handler with the id of the thread that built it, and live lists of
 * activities and dialog entries. init must run before any add or remove call, because both lists
 * stay null until then. The object from getInstance holds no state of its own, since every field
 * and accessor is static.
 */
package com.weldania.base.app;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 管理Application上下文
 * 全局唯一的Application上下文持有者。
 * 提供访问Context、Handler、SharedPreferences等全局对象的方法。
 * 提供管理Activity和Dialog列表的方法
 */
public class AppContextHolder {

    private static volatile AppContextHolder instance;
    private static Context context;
    private static SharedPreferences sharedPreferences;
    private static long mainThreadId;
    private static Handler handler;
    /**
     * A plain ArrayList with no locking; getActivities hands out this same list, so every caller
     * shares it and can change it.
     */
    private static List<FragmentActivity> activities;
    /**
     * Each entry is a map from a weak dialog reference to a Float; removeDialog finds the entry
     * through the map's equals.
     */
    private static List<Map<WeakReference<Dialog>, Float>> dialogs;

    public static AppContextHolder getInstance(){
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder();
                }
            }
        }
        return instance;
    }

    public static SharedPreferences getSharedPreferences(){
        return sharedPreferences;
    }

    public static Context getContext(){
        return context;
    }

    public static long getMainThreadId(){
        return mainThreadId;
    }

    public static Handler getHandler(){
        return handler;
    }
    public static List<FragmentActivity> getActivities() {
        return activities;
    }

    public static void addActivity(FragmentActivity t){
        activities.add(t);
    }

    public static void removeActivity(FragmentActivity t){
        activities.remove(t);
    }
    public static List<Map<WeakReference<Dialog>, Float>> getDialogs() {
        return dialogs;
    }

    public static void addDialog(Map<WeakReference<Dialog>, Float> t){
        dialogs.add(t);
    }

    public static void removeDialog(Map<WeakReference<Dialog>, Float> t){
        dialogs.remove(t);
    }

    /**
     * 初始化应用程序上下文对象，包括Context、SharedPreferences、Handler、Activity列表和Dialog列表
     */
    public void init(Context context){
        AppContextHolder.context = context;
        sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Only the first init creates the Handler and records the thread id; later calls keep both
        // but still replace context and preferences. The no-argument Handler binds to the calling
        // thread's Looper, so that thread needs one, and mainThreadId is the main thread's id only
        // when init runs there.
        if(handler==null){
            handler = new Handler();
            mainThreadId = android.os.Process.myTid();
        }
        if(activities==null){
            activities = new ArrayList<>();
        }
        if(dialogs==null){
            dialogs = new ArrayList<>();
        }
    }


}
