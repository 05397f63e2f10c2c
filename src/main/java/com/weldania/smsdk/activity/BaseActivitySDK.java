/*
 * Base for the SDK's activities: onCreate loads preferences, stores a dial code for the device
 * country, then calls the initData, initViews and initListeners hooks in that order. Any exception
 * thrown during creation, including one from those hooks, is logged and swallowed instead of
 * crashing the activity. It also owns a loading dialog with a timer that hides it after a timeout,
 * and it adjusts window flags on orientation changes. When destroyed, it removes itself from the
 * session and cancels its dialog and timers.
 */
package com.weldania.smsdk.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.SdkSession;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.myview.DialogLoadSDK;
import com.weldania.smsdk.utils.CountryCodeUtils;
import com.weldania.smsdk.utils.DialogUtil2;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivitySDK extends FragmentActivity {
    public SharedPreferences preferences;
    private DialogLoadSDK loadingDialog;
    /**
     * Stays true until saveSystemAreaCode has written the code for this instance. Each new
     * activity starts with true again, so every creation rewrites the value.
     */
    private boolean areaCodeSaved = true;
    private Timer timeoutTimer;
    private LoadingTimeoutTask timeoutTask;
    private static final int API_LEVEL_M = 23;

    private void setFullScreenFlags() {
        int apiLevel = Build.VERSION.SDK_INT;
        // API 12 to 18 get only the value of View.GONE as visibility flags. API 19 and up hide the
        // status and navigation bars in immersive mode and add a translucent navigation bar.
        if (apiLevel > 11 && apiLevel < 19) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE;

            this.getWindow().getDecorView().setSystemUiVisibility(flags);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // A subclass can set preferences before this point; only a null value is filled in
            // from AppManager.
            if (preferences == null) {
                preferences = AppManager.getInstance().getPrefs();
            }
            saveSystemAreaCode();
            initData();
            initViews();
            initListeners();
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getExceptionInfo(e));
        }

    }

    private void saveSystemAreaCode() {
        if (areaCodeSaved) {
            String country = Locale.getDefault().getCountry();
            // commit writes synchronously, so the code is stored before initData runs.
            preferences.edit().putString("system_area_code", CountryCodeUtils.getInstance()
                    .getCountryCode(country))
                    .commit();
            areaCodeSaved = false;
        }
    }

    /**
     * hideLoading runs first, so any earlier dialog and its timer are dropped before the new ones
     * start. The dialog hides itself after 8000 ms unless hideLoading is called sooner.
     */
    public void showLoading(Activity activity) {
        hideLoading();
        loadingDialog = new DialogLoadSDK(activity, R.style.X7DialogLoad);
        loadingDialog.show();
        timeoutTimer = new Timer();
        timeoutTask = new LoadingTimeoutTask();
        timeoutTimer.schedule(timeoutTask, 8000);
    }

    /**
     * Works like showLoading but uses the caller's timeout instead of 8000 ms.
     */
    public void showLoadingWithTimeout(Activity activity, long timeoutMs) {
        hideLoading();
        loadingDialog = new DialogLoadSDK(activity, R.style.X7DialogLoad);
        loadingDialog.show();
        timeoutTimer = new Timer();
        timeoutTask = new LoadingTimeoutTask();
        // timeoutMs is in milliseconds.
        timeoutTimer.schedule(timeoutTask, timeoutMs);
    }

    /**
     * Cancelling the timer drops a pending timeout, but timeoutTask still points to the last task,
     * which LoadingTimeoutTask uses to spot stale runs.
     */
    public void hideLoading() {
        // The timeout timer is cancelled along with the dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * The argument is not used; the result is null until showLoading or showLoadingWithTimeout has
     * run.
     */
    public DialogLoadSDK getLoadingDialog(Activity baseActivity) {
        return loadingDialog;
    }

    /**
     * Fires on the timer thread and posts the hiding to the UI thread.
     */
    class LoadingTimeoutTask extends TimerTask {
        final BaseActivitySDK activity = BaseActivitySDK.this;

        LoadingTimeoutTask() {

        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A run posted before a newer showLoading replaced timeoutTask finds itself no
                    // longer current and returns, leaving the new dialog and its timeout in place.
                    if (activity.timeoutTask != LoadingTimeoutTask.this) {
                        return;
                    }
                    activity.hideLoading();
                    activity.timeoutTimer.cancel();
                    activity.timeoutTask.cancel();
                }
            });
        }

    }

    /**
     * Empty hooks that onCreate calls in this order: initData, initViews, initListeners.
     */
    public void initData() {
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    protected void onExtraInit() {
    }

    /**
     * Finishes the given activity, which need not be this one.
     */
    public void finishSdkActivity(BaseActivitySDK baseActivity) {
        baseActivity.finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        LogUtils.log("baseAct onKeyDown");
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Removes this activity from the session, ends the loading dialog and its timeout, and asks
     * DialogUtil2 to cancel the timers it holds for this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkSession.getInstance().removeActivity(this);
        hideLoading();
        DialogUtil2.getInstance().cancelTimers(this);
    }

    /**
     * Landscape lets the window extend past the screen with FLAG_LAYOUT_NO_LIMITS; portrait clears
     * that flag and the full-screen flag.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            getWindow().setAttributes(layoutParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams local = getWindow().getAttributes();
            local.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(local);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            @NonNull
            String[] strings,
            @NonNull
            int[] ints
    ) {
        super.onRequestPermissionsResult(requestCode, strings, ints);
    }
}
