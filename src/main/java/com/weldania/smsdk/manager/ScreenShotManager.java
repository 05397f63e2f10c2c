/*
 * Shows a dialog with the screenshot's data after a screenshot is detected, and keeps it over
 * whichever activity is in front until a timer ends it. On each screenshot the callback waits 1 s
 * on the main thread, restarts the timer, stores the data and shows the dialog on the current
 * activity. The first showDialog registers activity lifecycle callbacks. From then on, pausing an
 * activity dismisses the dialog, and resuming one shows it again while shown is true. The timer
 * fires 5 s later and then every 5 s, each time dismissing and clearing shown, which ends the
 * re-show cycle.
 */
package com.weldania.smsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.listener.ScreenShotListener;
import com.weldania.smsdk.myview.dialog.ScreenShotDialog;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenShotManager {
    private static volatile ScreenShotManager instance = null;
    private boolean shown;
    private String shotData;
    private ScreenShotDialog screenShotDialog;
    private Timer timer = null;
    private DismissTask timerTask = null;
    private LifecycleCallbacks lifecycleCallbacks;
    private ScreenShotListener listener;
    private boolean enabled = true;
    /**
     * Used as both the first delay and the repeat period of DismissTask.
     */
    private final static long CHECK_INTERVAL = 5 * 1000;//截图弹窗自动关闭的间隔（毫秒）

    private ScreenShotManager() {

    }

    public static ScreenShotManager getInstance() {
        if (instance == null) {
            synchronized (ScreenShotManager.class) {
                if (instance == null) {
                    instance = new ScreenShotManager();
                }
            }
        }
        return instance;
    }


    private void registerLifecycle(Application application) {
        // Registers at most once per manager, and a null application is skipped.
        if (lifecycleCallbacks == null && application != null) {
            lifecycleCallbacks = new LifecycleCallbacks();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private void showScreenShotDialog(Activity context) {
        // A fresh dialog is built on every call so it belongs to the activity passed in. Its data
        // comes from shotData, so shotData must be set before this runs.
        if (screenShotDialog != null && screenShotDialog.isShowing()) {
            screenShotDialog.dismiss();
        }
        screenShotDialog = new ScreenShotDialog(context, R.style.Base_DialogLoadTransparency);
        screenShotDialog.setData(shotData);
    }

    /**
     * 定时关闭截图弹窗
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new DismissTask();
        }
        // A cancelled Timer, or a TimerTask that was already scheduled, throws
        // IllegalStateException when scheduled again. That is why the callback calls stopTimer
        // first, which nulls both so new ones are made here.
        if (timer != null && timerTask != null) timer.schedule(timerTask, CHECK_INTERVAL, CHECK_INTERVAL);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public synchronized void startListening() {
        // Stops the previous listener before replacing it, so only one observer stays active.
        if (listener != null) {
            listener.stopObserving();
        }
        listener = ScreenShotListener.create(AppContextHolder.getContext());
        listener.setCallback(new ScreenShotListener.ScreenshotCallback() {
            @Override
            public void onScreenshot(String data) {
                AppContextHolder.getMainHandler().postDelayed(() -> {
                    // Stopping before starting resets the 5 s countdown, so a new screenshot gets
                    // a full display period.
                    stopTimer();
                    startTimer();
                    shotData = data;
                    Activity activity = AppContextHolder.getInstance().getCurrentActivity();
                    showDialog(activity);
                }, 1000);
            }
        });
        listener.startObserving();
    }

    public synchronized void showDialog(Activity activity) {
        try {
            // Exceptions are caught, so a null current activity is only logged.
            registerLifecycle(activity.getApplication());
            showScreenShotDialog(activity);
            // The dialog was just created, so this always shows it and marks shown true.
            if (!screenShotDialog.isShowing()) {
                screenShotDialog.show();
                shown = true;
            }
        } catch (Exception e) {
            LogUtils.report(LogUtils.getStackTrace(e));
        }
    }

    public synchronized void dismissDialog() {
        try {
            if (screenShotDialog != null
                    && screenShotDialog.isShowing()) {
                screenShotDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtils.report(LogUtils.getStackTrace(e));
        }
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public String getShotData() {
        return shotData;
    }

    public void setShotData(String shotData) {
        this.shotData = shotData;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    class DismissTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so the dismiss is posted to the main thread. shown is
            // cleared right away, which stops any later resume from showing the dialog again.
            try {
                AppContextHolder.getMainHandler().post(() -> dismissDialog());
                shown = false;
            } catch (Exception e) {
                LogUtils.report(LogUtils.getStackTrace(e));
            }
        }
    }

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private LifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Shows the dialog on the resumed activity after 100 ms, so it follows the user across
            // activity switches.
            if (shown) {
                AppContextHolder.postDelayed(() -> {
                    showDialog(activity);
                }, 100);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Dismisses the dialog but leaves shown set, so the next resume shows it again.
            dismissDialog();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d("ScreenShot", "ActivityStop");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
