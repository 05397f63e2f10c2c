/*
 * Installs itself as the process-wide default uncaught-exception handler. On any uncaught
 * throwable it logs the stack trace and, if external-storage write permission is granted, writes
 * the throwable through the base CrashHandler. It then finishes the known activities and exits the
 * process. One lazily created instance is shared through getInstance.
 */
package com.weldania.smsdk.app;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.utils.AppUtils2;

import java.util.List;

/**
 *  包含UncaughtExceptionHandler和异常信息保存功能
 *
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Default handler that was in place when install ran, or null if none was set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private static volatile CrashHandler instance;

    public static CrashHandler getInstance() {
        // Double-checked locking: the volatile field lets threads that skip the lock see a fully
        // constructed instance.
        if (null == instance) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 设置为默认的未捕获异常处理器
     */
    public void install() {
        // The previous default has to be read before the next call replaces it with this handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        LogUtils.error("程序出现异常，异常详细信息如下: \r\n" + LogUtils.getStackTraceString(ex));

        ex.printStackTrace();

        //保存日志
        int permission_write_external = ContextCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without the permission the throwable is only logged and printed, not written by the base
        // CrashHandler.
        if (permission_write_external == PackageManager.PERMISSION_GRANTED) {
            com.weldania.base.utils.CrashHandler.getInstance().writeThrowable(ex);
        }

        finishAllAndExit();
    }


    public void finishAllAndExit() {
        // Finishes every activity in the AppUtils2 stack, then AppManager's last and init
        // activities. Any exception is caught and logged, so System.exit below is still reached.
        try {
            List<FragmentActivity> activitylist = AppUtils2.getActivityStack();
            if (activitylist != null && activitylist.size() >= 1) {
                for (int i = 0; i < activitylist.size(); i++) {
                    FragmentActivity activity = activitylist.get(i);
                    activity.finish();
                }
            }
            Activity loginActivity = AppManager.getInstance().getInitActivity();
            Activity activity = AppManager.getInstance().getLastActivity();
            if (null != activity) {
                activity.finish();
            }
            if (null != loginActivity) {
                loginActivity.finish();
            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTraceString(e));
        }

        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
