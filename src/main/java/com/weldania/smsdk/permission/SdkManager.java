/*
 * Holds activities behind a one-time permission declaration, using a boolean flag stored in
 * SharedPreferences. Until the flag is set, each created activity has its Instrumentation swapped
 * by reflection for a PermissionDeclareInstrumentation, and a PermissionActivity shows the
 * declaration dialog at once. init must run first, because it sets the application and preferences
 * the other methods use, and it registers for lifecycle callbacks only while the flag is false.
 * When a wrapper reports completion through finishDeclare, the flag is committed, all tracked
 * dialogs are dismissed, the callbacks are unregistered and the listener is told.
 */
package com.weldania.smsdk.permission;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.weldania.smsdk.activity.PermissionActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * 权限声明管理器
 */
public class SdkManager implements Application.ActivityLifecycleCallbacks {

    /**
     * This value is used both as the SharedPreferences file name and as the boolean key inside
     * that file.
     */
    private static final String DECLARE_KEY = "X7SDKPermissionDeclare";
    /**
     * A cached copy of the stored flag, read in init. The lifecycle callbacks do nothing once it
     * is true.
     */
    static boolean isDeclared = false;
    /**
     * The keys are weak, so tracked activities are not kept alive. WeakReference compares by
     * identity, so finding an activity means scanning the entries, as removeInstrumentation does.
     */
    private final Map<WeakReference<Activity>, PermissionDeclareInstrumentation> instrumentations =
            new HashMap<>();
    @Deprecated
    private int createdCount = 0;
    private SharedPreferences prefs;
    private DeclareListener listener;
    private Application application;

    private static volatile SdkManager instance;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        if (instance == null) {
                instance = new SdkManager();
        }
        return instance;
    }

    /**
     * A PermissionDeclareInstrumentation calls this back. Nothing changes unless the commit
     * succeeds, so a failed write leaves the dialogs and callbacks in place.
     */
    private void finishDeclare() {
        if (prefs.edit().putBoolean(DECLARE_KEY, true).commit()) {
            for (WeakReference<Activity> key : instrumentations.keySet()) {
                PermissionDeclareInstrumentation instrumentation = instrumentations.get(key);
                if (instrumentation != null) {
                    // key.get() is null if the activity was already collected, and that null is
                    // passed on as is.
                    instrumentation.dismissPermissionDeclareDialog(key.get());
                }
            }

            // After this no activity is tracked, and once the callbacks are unregistered, new
            // activities are no longer wrapped.
            instrumentations.clear();
            application.unregisterActivityLifecycleCallbacks(this);
            if (null != listener) {
                listener.onDeclareDismissed();
            }
        }
    }

    /**
     * Finds the entry whose referent equals the destroyed activity, removes it and dismisses its
     * dialog. Entries whose activity was collected are skipped. It returns null when nothing
     * matches or an exception is caught. The removal inside the loop is followed at once by a
     * return, so the loop never continues over the changed map.
     */
    private PermissionDeclareInstrumentation removeInstrumentation(Activity activity) {
        try {
            for (Map.Entry<WeakReference<Activity>, PermissionDeclareInstrumentation> entry :
                    instrumentations.entrySet()) {
                WeakReference<Activity> key = entry.getKey();
                Activity keyActivity = key.get();
                if (keyActivity != null && keyActivity.equals(activity)) {
                    PermissionDeclareInstrumentation instrumentation = instrumentations.remove(entry.getKey());
                    if (instrumentation != null) {
                        instrumentation.dismissPermissionDeclareDialog(activity);
                    }

                    return instrumentation;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private PermissionDeclareInstrumentation attachInstrumentation(Activity activity) {
        try {
            // Reads the activity's private framework field. If the field is missing or cannot be
            // reached, the exception is printed and null is returned, and onActivityCreated then
            // tracks nothing for that activity.
            Field field = Activity.class.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            Instrumentation instrumentation = (Instrumentation) field.get(activity);
            // An activity that reaches this point twice keeps its existing wrapper instead of
            // getting nested ones.
            if (!(instrumentation instanceof  PermissionDeclareInstrumentation)) {
                PermissionDeclareInstrumentation pdi =
                        new PermissionDeclareInstrumentation(instrumentation,
                                this::finishDeclare);
                field.set(activity, pdi);
                return pdi;
            } else {
                return (PermissionDeclareInstrumentation) instrumentation;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void hookActivityManager() {
        try {
            Field singletonField = null;
            Class<?> activityManagerClazz = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activityManagerClazz = Class.forName("android.app.ActivityTaskManager");
                singletonField =
                        activityManagerClazz.getDeclaredField("IActivityTaskManagerSingleton");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activityManagerClazz = Class.forName("android.app.ActivityManager");
                singletonField = activityManagerClazz.getDeclaredField("IActivityManagerSingleton");
            } else {
                activityManagerClazz = Class.forName("android.app.ActivityManagerNative");
                singletonField = activityManagerClazz.getDeclaredField("gDefault");
            }
            singletonField.setAccessible(true);
            Object singleton = singletonField.get(null);
            Class<?> singletonClazz = Class.forName("android.util.Singleton");
            final Field instanceField = singletonClazz.getDeclaredField("mInstance");
            instanceField.setAccessible(true);
            Object iActivityManager = instanceField.get(singleton);
            Class<?> iActivityManagerClazz = Class.forName("android.app.IActivityManager");
            Object proxy = Proxy.newProxyInstance(iActivityManager.getClass().getClassLoader(),
                    new Class[]{iActivityManagerClazz},
                    new ActivityManagerHook(iActivityManager));
            instanceField.set(singleton, proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This must run before any activity is created and before checkDeclared, because prefs and
     * application are set only here.
     */
    public void init(Application application) {
        this.application = application;
        prefs = application.getSharedPreferences(DECLARE_KEY, Context.MODE_PRIVATE);
        isDeclared = prefs.getBoolean(DECLARE_KEY, false);
        if (!isDeclared) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!isDeclared) {
            createdCount++;
            // Every created activity is wrapped, not just PermissionActivity, so finishDeclare can
            // later dismiss the dialog on each one.
            PermissionDeclareInstrumentation instrumentation = attachInstrumentation(activity);
            if (instrumentation != null) {
                instrumentations.put(new WeakReference<>(activity), instrumentation);
                if (activity instanceof PermissionActivity) {
                    instrumentation.showPermissionDeclareDialog(activity, false, 0);
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!isDeclared) {
            // Removes the entry so the map does not keep destroyed activities, and dismisses the
            // dialog tied to that activity.
            removeInstrumentation(activity);
        }
    }

    public void setListener(DeclareListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the stored flag again instead of the cached isDeclared, so it reflects a commit made
     * by finishDeclare. It needs init to have run, because prefs is set only there.
     */
    public boolean checkDeclared() {
        return prefs.getBoolean(DECLARE_KEY, false);
    }

    @Deprecated
    public boolean hasMultipleActivities() {
        return createdCount > 1;
    }

    @Deprecated
    private static final int LEGACY_FLAG = 0x01;

    private static class ActivityManagerHook implements InvocationHandler {
        private final Object target;

        public ActivityManagerHook(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            if (method.getName().equals("startActivity")) {
                for (Object o : args) {
                    if (o instanceof Intent) {
                        Intent intent = (Intent) o;
                        break;
                    }
                }

            }
            return method.invoke(target, args);
        }
    }
}
