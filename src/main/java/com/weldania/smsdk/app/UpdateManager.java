/*
 * Checks a server for a game or SDK update and drives the update prompt, download progress and
 * hand-off to the start page from one shared singleton. checkForUpdate fetches the update list,
 * parses its first entry into an UpdateBean and classifies it with checkUpdateState; an update
 * leads to startDownload and showUpdateDialog, while every other outcome ends in returnToLogin.
 * requestDownload broadcasts a download request and registers UpdateReceiver, whose progress and
 * state-change broadcasts are routed by the stored update state. The shared fields updateBean,
 * updateState, updateDialog, the notification builders, the receiver and serviceIntent carry data
 * between these steps, so the check must run before the dialog or receiver paths use them.
 */
package com.weldania.smsdk.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.weldania.base.manager.SdkManager;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.update.UpdateBean;
import com.weldania.smsdk.config.BroadcastAction;
import com.weldania.smsdk.myview.UpdateDialog1SDK;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.GameUpdateChecker;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.download.ApkDownloader;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateManager {

    /**
     * Odd codes are forced updates and even codes are optional ones; showUpdateDialog,
     * handleDownloadProgress and onGameStateChanged branch on this parity, and any negative value
     * means there is no update.
     */
    private static final int NO_UPDATE = -1;
    private static final int SDK_FORCE_UPDATE = 1;
    private static final int SDK_OPTIONAL_UPDATE = 2;
    private static final int GAME_FORCE_UPDATE = 3;
    private static final int GAME_OPTIONAL_UPDATE = 4;
    /**
     * Volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    private static volatile UpdateManager instance;
    private Activity currentActivity;
    private UpdateBean updateBean;
    /**
     * Written only by computeUpdateState and read back through getUpdateState by the dialog and
     * the receiver.
     */
    private int updateState;
    private UpdateDialog1SDK updateDialog;
    private int downloadState;
    private int downloadProgress = 0;
    private int retryCount = 0;
    /**
     * Built on the first notification on Android O and later, and set back to null after an
     * optional download changes state, so the next notification builds a fresh, ongoing one.
     */
    private Notification.Builder modernNotificationBuilder;
    private Notification.Builder legacyNotificationBuilder;
    /**
     * An empty Intent shared by the pending intents of both notification builders.
     */
    private Intent contentIntent;
    private IntentFilter receiverFilter;
    private UpdateReceiver updateReceiver;
    private Intent serviceIntent;

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    private int checkUpdateState(UpdateBean updateBean) {
        // Returns NO_UPDATE when the bean is null or the helper reports update_type or is_sure as
        // missing, so computeUpdateState is never reached without them.
        if (updateBean == null || StrUtilsSDK.isExitEmptyParameter(updateBean.update_type, updateBean.is_sure)) {
            return NO_UPDATE;
        }
        return computeUpdateState(updateBean);
    }

    private int computeUpdateState(UpdateBean updateBean) {
        // Reset first, so a state left over from an earlier check never survives when no branch
        // below matches.
        updateState = NO_UPDATE;

        // Type "2" compares dotted SDK version strings; any other type compares the integer
        // version_no with the installed version code. Example: local "1.2" against remote "1.10"
        // gives -1, so is_sure "1" yields SDK_FORCE_UPDATE (1) and any other is_sure yields
        // SDK_OPTIONAL_UPDATE (2).
        if ("2".equals(updateBean.update_type)) {
            String latestVersion = AppUtils2.getLatestVersion();
            String remoteVersion = updateBean.version_code;
            if (compareVersion(latestVersion, remoteVersion) < 0) {
                updateState = "1".equals(updateBean.is_sure) ? SDK_FORCE_UPDATE : SDK_OPTIONAL_UPDATE;
            }
        } else {
            int longVersionCode = SdkManager.getVersionCode(AppUtils2.getContext());
            // A version code that is zero or negative never produces a game update. A non-numeric
            // version_no makes parseInt throw, which ends in the catch in checkForUpdate and so in
            // returnToLogin.
            if (Integer.parseInt(updateBean.version_no) > longVersionCode && longVersionCode > 0) {
                updateState = "1".equals(updateBean.is_sure) ? GAME_FORCE_UPDATE : GAME_OPTIONAL_UPDATE;
            }
        }

        return updateState;
    }

    /**
     * Only the first element of update_list is used. A missing or empty array causes an exception
     * that checkForUpdate catches. The parsed bean is also stored in the field that getUpdateBean
     * returns.
     */
    private UpdateBean parseUpdateBean(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONArray dataArr = json.optJSONArray("update_list");
        JSONObject item = dataArr.getJSONObject(0);
        Gson gson = new Gson();
        updateBean = gson.fromJson(item.toString(), UpdateBean.class);
        return updateBean;
    }

    /**
     * Deletes depth first, children before their parent, because a directory can be removed only
     * once it is empty; when listFiles returns null the directory is deleted directly. Results of
     * delete are ignored.
     */
    public static void deleteRecursively(File item) {
        if (item == null)
            return;

        if (item.isFile()) {
            item.delete();
        } else if (item.isDirectory()) {
            File[] files = item.listFiles();
            if (files == null || files.length == 0) {
                item.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            item.delete();
        }
    }

    private void startDownload() {
        UpdateBean bean = UpdateManager.getInstance().getUpdateBean();
        // The save path is set on the shared bean before the dialog is shown, so the dialog and
        // the downloader work with the same path.
        bean.savePath = ApkDownloader.getInstance().getApkPath(AppUtils2.getPackageName());

        showUpdateDialog();

        // An APK already up to date at that path puts the dialog into style 4, the same style used
        // when a download finishes in onGameStateChanged.
        if (ApkDownloader.getInstance().isApkUpToDate(bean)) {
            updateDialog.setDownLoadStyle(4);
        }
    }

    private void showUpdateDialog() {
        final int state = UpdateManager.getInstance().getUpdateState();
        final UpdateBean bean = UpdateManager.getInstance().getUpdateBean();
        // With no bean or a negative state there is nothing to show, so the flow goes straight to
        // the start page.
        if (bean == null || state < 0) {
            returnToLogin();
            return;
        }

        currentActivity = AppManager.getInstance().getCurrentActivity();
        // Dialog creation and display run on the UI thread, since this method is reached from the
        // HTTP callback.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once and reused, so a second check updates the existing
                // dialog.
                if (updateDialog == null) {
                    updateDialog = new UpdateDialog1SDK(currentActivity, R.style.X7NoBackDialog);
                }

                if ("2".equals(bean.update_type)) {
                    updateDialog.getTitle().setText(currentActivity.getString(R.string.x7_sdk_update_hint) + "(" + bean.version_code + ")");
                } else {
                    updateDialog.getTitle().setText(currentActivity.getString(R.string.x7_game_update_hint) + "(" + bean.version_no + ")");
                }

                UpdateManager.getInstance().setUpdateDialog(updateDialog);

                // States 2 and 4 take the optional path; states 1 and 3 take the forced path.
                if (state % 2 == 0) {
                    showOptionalUpdateDialog(bean);
                } else {
                    showForceUpdateDialog(bean);
                }
            }
        });
    }

    private void showForceUpdateDialog(UpdateBean bean) {
        updateDialog.getContentTv().setText(bean.update_info);
        updateDialog.setUpdateStyle(1);

        // Showing only when not already visible means repeated checks do not stack a second show
        // call.
        if (updateDialog != null && !updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    // Optional updates are shown at most once per day of the month
    private void showOptionalUpdateDialog(UpdateBean bean) {
        updateDialog.getContentTv().setText(bean.update_info);
        updateDialog.setUpdateStyle(2);

        Calendar calendar = Calendar.getInstance();
        boolean isShow = false;
        // Only the day of the month (1 to 31) is stored, not a full date. Example: after a showing
        // on the 5th, the dialog stays hidden for the rest of the 5th, and also on the 5th of a
        // later month if no other day's showing came in between.
        int date = calendar.get(Calendar.DATE);

        if (updateDialog != null) {
            SharedPreferences config = AppUtils2.getSharedPreferences();
            int updateDate = config.getInt("update_date", -1);
            if (updateDate == -1) {
                isShow = true;
                updateDialog.show();
                config.edit().putInt("update_date", date).apply();
            } else if (updateDate != date) {
                isShow = true;
                updateDialog.show();
                config.edit().putInt("update_date", date).apply();
            }
        }

        // When the optional dialog is suppressed, the flow continues as if there were no update.
        if (!isShow) {
            returnToLogin();
        }
    }

    private void setUpdateDialog(UpdateDialog1SDK updateDialog) {
        this.updateDialog = updateDialog;
    }

    private void onGameStateChanged(int state, UpdateBean bean) {
        // Even states report through the notification: downState 4 shows the success text and any
        // other value shows the network-failure text. Clearing the ongoing flag lets the user
        // dismiss that final notification.
        if (state % 2 == 0) {
            if (modernNotificationBuilder != null) {
                modernNotificationBuilder.setOngoing(false);
            }
            UpdateManager.getInstance().showDownloadNotification(bean.downState == 4
                    ? AppContextHolder.getString(R.string.x7_CheckUpdateUtils_download_succeed)
                    : AppContextHolder.getString(R.string.x7_download_failure_with_net_abnormal));
            modernNotificationBuilder = null;
            // A failed download stays paused in the service, which resumes it when the network
            // comes back, so only a finished one releases the receiver and the service.
            if (bean.downState == 4) {
                unregisterUpdateReceiver();
                stopUpdateService();
            }
        } else {
            // Forced updates report through the dialog. On downState 4 progress is pinned at 100,
            // the dialog switches to style 4, and the receiver and service are released.
            if (bean.downState == 3) {
                setButtonLabel("继续");
            } else if (bean.downState == 4) {
                downloadProgress = 100;
                ToastUtils.show(AppContextHolder.getString(R.string.x7_CheckUpdateUtils_download_succeed), 0);
                updateDialog.setDownLoadStyle(4);
                setButtonLabel("安装");
                unregisterUpdateReceiver();
                stopUpdateService();
            }
        }
    }

    private void handleDownloadProgress(int state, UpdateBean bean) {
        // A negative state means no update is active, so the broadcast is ignored.
        if (state < 0) return;

        // Optional updates show the percentage in a notification, for example 42 becomes "42%";
        // forced updates move the dialog's progress bar instead.
        if (state % 2 == 0) {
            UpdateManager.getInstance().showDownloadNotification(bean.downProcess + "%");
        } else {
            updateDownloadProgress(bean);
        }
    }

    private void updateDownloadProgress(UpdateBean bean) {
        updateDialog.setDownLoadProgress(bean.downProcess);
    }

    private void setButtonLabel(String label) {
    }

    private void stopUpdateService() {
        // serviceIntent is set only by startUpdateService, so before that call nothing is stopped.
        if (serviceIntent != null) {
            AppUtils2.getContext().stopService(serviceIntent);
        }
    }

    /**
     * Returns only -1, 0 or 1. Equal strings return 0 at once; otherwise segments are compared
     * numerically up to the shorter length, and the first difference decides. Example: "1.10"
     * against "1.9" gives 10 - 9 > 0, so 1.
     */
    private int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }

        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int length = Math.min(parts1.length, parts2.length);
        int diff = 0;

        for (int i = 0; i < length; i++) {
            diff = Integer.parseInt(parts1[i]) - Integer.parseInt(parts2[i]);
            if (diff != 0) {
                break;
            }
        }

        // With an equal common prefix, trailing segments decide only if one is above zero: "1.2.0"
        // against "1.2" gives 0, and "1.2.1" against "1.2" gives 1. A non-numeric segment makes
        // parseInt throw.
        if (diff == 0) {
            for (int i = length; i < parts1.length; i++) {
                if (Integer.parseInt(parts1[i]) > 0) {
                    return 1;
                }
            }
            for (int i = length; i < parts2.length; i++) {
                if (Integer.parseInt(parts2[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        }

        return diff > 0 ? 1 : -1;
    }

    public void checkForUpdate() {
        // The activity is kept so that returnToLogin can open the start page from it later.
        currentActivity = AppManager.getInstance().getCurrentActivity();
        RequestHelper requestParams = new RequestHelper();

        // Network failure, a nonzero errorno, a parsing exception and a state that is not positive
        // each end in returnToLogin; only a positive state starts the update dialog.
        GameUpdateChecker.getInstance().checkGameUpdate(currentActivity, requestParams, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                returnToLogin();
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("errorno");
                    if (code == 0) {
                        UpdateBean bean = parseUpdateBean(response);
                        int state = checkUpdateState(bean);
                        if (state > 0) {
                            LogUtils.print("存在升级");
                            startDownload();
                        } else {
                            returnToLogin();
                        }
                    } else {
                        returnToLogin();
                    }
                } catch (Exception e) {
                    returnToLogin();
                    LogUtils.print(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    public UpdateBean getUpdateBean() {
        return updateBean;
    }

    public int getUpdateState() {
        return updateState;
    }

    /**
     * Clears the whole preference file, including update_date so the optional dialog can show
     * again, then deletes the APK path. commit writes synchronously, and any exception makes the
     * method return false.
     */
    public boolean clearUpdateCache() {
        try {
            SharedPreferences config = AppUtils2.getSharedPreferences();
            config.edit().clear().commit();
            String apkPath = ApkDownloader.getInstance().getApkPath(AppUtils2.getPackageName());
            File file = new File(apkPath);
            deleteRecursively(file);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void exitApplication() {
        try {
            // Finishes every stacked activity, then the last and initial activities, and calls
            // System.exit(0) even if finishing threw.
            List<FragmentActivity> activityList = AppUtils2.getActivityStack();
            if (activityList != null && activityList.size() >= 1) {
                for (int i = 0; i < activityList.size(); i++) {
                    FragmentActivity activity = activityList.get(i);
                    activity.finish();
                }
            }

            Activity loginActivity = AppManager.getInstance().getInitActivity();
            Activity lastActivity = AppManager.getInstance().getLastActivity();

            if (lastActivity != null) {
                lastActivity.finish();
            }
            if (loginActivity != null) {
                loginActivity.finish();
            }
        } catch (Exception e) {
            LogUtils.print(LogUtils.getStackTrace(e));
        }

        System.exit(0);
    }

    public void unregisterUpdateReceiver() {
        if (updateReceiver != null) {
            // Setting the field to null makes a second call do nothing and lets
            // registerUpdateReceiver create a new receiver.
            AppUtils2.getContext().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    public void requestDownload() {
        // The request is broadcast under the BroadcastAction prefix, and the receiver is
        // registered afterwards to collect the progress and state broadcasts that follow.
        Intent intent = new Intent();
        intent.setAction(BroadcastAction.PREFIX + ".toDownUpdate");
        AppUtils2.getContext().sendBroadcast(intent);
        registerUpdateReceiver();
    }

    public void showDownloadNotification(String downloadProgress) {
        NotificationManager notificationManager = (NotificationManager) AppUtils2.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Each call replaces the previous notification under the same fixed id, so the download
        // always shows as one entry that is updated in place.
        if (contentIntent == null) {
            contentIntent = new Intent();
        }

        String appName = SdkManager.getAppName(AppUtils2.getContext());
        if (StrUtilsSDK.isExitEmptyParameter(appName)) {
            appName = AppContextHolder.getString(R.string.x7_game);
        }

        // From Android O a channel is required, so it is created together with the builder; its id
        // is the package name. FLAG_IMMUTABLE is combined with FLAG_UPDATE_CURRENT for the pending
        // intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = AppUtils2.getContext().getPackageName();

            if (modernNotificationBuilder == null) {
                NotificationChannel channel = new NotificationChannel(channelId, "x7", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);

                modernNotificationBuilder = new Notification.Builder(AppUtils2.getContext());
                PendingIntent pendingIntent = PendingIntent
                        .getActivity(AppUtils2.getContext(), 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                modernNotificationBuilder.setContentTitle(appName)
                        .setContentText(appName + AppContextHolder.getString(R.string.x7_update_package_downloading) + downloadProgress)
                        .setChannelId(channelId)
                        .setLargeIcon(BitmapFactory.decodeResource(AppUtils2.getResources(), R.drawable.x7_icon))
                        .setSmallIcon(R.drawable.x7sdk_ic_launcher)
                        .setOngoing(true)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
            }

            // Only the content text changes on later calls; title, icons and intent stay as they
            // were when the builder was made.
            modernNotificationBuilder.setContentText(appName + AppContextHolder.getString(R.string.x7_update_package_downloading) + downloadProgress);
            notificationManager.notify(12334, modernNotificationBuilder.build());
        } else {
            // Before Android O, the builder is made without a channel and the notification is
            // produced with getNotification.
            if (legacyNotificationBuilder == null) {
                legacyNotificationBuilder = new Notification.Builder(AppUtils2.getContext());
                PendingIntent pendingIntent = PendingIntent
                        .getActivity(AppUtils2.getContext(), 0, contentIntent, 0);

                legacyNotificationBuilder.setSmallIcon(R.drawable.x7sdk_ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(AppUtils2.getResources(), R.drawable.x7sdk_ic_launcher))
                        .setTicker(appName)
                        .setContentTitle(appName + AppContextHolder.getString(R.string.x7_updated))
                        .setContentText(appName + AppContextHolder.getString(R.string.x7_update_package_downloading) + downloadProgress)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
            }

            legacyNotificationBuilder.setContentText(appName + AppContextHolder.getString(R.string.x7_update_package_downloading) + downloadProgress);
            notificationManager.notify(12444, legacyNotificationBuilder.getNotification());
        }
    }

    public void registerUpdateReceiver() {
        if (updateReceiver == null) {
            updateReceiver = new UpdateReceiver();
            // The filter is created together with the receiver, and both actions are added again
            // on each call.
            receiverFilter = new IntentFilter();
        }
        // Action names are prefixed with the package name, matching the comparisons in
        // UpdateReceiver.onReceive.
        receiverFilter.addAction(AppUtils2.getContext().getPackageName() + ".UpdateGameOrSDK");
        receiverFilter.addAction(AppUtils2.getContext().getPackageName() + ".UpdateGameStateChange");
        // On Android 13 and later RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
        // inside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppUtils2.getContext().registerReceiver(updateReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppUtils2.getContext().registerReceiver(updateReceiver, receiverFilter);
        }
    }

    public void startUpdateService(Context context, Class<?> serviceClass) {
        try {
            // The intent is kept for stopUpdateService. Android O and later need
            // startForegroundService, and any start failure is logged rather than thrown.
            serviceIntent = new Intent(context, (Class<?>) serviceClass);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            LogUtils.print(LogUtils.getStackTrace(e));
        }
    }

    public void returnToLogin() {
        LogUtils.debug("performLogin");
        // Posted to the main handler so that it can be called from HTTP callback threads; it stops
        // the service, then shows the start page from the activity captured by the last check.
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                stopUpdateService();
                AppManager.getInstance().showStartPage(currentActivity);
            }
        });
    }

    /**
     * Receives the download service's broadcasts, each carrying an UpdateBean extra, and routes
     * them using the state stored on the singleton.
     */
    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            try {
                String action = intent.getAction();
                UpdateBean bean = (UpdateBean) intent.getSerializableExtra("UpdateBean");
                int state = UpdateManager.getInstance().getUpdateState();

                if ((AppUtils2.getContext().getPackageName() + ".UpdateGameOrSDK").equals(action)) {
                    handleDownloadProgress(state, bean);
                } else if ((AppUtils2.getContext().getPackageName() + ".UpdateGameStateChange").equals(action)) {
                    // State-change broadcasts are acted on only while an update state is set; any
                    // exception from a missing bean or dialog is logged in the catch below.
                    if (state >= 0) {
                        onGameStateChanged(state, bean);
                    }
                }
            } catch (Exception e) {
                LogUtils.print(LogUtils.getStackTrace(e));
            }
        }
    }
}
