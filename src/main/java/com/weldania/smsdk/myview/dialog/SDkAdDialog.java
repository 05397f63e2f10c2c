/*
 * Shows a full-image ad dialog whose picture Glide loads from the SDKAdInfo given to setSdInfo,
 * and the dialog appears only once that image is ready. Each show() counts the impression in
 * SharedPreferences and reports a view to SensorTracker. A tap on the close button or on the image
 * dismisses it and reports the click, and also sends a block report when the checkbox is ticked.
 * An image tap then starts either a confirmed xUtils download or a market jump with extra JSON.
 * Every dismissal calls the SDKAdListener's showSdkPushAd.
 */
package com.weldania.smsdk.myview.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.bumptech.glide.Glide;
import com.weldania.base.x7loadimage.utils.ImageRequestOptions;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.SDKAdListener;
import com.weldania.smsdk.app.UpdateManager;
import com.weldania.smsdk.bean.SensorInfoBean;
import com.weldania.smsdk.bean.ad.SDKAdInfo;
import com.weldania.smsdk.bean.update.UpdateBean;
import com.weldania.smsdk.myview.BaseShowAndDissMisDialog;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.download.ApkDownloader;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.NetworkUtils;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.smsdk.utils.ad.SdkAdLoader;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.File;

public class SDkAdDialog extends BaseShowAndDissMisDialog {
    private ImageView mSdkAdIv;
    private View mSdkAdCloseIv;
    private CheckBox mSdkCheckBox;

    /**
     * dismiss() calls this listener unconditionally, so it has to be set with setSDKAdListener
     * before the dialog can be dismissed.
     */
    private SDKAdListener mSDKAdListener;

    public SDkAdDialog(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * Because the dialog is not cancelable, Back and outside touches leave it open, and only the
     * two clicks routed to onClick close it. A themeResId of 0 from the one-argument constructor
     * is passed to the base dialog unchanged.
     */
    public SDkAdDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.x7_dialog_sdk_ad);
        mSdkAdIv = findViewById(R.id.sdk_ad_iv);
        mSdkAdCloseIv = findViewById(R.id.sdk_ad_close_iv);
        mSdkCheckBox = findViewById(R.id.sdk_ad_checkbox);
        setCancelable(false);

        mSdkAdCloseIv.setOnClickListener(this);
        mSdkAdIv.setOnClickListener(this);
    }

    /**
     * Called from show(). Keys start with the logged-in member's mid, so counters are kept per
     * user. For ads whose id is one of the three slot ids, a counter under
     * "<mid>sp_ad_show_times<ad id>" goes up by one, from 0 to 1 on the first show. Any exception,
     * such as missing user info or a non-numeric id, is logged and ends the method, which also
     * skips the timestamp below.
     */
    private void saveShowTimes() {
        try {
            if (info != null && !ArrayUtils.isEmpty(info.getAd_id())) {
                if (isSdkAutoAdType()) {
                    int sdk_ad_times = AppUtils2.getSharedPreferences()
                            .getInt(UserSessionData.getUserBaseInfo().member_data.mid + "sp_ad_show_times" + info.getAd_id(), 0);
                    AppUtils2.getSharedPreferences().edit().putInt(UserSessionData.getUserBaseInfo().member_data.mid + "sp_ad_show_times" + info.getAd_id(), ++sdk_ad_times).apply();
                }
            }

            // The timestamp key is mid + "sp_request_time" + USER_SDK_AD_PATH, one per member
            // rather than one per ad, so it holds the time of the latest show of any ad.
            long currentTimeMillis = System.currentTimeMillis();
            AppUtils2.getSharedPreferences().edit().
                    putLong(UserSessionData.getUserBaseInfo().member_data.mid + "sp_request_time" + SdkAdLoader.USER_SDK_AD_PATH, currentTimeMillis).apply();
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric ad id, and saveShowTimes
     * catches it.
     */
    private boolean isSdkAutoAdType() {
        int adId = Integer.parseInt(info.getAd_id());
        return adId == SdkAdLoader.SHOW_SLOT_2 || adId == SdkAdLoader.SHOW_SLOT_1 || adId == SdkAdLoader.SHOW_SLOT_3;
    }

    /**
     * These values go into UpdateBean.downState: NONE before the request, DOWNLOADING on each
     * progress callback, and SUCCESS once the file is judged complete.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_SUCCESS = 4;

    /**
     * Returns silently when there is no network. On confirm it fills an UpdateBean from ad_extend,
     * taking the APK path from ApkDownloader for the package name. totalSize starts at 0 so that
     * the first progress callback records the real size. On Wi-Fi the download starts at once, and
     * on any other network a second dialog asks first.
     */
    private void initDownloadDialog() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        DialogFor2Button dialogFor2Button = new DialogFor2Button(activity, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                dismiss();
                UpdateBean updateData = new UpdateBean();
                updateData.savePath = ApkDownloader.getInstance().getApkPath(info.ad_extend.package_name);
                updateData.update_url = info.ad_extend.ad_url;
                updateData.packageName = info.ad_extend.package_name;
                updateData.totalSize = 0;

                if (NetworkUtils.isWifiConnected()) {
                    toDownloadAd(updateData);
                } else {
                    showWifiUnavailableDialog(updateData);
                }
            }

            @Override
            public void cancelClick() {
                dismiss();
            }
        };
        dialogFor2Button.setDataForDialog(null, AppUtils2.getString(R.string.x7_download_ad),
                AppUtils2.getString(R.string.x7_affirm), AppUtils2.getString(R.string.x7_cancel));
        dialogFor2Button.show();
    }

    /**
     * Cancelling drops the download, and confirming starts it with the same UpdateBean.
     */
    private void showWifiUnavailableDialog(UpdateBean updateBean) {
        DialogFor2Button dialogFor2Button = new DialogFor2Button(activity, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                dismiss();
                toDownloadAd(updateBean);
            }

            @Override
            public void cancelClick() {
                dismiss();
            }
        };
        dialogFor2Button.setDataForDialog(null, AppUtils2.getString(R.string.x7_ad_download_without_wifi),
                AppUtils2.getString(R.string.x7_affirm), AppUtils2.getString(R.string.x7_cancel));
        dialogFor2Button.show();
    }

    /**
     * The two false arguments are xUtils' autoResume and autoRename, so the download neither
     * resumes a partial file nor renames the target. Exceptions thrown while starting the request
     * are logged, and later failures arrive in onFailure.
     */
    private void toDownloadAd(UpdateBean updateBean) {
        try {
            HttpUtils httpUtils = new HttpUtils();
            updateBean.downState = STATE_NONE;
            Integer.parseInt(info.getAd_id());
            httpUtils.download(updateBean.update_url, updateBean.savePath, false, false, new RequestCallBack<File>() {

                @Override
                public void onStart() {
                    super.onStart();
                    // Toasts only when UpdateManager's update state is even, such as 0 or 2. The
                    // toast is posted through the main handler so that ToastUtils runs on the UI
                    // thread.
                    if (UpdateManager.getInstance().getUpdateState() % 2 == 0) {
                        AppUtils2.getMainHandler()
                                .post(() -> ToastUtils.show(AppContextHolder.getString(R.string.x7_CheckUpdateUtils_downloading)));
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // The first callback, while totalSize is still 0, records the server's total
                    // on the bean and under the "downAdApkUrl" key that isFinish reads, and later
                    // callbacks keep that value. The key is shared by all ad downloads rather than
                    // kept per package.
                    if (updateBean.totalSize <= 0) {
                        updateBean.totalSize = total;
                        AppUtils2.getSharedPreferences().edit().putLong("downAdApkUrl", total).apply();
                    }
                    updateBean.downState = STATE_DOWNLOADING;
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // When isFinish rejects the file size nothing happens, and downState stays
                    // DOWNLOADING.
                    if (isFinish(updateBean.packageName)) {
                        updateBean.downState = STATE_SUCCESS;
                        ApkDownloader.getInstance().startDownload(updateBean.packageName);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failure still counts as success when the known total is positive and the
                    // file on disk already reaches it, for example a total of 5,000,000 bytes and
                    // a 5,000,000-byte file. Otherwise a failure toast is posted.
                    if (updateBean.totalSize > 0 && new File(updateBean.savePath).length() >= updateBean.totalSize) {
                        updateBean.downState = STATE_SUCCESS;
                        ApkDownloader.getInstance().startDownload(updateBean.packageName);
                    } else {
                        AppUtils2.getMainHandler()
                                .post(() -> ToastUtils.show(AppContextHolder.getString(R.string.x7_CheckUpdateUtils_download_failure)));
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Compares the APK's length on disk with the size saved under "downAdApkUrl", accepting a file
     * at least that size or within 104857.6 bytes of it. With 5,000,000 saved, a 4,950,000-byte
     * file is 50,000 short and passes, while 4,800,000 is 200,000 short and fails. If nothing was
     * saved the value is 0, so any existing file passes, and a missing file never does.
     */
    private boolean isFinish(String pkgName) {
        File file = new File(ApkDownloader.getInstance().getApkPath(pkgName));
        if (file.exists()) {
            long currentTotal = file.length();
            long newTotal = AppUtils2.getSharedPreferences().getLong("downAdApkUrl", 0);
            if (currentTotal >= newTotal || Math.abs(currentTotal - newTotal) < 104857.6) {
                return true;
            }
        }
        return false;
    }

    private SDKAdInfo info;
    private SensorInfoBean sensorInfo;

    /**
     * Stores the data that show() and onClick use, then starts the image load. The dialog is shown
     * from the Glide callback, not here, so a null info or an empty image URL means this method
     * never shows it. fitCenter is the default request option for both branches.
     */
    public void setSdInfo(SDKAdInfo info, SensorInfoBean sensorInfo) {
        this.info = info;
        this.sensorInfo = sensorInfo;
        if (info == null || ArrayUtils.isEmpty(info.getAd_image())) {
            return;
        }
        long timeMillis = System.currentTimeMillis();
        ImageRequestOptions requestOptions = new ImageRequestOptions().fitCenter();
        // Any URL that contains "gif" anywhere, not only as its extension, takes this branch. The
        // image is decoded as an animated GifDrawable in ARGB_8888 and cached on disk as a decoded
        // resource but not in memory.
        if (info.getAd_image().contains("gif")) {
            SimpleTarget<GifDrawable> simpleTarget = new SimpleTarget<GifDrawable>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                    // timeMillis is taken when setSdInfo starts, so a GIF that arrives more than
                    // 5000 ms later is dropped and the dialog stays hidden. The static-image
                    // branch has no such limit.
                    if (System.currentTimeMillis() - timeMillis > 5000) {
                        return;
                    }
                    mSdkAdIv.setImageDrawable(resource);
                    resource.startFromFirstFrame();
                    if (!(info == null || ArrayUtils.isEmpty(info.getAd_image()))) {
                        // The close button becomes visible only once an image is on screen.
                        mSdkAdCloseIv.setVisibility(View.VISIBLE);
                    }

                    // show() is posted to the main thread with zero delay, so it runs after the
                    // current Glide callback returns.
                    AppUtils2.postDelayedOnMain(new Runnable() {
                        @Override
                        public void run() {
                            show();
                        }
                    }, 0);

                }
            };

            Glide.with(activity)
                    .applyDefaultRequestOptions(requestOptions)
                    .asGif()
                    .load(info.getAd_image())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .skipMemoryCache(true)
                            .format(DecodeFormat.PREFER_ARGB_8888))
                    .into(simpleTarget);
        } else {
            SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    mSdkAdIv.setImageDrawable(resource);
                    if (!(info == null || ArrayUtils.isEmpty(info.getAd_image()))) {
                        mSdkAdCloseIv.setVisibility(View.VISIBLE);
                    }
                    AppUtils2.postDelayedOnMain(new Runnable() {
                        @Override
                        public void run() {
                            show();
                        }
                    }, 0);
                }
            };

            // Static images skip both the disk and memory caches, so each call fetches the URL
            // again.
            Glide.with(activity)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(info.getAd_image())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(simpleTarget);
        }
    }

    /**
     * Counting and reporting follow super.show() on every call, so calling show() twice records
     * two impressions.
     */
    @Override
    public void show() {
        super.show();
        saveShowTimes();
        SensorTracker.reportAdView(info, sensorInfo, MarketJumpHelper.getInstance().findInstalledMarket(activity));
    }

    /**
     * The checkbox is read on either click, so a ticked box sends a block report whether the user
     * closes the ad or taps the image, before the click itself is handled. The close button
     * reports click type -1 and the image reports 1.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (mSdkCheckBox.isChecked()) {
            SdkApiClient.getInstance().reportUserSdkAdBlock(activity);
        }
        if (id == R.id.sdk_ad_close_iv) { //关闭按钮
            dismiss();
            SensorTracker.reportAdClick(info, sensorInfo, -1,
                    MarketJumpHelper.getInstance().findInstalledMarket(activity), mSdkCheckBox.isChecked());
        } else if (id == R.id.sdk_ad_iv) { //广告图片
            dismiss();
            SdkApiClient.getInstance().reportSdkAdJump(activity, info.getAd_id());
            SensorTracker.reportAdClick(info, sensorInfo, 1,
                    MarketJumpHelper.getInstance().findInstalledMarket(activity), mSdkCheckBox.isChecked());
            // Direct download needs is_direct_download equal to "1" and valid ad_url and
            // package_name values, and then the confirmation flow takes the place of the market
            // jump. In any other case control falls through to the jump below.
            if ("1".equals(info.ad_extend.is_direct_download)) {
                if (StringUtils.isAllValid(info.ad_extend.ad_url, info.ad_extend.package_name)) {
                    initDownloadDialog();
                    return;
                }
            }

            // Adds two flag fields by splicing text in before the last '}'. {"a":"b"} becomes
            // {"a":"b","is_from_sdk_ad":"1","from_sdk_page_type":"1"}, and for {} no comma is
            // added because the head ends in '{'. A string without '}' is passed on unchanged, and
            // with no ad_extend_json there is no jump.
            if (info.ad_extend_json != null) {
                String data = info.ad_extend_json.toString();
                if (data.contains("}")) {
                    int end = data.lastIndexOf("}");
                    String head = data.substring(0, end);
                    data = head + (head.trim().endsWith("{") ? "" : ",")
                            + "\"is_from_sdk_ad\":\"1\",\"from_sdk_page_type\":\"1\"}" + data.substring(end + 1);
                }

                MarketJumpHelper.getInstance().openJumpWithExtra(activity, data);
            }
        }
    }

    /**
     * Every dismissal, from either click path, calls showSdkPushAd after the window closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mSDKAdListener.showSdkPushAd();
    }

    public void setSDKAdListener(SDKAdListener listener) {
        mSDKAdListener = listener;
    }
}
