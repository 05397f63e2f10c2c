package com.weldania.smsdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.UpdateManager;
import com.weldania.smsdk.bean.update.UpdateBean;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.NetworkUtils;
import com.weldania.smsdk.utils.download.ApkDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateVersionService extends Service {
    //未下载
    public static final int STATE_NONE = 0;
    //正在下载
    public static final int STATE_DOWNLOADING = 2;
    //暂停下载
    public static final int STATE_PAUSED = 3;
    //下载完成
    public static final int STATE_FINISHED = 4;
    /**
     * Live download handlers keyed by download URL; cancelDownload looks them up by the bean's
     * update_url, and a new download for the same URL replaces the earlier entry.
     */
    private Map<String, HttpHandler<File>> downloadHandlers;
    private HttpUtils httpUtils;
    private Intent contentIntent;
    /**
     * Created once and registered in onCreate; onDestroy unregisters it and clears the field.
     */
    private MyDownBroadcast downBroadcast;
    //跟新广播发送时间
    private long lastBroadcastTime = 0;
    /**
     * Zero until onCreate sets it on Android O and later; the same id is used to post, start in
     * foreground and cancel the notification.
     */
    private int notificationId;
    private Notification notification;
    /**
     * Set in onCreate; holds the expected size under update_url plus "downUpdateApkUrl" and a
     * boolean flag under update_url itself.
     */
    SharedPreferences prefs;
    private Notification.Builder notificationBuilder;
    private Notification.Builder legacyNotificationBuilder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request; when no notification was cached it builds one, which
        // returns null below Android O.
        startForeground(notificationId, notification==null?createForegroundNotification():notification);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 底层下载
     * @param updateBean
     * @param httpUtils
     * @param currentHandlerPosition
     */
    private void startDownload(final UpdateBean updateBean, HttpUtils httpUtils, int currentHandlerPosition){
        if(updateBean == null){
            return;
        }
        final String downUrl = updateBean.update_url;
        // Reset before the request so a bean left paused or finished by an earlier attempt counts
        // as not downloaded until progress arrives.
        updateBean.downState = STATE_NONE;

        // Resume is enabled and renaming disabled, so a partial file at savePath is continued; the
        // returned handler is stored by URL so it can be cancelled later.
        HttpHandler<File> handler = httpUtils.download(downUrl, updateBean.savePath, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                // The toast is shown only when the update manager's state is even, e.g. 0 or 2,
                // and is posted through the main handler.
                if(UpdateManager.getInstance().getUpdateState()%2==0){
                    AppUtils2.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(AppContextHolder.getString(R.string.x7_CheckUpdateUtils_downloading), Toast.LENGTH_SHORT);
                        }
                    });
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The first reported total is kept on the bean and persisted, so isApkDownloaded
                // can later compare the file on disk against it.
                if(updateBean.totalSize <= 0){
                    updateBean.totalSize = total;

                    prefs.edit().putLong(updateBean.update_url+"downUpdateApkUrl",total).apply();
                }
                // Progress is capped at 99 so 100 appears only after onSuccess verifies the file;
                // e.g. 150 of 200 gives 75, and 200 of 200 gives 99.
                int progress = (int) (current * 100 / total);
                if (progress >= 100) {
                    progress = 99;
                }

                updateBean.downProcess = progress;
                updateBean.downState = STATE_DOWNLOADING;

                // Throttled by sendUpdateBroadcast, so not every chunk produces a broadcast.
                sendUpdateBroadcast(updateBean);

                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                /* 下载完成后校验apk是否有效 */
                boolean apkUpToDate = ApkDownloader.getInstance().isApkUpToDate(updateBean);
                // A file that fails the check is treated like a failed download and cancelled,
                // which leaves the bean paused.
                if (apkUpToDate) {

                    updateBean.downState = STATE_FINISHED;
                    updateBean.downProcess = 100;
                    prefs.edit().putBoolean(updateBean.update_url, false).apply();

                    sendStateChangeBroadcast(updateBean);

                    ApkDownloader.getInstance().startDownload(getPackageName());
                    cancelNotification();
                } else {
                    cancelDownload(downloadHandlers, updateBean);
                }
            }

            //下载失败时，若安装包已存在且校验有效则视为下载完成，否则弹吐司提示并取消下载
            @Override
            public void onFailure(HttpException e, String s) {
                // Falls back to the file already on disk: it must come close enough to the stored
                // expected size and pass ApkDownloader's check.
                if (isApkDownloaded(updateBean) && ApkDownloader.getInstance().isApkUpToDate(updateBean)) {
                    updateBean.downState = STATE_FINISHED;
                    updateBean.downProcess = 100;
                    prefs.edit().putBoolean(updateBean.update_url, false).commit();

                    sendStateChangeBroadcast(updateBean);

                    ApkDownloader.getInstance().startDownload(getPackageName());
                } else {
                    LogUtils.logError("xiazai e11:"+e);
                    AppUtils2.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(AppContextHolder.getString(R.string.x7_update_package_download_failure), Toast.LENGTH_SHORT);
                        }
                    });
                    // Leaves the bean paused, so the connectivity receiver restarts it once a
                    // network is available again.
                    cancelDownload(downloadHandlers, updateBean);
                }
            }
        });
        downloadHandlers.put(downUrl, handler);
    }

    /**
     * Does nothing when no handler is stored for the bean's URL; otherwise cancels it, clears the
     * per-URL flag, marks the bean paused and broadcasts the change.
     */
    private void cancelDownload(Map<String, HttpHandler<File>> downloadHandlers, UpdateBean updateBean) {
        HttpHandler<File> handler = downloadHandlers.get(updateBean.update_url);
        if (handler != null) {
            handler.cancel();

            prefs.edit().putBoolean(updateBean.update_url, false).commit();

            updateBean.downState = STATE_PAUSED;
            sendStateChangeBroadcast(updateBean);
        }
    }

    private void registerDownloadReceiver() {
        if(downBroadcast ==null)
            downBroadcast = new MyDownBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackageName() + ".toDownUpdate");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AppUtils2.getContext().registerReceiver(downBroadcast, intentFilter);
    }

    private Notification createForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) AppUtils2.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String name = AppContextHolder.getString(R.string.x7_game_update_service);
        // An empty intent serves as the notification's content target.
        if (contentIntent == null) {
            contentIntent = new Intent();
        }
        // Below Android O no channel is made and null is returned, so nothing is posted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        } else {
            String channelId = AppUtils2.getContext().getPackageName();
            // Channel and builder are created once per service instance; later calls only rebuild
            // the notification from the cached builder.
            if (notificationBuilder == null) {
                NotificationChannel channel = new NotificationChannel(channelId, "x7", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
                notificationBuilder = new Notification.Builder(AppUtils2.getContext());
                PendingIntent pendingIntent = PendingIntent.getActivity(AppUtils2.getContext(), 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentTitle(name).setContentText(name).setChannelId(channelId)
                        .setLargeIcon(BitmapFactory.decodeResource(AppUtils2.getResources(), R.drawable.x7_icon))
                        .setSmallIcon(R.drawable.x7sdk_ic_launcher).setOngoing(true).setAutoCancel(true).setContentIntent(pendingIntent);
            }
            notificationBuilder.setContentText(name);
            final Notification notification = notificationBuilder.build();

            // Posted here as well as passed to startForeground under the same id, so
            // cancelNotification removes it.
            notificationManager.notify(notificationId, notification);
            return notification;
        }
    }

    private void cancelNotification() {
        // Matches createForegroundNotification, which posts nothing below Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) AppUtils2.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any failure here is caught and printed, so an error in foreground start or receiver
        // registration does not end onCreate with an exception.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationId = 0x7ffffb2d;
                notification = createForegroundNotification();
                startForeground(notificationId, notification);
            }
            // Must be set before any download starts, since the callbacks write through prefs.
            prefs = AppUtils2.getSharedPreferences();
            registerDownloadReceiver();
            if (downloadHandlers == null) {
                downloadHandlers = new HashMap<>();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks the path ApkDownloader gives for this package, not the bean's savePath; a missing
     * stored size reads as 0, so then any existing file counts.
     */
    protected boolean isApkDownloaded(UpdateBean updateBean) {
        if (updateBean == null) {
            return false;
        }
        File apkFile = new File(ApkDownloader.getInstance().getApkPath(getPackageName()));
        if (!apkFile.exists()) {
            return false;
        }


        //这是本地下载文件大小
        long length = apkFile.length();
        //这是保存的需要下载文件大小
        long downUpdateApkUrlLength = prefs.getLong(updateBean.update_url + "downUpdateApkUrl", 0);
        if (length < downUpdateApkUrlLength) {
            // A shortfall under 104857.6 bytes is accepted: expected 5,000,000 with a file of
            // 4,950,000 passes, while 4,800,000 is 200,000 short and fails.
            if (!(Math.abs(length - downUpdateApkUrlLength) < 104857.6))
                return false;
        }
        return true;
    }

    public void sendUpdateBroadcast(UpdateBean updateBean) {
        long nowTime = System.currentTimeMillis();

        if (updateBean == null) return;
        // Drops a broadcast within 300 ms of the last one, e.g. one at 1000 ms after 800 ms is
        // skipped, while one at 1100 ms goes out.
        if (Math.abs(nowTime - lastBroadcastTime) < 300) return;

        lastBroadcastTime = System.currentTimeMillis();
        Intent i = new Intent();
        i.setAction(getPackageName() + ".UpdateGameOrSDK");//关键参数1
        Bundle b = new Bundle();
        b.putSerializable("UpdateBean", updateBean);
        i.putExtras(b);
        AppUtils2.getContext().sendBroadcast(i);
    }

    public class MyDownBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                UpdateBean updateBean = UpdateManager.getInstance().getUpdateBean();
                // Created lazily on the first broadcast and shared by every later download.
                if (httpUtils == null) {
                    httpUtils = new HttpUtils();
                }

                if ((getPackageName() + ".toDownUpdate").equals(action)) {// 下载跟新地址
                    startDownload(updateBean, httpUtils, 0);
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    // Restarts only a paused download, such as one stopped by cancelDownload, and
                    // only when a network is available; the bean is read from UpdateManager on
                    // each broadcast.
                    if (!NetworkUtils.isNetworkAvailable()) return;
                    if (updateBean == null) return;
                    if (updateBean.downState != STATE_PAUSED) return;

                    startDownload(updateBean, httpUtils, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("DownServer 重大异常");
            }
        }
    }

    /**
     * 发送下载状态改变广播通知  和下载进度通知 action不一样
     */
    public void sendStateChangeBroadcast(UpdateBean bean) {
        // Not throttled, so every state change reaches listeners, unlike progress updates.
        Intent i = new Intent();
        i.setAction(getPackageName() + ".UpdateGameStateChange");//关键参数1
        Bundle b = new Bundle();
        b.putSerializable("UpdateBean", bean);
        i.putExtras(b);
        AppUtils2.getContext().sendBroadcast(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An IllegalArgumentException for a receiver that is not registered is printed and
        // ignored, and the field is cleared either way.
        if (downBroadcast != null) {
            try {
                AppUtils2.getContext().unregisterReceiver(downBroadcast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            downBroadcast = null;
        }
        cancelNotification();
    }
}
