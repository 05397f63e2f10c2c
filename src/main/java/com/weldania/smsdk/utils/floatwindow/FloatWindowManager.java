/*
 * Controls the game's floating-window mode from a single shared instance. The two dialogs lead
 * into requestPermissionAndEnable. That method either sends the user to overlay permission
 * settings or stores "float_window_mode_turn_on" as true and notifies registered observers.
 * attachToActivity captures the top activity's content frame and its first child.
 * attachFloatWindow then removes that child, requests game info and starts FloatWindowService. The
 * stored activity is overwritten by each entry point and later used by relaunchActivity and
 * removeAllAppTasks, so one of those entry points must run before them.
 */
package com.weldania.smsdk.utils.floatwindow;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.SMFloatWindowModeObserver;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.myview.DialogForSwitchButton;
import com.weldania.smsdk.service.FloatWindowService;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.AppLifecycleManager;
import com.weldania.smsdk.utils.MiuiUtils;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.http.SdkApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FloatWindowManager {
    /**
     * Request code passed to startActivityForResult when the overlay settings screen is opened
     * from the permission flow, so the returning result carries this value.
     */
    private static final int REQUEST_CODE_OVERLAY = 19;

    /**
     * Set to true when the user presses either button of the open-mode dialog; callers read or
     * reset it through getUserChoiceMade and setUserChoiceMade.
     */
    private boolean userChoiceMade;

    /**
     * The content frame and its first child, both captured by attachToActivity; attachFloatWindow
     * removes the child from the frame when it starts the service.
     */
    private ViewGroup contentRoot;
    private View contentChild;

    /**
     * Most recent Activity given to requestPermissionAndEnable, either dialog or attachToActivity;
     * attachFloatWindow, relaunchActivity and removeAllAppTasks read it.
     */
    private Activity activity;

    /**
     * Only used by isFloatWindowAvailable; stays false until setFloatWindowAllowed(true) is
     * called.
     */
    private boolean floatWindowAllowed;

    /**
     * Created lazily by addObserver; stays null until the first observer is added.
     */
    private List<SMFloatWindowModeObserver> observers;

    private volatile static FloatWindowManager instance; //声明成 volatile
    public static FloatWindowManager getInstance() {
        if (instance == null) { //双重检测机制
            synchronized (FloatWindowManager.class) { //同步锁
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * On API 23+, missing overlay permission, or missing background-popup permission where
     * MiuiUtils.isXiaomi() holds, shows a toast, opens a settings screen and returns without
     * enabling. Below 23 on such devices without overlay permission, it opens MiuiUtils'
     * permission screen and returns. Only when no check fails does it store the mode as on and
     * notify observers, so enabling needs another call after the user grants permission.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void requestPermissionAndEnable(Activity mActivity) {
        activity = mActivity;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(mActivity) ||
                    (MiuiUtils.isXiaomi() && !MiuiUtils.hasBackgroundPopupPermission(mActivity))) {

                // The longer toast, which also mentions the popup alert, is shown only when the
                // background-popup check is what failed.
                if (MiuiUtils.isXiaomi() && !MiuiUtils.hasBackgroundPopupPermission(mActivity)) {
                    ToastUtils.showOnMainThread(mActivity, AppContextHolder.getString(R.string.x7_open_suspension_permission_and_alert), Toast.LENGTH_LONG);
                } else {
                    ToastUtils.showOnMainThread(mActivity, AppContextHolder.getString(R.string.x7_open_suspension_permission), Toast.LENGTH_LONG);
                }

                Intent intent;
                // When getMiuiVersionName() equals "V11", the app details settings screen is
                // opened instead of the overlay permission screen.
                if (MiuiUtils.isXiaomi() && "V11".equals(MiuiUtils.getMiuiVersionName())) {
                    intent = new Intent(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + AppUtils2.getPackageName())));
                } else {
                    intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppUtils2.getPackageName()));
                }
                mActivity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);

                return;
            }
        } else if (MiuiUtils.isXiaomi() && !OverlayPermission.canDrawOverlays(mActivity)) {
            MiuiUtils.openPermissionSettings(mActivity);

            return;
        }

        // Persisted flag that notifyObservers reads back; it is written only on this path, after
        // every permission check has passed.
        AppContextHolder.getPreferences().edit().putBoolean("float_window_mode_turn_on", true).apply();

        notifyObservers();
    }

    /**
     * Returns at once while FloatWindowService.isRunning is true, and does nothing below API 23.
     * Without overlay permission it only shows a toast and opens settings. With permission it
     * detaches the placeholder child, requests game info and starts the service. contentRoot,
     * contentChild and activity must already be set, which attachToActivity does.
     */
    private void attachFloatWindow(String title) {

        if (FloatWindowService.isRunning) {
            return;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                ToastUtils.showOnMainThread(activity, AppContextHolder.getString(R.string.x7_no_permission), Toast.LENGTH_SHORT);
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppUtils2.getPackageName()));
                activity.startActivityForResult(intent, 2);
            } else {
                // 删除占位 自己展示
                contentRoot.removeView(contentChild);
                //接口请求
                String gameId = AppUtils2.getSharedPreferences().getString("game_id", "");
                // The stored game_id, or an empty string if none is stored, is sent without
                // waiting for a reply; the service starts right after.
                FloatWindowManager.getInstance().requestGameInfo(activity,gameId,title);
                activity.startService(new Intent(activity, FloatWindowService.class));
            }
        }
    }

    /**
     * Sends the float-window game request through SdkApiClient with a new RequestHelper. Both
     * outcomes are only logged; nothing is stored or returned to the caller.
     */
    private void requestGameInfo(Activity activity, String gameId, String title) {
        RequestHelper requestHelper = new RequestHelper();
        SdkApiClient.getInstance().requestFloatWindowGame(activity, requestHelper, gameId, title, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("游戏悬浮窗: " + e);
            }

            @Override
            public void onSuccess(Call call, String response) {
                LogUtils.d("游戏悬浮窗: " + response);
            }
        });

    }

    /**
     * Two-button prompt. Confirming dismisses the dialog and runs the permission flow. Declining
     * stores the mode as off, notifies observers and dismisses. Either button sets userChoiceMade.
     */
    public void showOpenModeDialog(Activity mActivity) {
        activity = mActivity;

        DialogFor2Button dialog = new DialogFor2Button(mActivity, R.style.X7WhiteDialog) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void sureClick() {
                dismiss();

                userChoiceMade = true;

                requestPermissionAndEnable(activity);
            }

            @Override
            public void cancelClick() {
                userChoiceMade = true;

                AppContextHolder.getPreferences().edit().putBoolean("float_window_mode_turn_on", false).apply();

                notifyObservers();

                dismiss();
            }
        };

        // Back and outside taps are disabled, so the dialog closes only through a button, and that
        // button is what records the choice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setDataForDialog(activity.getString(R.string.x7_open_game_float_window_mode),
                activity.getString(R.string.x7_open_game_float_window_mode_description),
                activity.getString(R.string.x7_open_game_float_window_mode_on),
                activity.getString(R.string.x7_open_game_float_window_mode_off));
        dialog.show();
    }

    /**
     * Unlike the open-mode dialog, neither button dismisses this one or sets userChoiceMade.
     * Confirming runs the permission flow, and cancelling only re-sends the stored flag to
     * observers without changing it.
     */
    public void showSwitchDialog(Activity mActivity) {
        activity = mActivity;

        DialogForSwitchButton dialog = new DialogForSwitchButton(activity, R.style.X7WhiteDialog) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void sureClick() {
                requestPermissionAndEnable(activity);
            }

            @Override
            public void cancelClick() {
                notifyObservers();
            }
        };

        dialog.setDataForDialog(activity.getString(R.string.x7_float_window_mode_setting_title),
                activity.getString(R.string.x7_open_game_float_window_mode_on),
                activity.getString(R.string.x7_turn_off));
        dialog.show();
    }

    /**
     * The content frame is taken from AppLifecycleManager's top activity, not from mActivity, so
     * the two may be different activities.
     */
    public void attachToActivity(Activity mActivity, String title) {

        activity = mActivity;

        contentRoot = AppLifecycleManager.getInstance().getTopActivity()
                .findViewById(android.R.id.content);
        contentChild = contentRoot.getChildAt(0);

        getInstance().attachFloatWindow(title);
    }

    /**
     * Looks for this package's entry in the running-process list by process name. Any importance
     * other than IMPORTANCE_FOREGROUND counts as background. If no entry matches, it returns
     * false.
     */
    public boolean isInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                LogUtils.i(context.getPackageName() + ": 此appimportace =" + appProcess.importance + ",context" +
                        ".getClass().getName()=" + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    LogUtils.i(context.getPackageName() + ": 处于后台" + appProcess.processName);
                    return true;
                } else {
                    LogUtils.i(context.getPackageName() + ":处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    public boolean getUserChoiceMade() {
        return userChoiceMade;
    }

    public void setUserChoiceMade(boolean choiceMade) {
        userChoiceMade = choiceMade;
    }

    public ViewGroup getContentRoot() {
        return contentRoot;
    }

    public View getContentChild() {
        return contentChild;
    }

    /**
     * Starts the stored activity's class again as a new or reset task; activity must have been set
     * by an earlier entry point.
     */
    public void relaunchActivity() {
        Intent intent = new Intent();
        // Uses the stored activity's fully qualified class name, which may lie outside the
        // application package.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        String packageName = AppUtils2.getPackageName();
        String className = activity.getClass().getName();
        ComponentName cn = new ComponentName(packageName, className);

        intent.setComponent(cn);
        activity.startActivity(intent);
    }

    /**
     * Finishes and removes each task that getAppTasks reports for this app, reached through the
     * stored activity's application context.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void removeAllAppTasks() {
        ActivityManager manager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
        for (ActivityManager.AppTask task : appTasks) {
            task.finishAndRemoveTask();
        }
    }

    /**
     * True only when this is not a cloud game and setFloatWindowAllowed(true) was called.
     */
    public boolean isFloatWindowAvailable() {
        return !CloudGameManager.isCloudGame() && floatWindowAllowed;
    }

    public void setFloatWindowAllowed(boolean allowed) {
        floatWindowAllowed = allowed;
    }

    /**
     * Reads float_window_mode_turn_on once, defaulting to false, and passes the same value to each
     * observer. The loop runs over a copy, so an observer that registers another during its
     * callback does not disturb the iteration. Does nothing when no observer has been added.
     */
    public synchronized void notifyObservers() {
        if (observers != null && observers.size() > 0) {
            boolean isFloatWindowMode = AppContextHolder.getPreferences().getBoolean("float_window_mode_turn_on", false);

            List<SMFloatWindowModeObserver> observers = new ArrayList<>(this.observers.size());
            observers.addAll(this.observers);
            for (SMFloatWindowModeObserver observer : observers) {
                observer.onFloatWindowModeChanged(isFloatWindowMode);
            }
        }
    }

    /**
     * Skips an observer that is already present (compared with equals), so registering twice still
     * gives one callback per notification.
     */
    public synchronized void addObserver(SMFloatWindowModeObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

}
