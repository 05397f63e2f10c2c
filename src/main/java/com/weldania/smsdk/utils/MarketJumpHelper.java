/*
 * Sends the player from the SDK into a companion market app. If no copy of that app is found, it
 * asks the player to install it, downloads the package, and reports each step of that prompt to a
 * tracker. Entry points build a JSON payload from beans via Gson, sometimes splicing in user
 * fields. findInstalledMarket then probes candidate package names and stores the hit in
 * marketPackageName, which the bundle built next reads, so the probe must run first. When a market
 * is found, the bundle goes to SdkShareToOtherAppActivity; otherwise showInstallDialog leads to
 * downloadUpdate, whose callbacks move downloadState. Three prompt fields pass one tracking label
 * through click, download and install reports, in that order.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.uuid.UuidManager;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.AutoLoginActivitySDK;
import com.weldania.smsdk.activity.SdkShareToOtherAppActivity;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.UpdateManager;
import com.weldania.smsdk.bean.AccountSellOrRecycleBean;
import com.weldania.smsdk.bean.ServiceForMarketBean;
import com.weldania.smsdk.bean.UserDateBean;
import com.weldania.smsdk.bean.jump.SdkJumpAppDataBean;
import com.weldania.smsdk.bean.update.UpdateBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.manager.ScreenShotManager;
import com.weldania.smsdk.myview.TransitionDialogSDK;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.download.ApkDownloader;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.File;

/**
 * 跳转应用市场、提示安装应用市场并下载安装包，以及相关的埋点上报
 */
public class MarketJumpHelper {
    /**
     * Download states held in downloadState. Only these four values are ever assigned;
     * showInstallDialog checks only for the downloading state.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_DOWNLOADED = 4;
    private static final int STATE_FAILED = 5;

    /**
     * Lazily created shared instance. The prompt fields and downloadState live on it, so callers
     * must go through getInstance for the reporting chain to see the same values.
     */
    private static MarketJumpHelper instance = null;
    /**
     * Package name last tried by findInstalledMarket. It holds the matching name after a true
     * result, and the twentieth suffixed candidate after a false one that did not throw.
     */
    private String marketPackageName;

    // 下载状态
    private int downloadState = STATE_IDLE;
    // 待上报安装弹窗点击结果
    public String pendingInstallPrompt = "";
    // 待上报下载结果
    public String pendingJumpPrompt = "";
    // 待上报安装结果
    public String lastShownPrompt = "";

    public MarketJumpHelper() {
    }

    /**
     * Returns the single shared helper, creating it on first call.
     */
    public static MarketJumpHelper getInstance() {
        if (instance == null) {
            instance = new MarketJumpHelper();
        }
        return instance;
    }

    /**
     * Copies service, account and role fields from the bean into a jump payload with jump code
     * "50" and the given collect type. It serialises the payload and hands it to startMarketJump,
     * which adds user fields and chooses between market launch and install prompt.
     */
    private void openMarketWithBean(Activity activity, ServiceForMarketBean bean, String collectType) {
        SdkJumpAppDataBean jumpAppDataBean = new SdkJumpAppDataBean();
        jumpAppDataBean.jump_type = "50";
        jumpAppDataBean.appkey = bean.getAppkey();
        jumpAppDataBean.guid = bean.getGuid();
        jumpAppDataBean.gid = bean.getGid();
        jumpAppDataBean.username = bean.getUserName();
        jumpAppDataBean.mid = bean.getMid();
        jumpAppDataBean.gametype = bean.getGameType();
        jumpAppDataBean.gameArea = bean.getGameArea();
        jumpAppDataBean.gameAreaId = bean.getGameAreaId();
        jumpAppDataBean.gameRoleId = bean.getGameRoleId();
        jumpAppDataBean.gameRoleName = bean.getGameRoleName();
        jumpAppDataBean.collectType = collectType;
        jumpAppDataBean.shotPath = bean.getShotPath();
        Gson gson = new Gson();
        String jsonStr = gson.toJson(jumpAppDataBean);
        startMarketJump(activity, jsonStr);
    }

    /**
     * Splices user fields into a JSON string by replacing every "}" with a run of ",key":"value"
     * pairs that ends in its own "}". For {"jump_type":"32"}, the result is
     * {"jump_type":"32","mid":"0",...,"userLoginToken":"..."}. A payload with nested objects would
     * get the fields after each closing brace.
     */
    private String appendUserInfo(String jsonStr) {
        UserDateBean memberData = UserSessionData.userBaseInfo.member_data;
        String mid = "0";
        // mid stays "0" unless member data exists and has a non-empty avatar; only then is the
        // real mid used. Each text field below falls back to an empty string the same way.
        if (memberData != null && StringUtils.isAllNotEmpty(memberData.avatar)) {
            mid = memberData.mid;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(",\"mid\":" + "\"" + mid + "\"")
                .append(",\"is_from_sdk\":" + "\"1\"")
                .append(",\"avatarUrl\":" + "\"" + (memberData == null || !StringUtils.isAllNotEmpty(memberData.avatar) ? "" : memberData.avatar) + "\"")
                .append(",\"nickname\":" + "\"" + (memberData == null || !StringUtils.isAllNotEmpty(memberData.nickname) ? "" : memberData.nickname) + "\"")
                .append(",\"username\":" + "\"" + (memberData == null || !StringUtils.isAllNotEmpty(memberData.username) ? "" : memberData.username) + "\"")
                .append(",\"phone\":" + "\"" + (memberData == null || !StringUtils.isAllNotEmpty(memberData.phone) ? "" : memberData.phone) + "\"")
                .append(",\"saveTimestamp\":" + "\"" + ((int) (System.currentTimeMillis() / 1000L)) + "\"")
                .append(",\"userLoginToken\":" + "\"" + AppUtils2.getSharedPreferences().getString("app_jwt_string", "") + "\"}");
        String insertJsonStr = sb.toString();
        return jsonStr.replace("}", insertJsonStr);
    }

    /**
     * Builds an account sell or recycle payload and either opens it in the market app or offers to
     * install the market. It bypasses startMarketJump, so appendUserInfo is not applied here. Any
     * exception is logged and swallowed, so the caller sees no failure.
     */
    private void jumpToSellAccount(Context context, int jumpType, String gid, String guid, String typeName, String smallAccountName, String extraId1, String isOpen, boolean transferTwo, boolean singleGame) {
        try {
            if (CloudGameManager.isCloudGame()) {
                ToastUtils.show(AppContextHolder.getString(R.string.x7_not_support_function));
                return;
            }

            // The later overridePendingTransition and getLocalClassName calls need an Activity;
            // any other context only logs an error and returns.
            if (!(context instanceof Activity)) {
                LogUtils.logError("异常:跳转应用市场的context不是activity");
                return;
            } else {
                Bundle bundle = new Bundle();
                AccountSellOrRecycleBean accountSellOrRecycleBean = new AccountSellOrRecycleBean();
                // Reads the member mid from the session without a null check, so it relies on a
                // logged-in user; failures land in the catch below.
                accountSellOrRecycleBean.setMid(UserSessionData.getUserBaseInfo().member_data.mid);
                // When extraId1 or gid is empty, the game comes from the session and the app's
                // logo and name. singleGame then picks code "38" or "39" by jumpType, and other
                // games carry guid with "23" or "-1". With both ids present, the payload carries
                // them with code "40".
                if (StringUtils.hasEmpty(extraId1, gid)) {
                    accountSellOrRecycleBean.setGid(UserSessionData.getUserBaseInfo().gid);
                    accountSellOrRecycleBean.game_logo = AppManager.getInstance().gameLogo;
                    accountSellOrRecycleBean.game_name = AppManager.getInstance().gameName;
                    accountSellOrRecycleBean.setTypename(typeName);
                    accountSellOrRecycleBean.smallAccountName = smallAccountName;
                    if (singleGame) {
                        accountSellOrRecycleBean.setJump_type(jumpType == 0 ? "38" : "39");
                    } else {
                        accountSellOrRecycleBean.setGuid(guid);
                        accountSellOrRecycleBean.setJump_type(jumpType == 0 ? "23" : "-1");
                    }
                } else {
                    accountSellOrRecycleBean.setGid(gid);
                    accountSellOrRecycleBean.setGuid(guid);
                    accountSellOrRecycleBean.setJump_type("40");
                    accountSellOrRecycleBean.setExtra_id_1(extraId1);
                    accountSellOrRecycleBean.setIs_open(isOpen);
                    accountSellOrRecycleBean.setTypename(typeName);
                    accountSellOrRecycleBean.setExtra_id_2(transferTwo ? "1" : "-1");
                }

                accountSellOrRecycleBean.setSaveTimestamp((int) (System.currentTimeMillis() / 1000L));
                String x7sdkJumpDatas = new Gson().toJson(accountSellOrRecycleBean);
                LogUtils.logInfo("xfp:x7sdkJumpDatas:" + x7sdkJumpDatas);

                // findInstalledMarket must run before the bundle is built, because it fills
                // marketPackageName, which is passed as the target package.
                if (this.findInstalledMarket(context)) {
                    Intent intent = new Intent(AppContextHolder.getContext(), SdkShareToOtherAppActivity.class);
                    String marketActName = "com.weldania.x7market.activity.MainActivity";
                    String x7sdkActName = ((Activity) context).getLocalClassName();
                    bundle.putString("jump_type", "x7_sdk_jump_to_market");
                    bundle.putString("x7sdkJumpDatas", x7sdkJumpDatas);
                    bundle.putString("x7sdkPackageName", AppUtils2.getPackageName());
                    bundle.putString("x7sdkActName", x7sdkActName);
                    bundle.putString("x7_market_package_name", this.marketPackageName);
                    bundle.putString("x7_market_act_name", marketActName);
                    intent.putExtras(bundle);
                    ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    context.startActivity(intent);
                } else {
                    // The raw payload goes to the install dialog, which may store it on external
                    // storage before downloading.
                    this.showInstallDialog(x7sdkJumpDatas);
                }
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * Opens the customer service entry. It builds a service bean and appends its JSON to the
     * configured URL as serviceData, then decides by the URL scheme. A scheme containing "http"
     * (so https too) opens in a browser. Any other scheme, or none, goes through the market app or
     * the install prompt. Returns at once when no customer URL is set.
     */
    public void openServiceUrl(Activity activity, String collectType) {
        String url = AppManager.getInstance().getCustomerUrl();
        if (StrUtilsSDK.isExitEmptyParameter(url)) {
            return;
        }
        ServiceForMarketBean serviceForMarketBean = new ServiceForMarketBean();
        serviceForMarketBean.setAppkey(AppManager.getInstance().getAppKey());
        // Account ids are filled only when logged in; a guest request carries just the app key,
        // game type and any role info.
        if (AppManager.getInstance().isLoggedIn()) {
            serviceForMarketBean.setGuid(AppManager.getInstance().getPrefs().getString(UrlAndConstanUtils.sPLG(), ""));
            serviceForMarketBean.setGid(UserSessionData.userBaseInfo.gid);
            serviceForMarketBean.setUserName(UserSessionData.userBaseInfo.member_data.username);
            serviceForMarketBean.setMid(UserSessionData.userBaseInfo.member_data.mid);
        }

        serviceForMarketBean.setGameType("1");

        if (UserSessionData.roleInfo != null) {
            serviceForMarketBean.setGameAreaId(UserSessionData.roleInfo.game_area_id);
            serviceForMarketBean.setGameArea(UserSessionData.roleInfo.game_area);
            serviceForMarketBean.setGameRoleId(UserSessionData.roleInfo.game_role_id);
            serviceForMarketBean.setGameRoleName(UserSessionData.roleInfo.game_role_name);
        }

        // A screenshot is attached only for collect type "-1" and when the screenshot manager has
        // data.
        if (ArrayUtils.isAllNotEmpty(ScreenShotManager.getInstance().getShotData()) && "-1".equals(collectType)) {
            serviceForMarketBean.setShotPath(ScreenShotManager.getInstance().getShotData());
        }

        String beanJson = new Gson().toJson(serviceForMarketBean);
        url = url.contains("?") ? url + "&serviceData=" + beanJson : url + "?serviceData=" + beanJson;
        Uri webUri = Uri.parse(url);
        String protocol = webUri.getScheme();
        // Install-prompt payload in the form "0#<bean JSON>#<collectType>". It is what
        // showInstallDialog stores when the market is missing, unlike the full jump payload used
        // when it is present.
        String localData = "0#" + beanJson + "#" + collectType;
        Intent intent;
        if (protocol == null || !protocol.contains("http")) {
            if (this.findInstalledMarket(activity)) {
                this.openMarketWithBean(activity, serviceForMarketBean, collectType);
            } else {
                this.showInstallDialog(localData);
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(webUri);
            activity.startActivity(intent);
        }

    }

    /**
     * Main route into the market app. It refuses in cloud games and adds user fields when the
     * payload holds a "}". If a market package is found and the payload is non-empty, it starts
     * SdkShareToOtherAppActivity with the payload, the SDK's package and activity names, and the
     * market's package and activity. A found market with an empty payload does nothing. No market
     * shows the install dialog with the augmented payload.
     */
    public void startMarketJump(Activity activity, String jumpData) {
        if (CloudGameManager.isCloudGame()) {
            ToastUtils.show(AppContextHolder.getString(R.string.x7_not_support_function));
            return;
        }
        if (jumpData != null && jumpData.contains("}")) {
            jumpData = appendUserInfo(jumpData);
        }
        if (this.findInstalledMarket(activity)) {
            Intent intent = new Intent(AppContextHolder.getContext(), SdkShareToOtherAppActivity.class);
            String marketActName = "com.weldania.x7market.activity.MainActivity";
            String sdkActName = activity.getLocalClassName();
            Bundle bundle = new Bundle();
            if (!StrUtilsSDK.isExitEmptyParameter(jumpData)) {
                bundle.putString("jump_type", "x7_sdk_jump_to_market");
                bundle.putString("x7sdkJumpDatas", jumpData);
                bundle.putString("x7sdkPackageName", AppUtils2.getPackageName());
                bundle.putString("x7sdkActName", sdkActName);
                bundle.putString("x7_market_package_name", marketPackageName);
                bundle.putString("x7_market_act_name", marketActName);
                intent.putExtras(bundle);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                activity.startActivity(intent);
            }
        } else {
            showInstallDialog(jumpData);
        }
    }

    /**
     * Asks the player to confirm before going to the market. The msg argument is the jump payload,
     * not the dialog text. Both buttons first finish the activity when it is the auto-login
     * screen; confirm then runs startMarketJump with that same activity.
     */
    public void showJumpDialog(Activity activity, String msg) {
        TransitionDialogSDK dialogSDK = new TransitionDialogSDK(activity, R.style.X7WhiteDialog);
        dialogSDK.getTitile().setText(activity.getString(R.string.x7_hint));
        dialogSDK.getMessage().setText(activity.getString(R.string.x7_hint_for_jump_x7market));
        dialogSDK.getCancel().setText(activity.getString(R.string.x7_cancel));
        dialogSDK.getEnsure().setText(activity.getString(R.string.x7_sure));
        dialogSDK.setCancelable(false);
        dialogSDK.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof AutoLoginActivitySDK) {
                    activity.finish();
                }
                dialogSDK.dismiss();
            }
        });
        dialogSDK.ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof AutoLoginActivitySDK) {
                    activity.finish();
                }
                startMarketJump(activity, msg);
                dialogSDK.dismiss();
            }
        });
        dialogSDK.show();
    }

    /**
     * Probes up to 21 package names: the base name for i = 0, then the base plus 1 through 20.
     * isSessionValid picks the international family; otherwise the suffixed names use a different
     * stem from the base. It returns true at the first installed one, leaving its name in
     * marketPackageName. An exception during the probe ends it with false.
     */
    public boolean findInstalledMarket(Context context) {
        for (int i = 0; i <= 20; i++) {
            try {
                if (i == 0) {
                    this.marketPackageName = AppManager.getInstance().isSessionValid ? "com.weldania.x7market.internation" : "com.weldania.x7market";
                } else {
                    this.marketPackageName = AppManager.getInstance().isSessionValid ? "com.weldania.x7market.internation" + i : "com.weldania.x7marketcp" + i;
                }
                if (AppUtils.isPackageInstalled(this.marketPackageName)) {
                    return true;
                }

                if (i == 20) {
                    return false;
                }
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTrace(e));
                LogUtils.logError("应用市场没有开启的情况，跳转打开出错");
                return false;
            }
        }

        return false;
    }

    /**
     * Offers to install the market, shown over the activity AppManager reports as current rather
     * than a passed one. Confirm stores jumpData through LocalConfigWriter when storage permission
     * is present, reports the click, and starts the download. Cancel only reports the click. While
     * a download is in progress, a "downloading" toast appears instead of the dialog.
     */
    public void showInstallDialog(String jumpData) {
        Activity currentActivity = AppManager.getInstance().getCurrentActivity();
        TransitionDialogSDK dialogSDK = new TransitionDialogSDK(currentActivity, R.style.X7WhiteDialog);
        dialogSDK.getTitile().setText(currentActivity.getString(R.string.x7_hint));
        dialogSDK.getMessage().setText(currentActivity.getString(R.string.x7_hint_for_install_x7market));
        dialogSDK.getCancel().setText(currentActivity.getString(R.string.x7_cancel));
        dialogSDK.getEnsure().setText(currentActivity.getString(R.string.x7_sure));
        dialogSDK.setCancelable(false);

        dialogSDK.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentActivity instanceof AutoLoginActivitySDK) {
                    currentActivity.finish();
                }
                reportPendingInstallResult(false);
                dialogSDK.dismiss();
            }
        });
        dialogSDK.ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentActivity instanceof AutoLoginActivitySDK) {
                    currentActivity.finish();
                }
                if (!UuidManager.lacksStoragePermission()) {
                    LocalConfigWriter.write(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "x7_jumpAppJsonData", "jumpAppJsonData", jumpData, "");
                }
                reportPendingInstallResult(true);
                MarketJumpHelper.this.downloadMarketUpdate();
                dialogSDK.dismiss();
            }
        });
        // 有待上报的弹窗点击时改用福利提示文案
        if (ArrayUtils.isAllNotEmpty(pendingInstallPrompt)) {
            dialogSDK.getMessage().setText(currentActivity.getString(R.string.x7_hint_for_install_x7market_to_get_more_welfare));
        }

        // Only the downloading state suppresses the dialog. Idle, failed or finished states show
        // it again, so a failed download can be retried.
        if (downloadState == STATE_DOWNLOADING) {
            ToastUtils.show(AppContextHolder.getString(R.string.x7_CheckUpdateUtils_downloading));
        } else {
            dialogSDK.show();
        }
    }

    /**
     * Same as startMarketJump but takes a Context, which must be an Activity or the cast throws
     * ClassCastException.
     */
    public void startMarketWithData(Context context, String jumpData) {
        if (CloudGameManager.isCloudGame()) {
            ToastUtils.show(AppContextHolder.getString(R.string.x7_not_support_function));
            return;
        }
        this.startMarketJump((Activity) context, jumpData);
    }

    /**
     * Shows a one-time notice before the sell or recycle jump. Despite its name,
     * isFirstToSellAccount is true once the notice has been shown. It is written before show(), so
     * cancelling still means later calls go straight to jumpToSellAccount. commit() writes
     * synchronously before the dialog appears.
     */
    public void showSellAccountDialog(Context context, int jumpType, String gid, String guid, String typeName, String smallAccountName, String extraId1, String isOpen, boolean transferTwo, boolean singleGame) {
        SharedPreferences preferences = context.getSharedPreferences("smallAccount", Context.MODE_PRIVATE);
        boolean isFirst = preferences.getBoolean("isFirstToSellAccount", false);
        if (!isFirst) {
            TransitionDialogSDK dialogSDK = new TransitionDialogSDK(context, R.style.X7WhiteDialog);
            dialogSDK.getMessage().setText(context.getString(R.string.x7_to_APP_sell_or_recycler));
            dialogSDK.getEnsure().setText(context.getString(R.string.x7_sure));
            dialogSDK.getTitile().setVisibility(View.GONE);

            dialogSDK.getEnsure().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToSellAccount(context, jumpType, gid, guid, typeName, smallAccountName, extraId1, isOpen, transferTwo, singleGame);
                    dialogSDK.dismiss();
                }
            });

            dialogSDK.getCancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogSDK.dismiss();
                }
            });
            preferences.edit().putBoolean("isFirstToSellAccount", true).commit();
            dialogSDK.show();
        } else {
            jumpToSellAccount(context, jumpType, gid, guid, typeName, smallAccountName, extraId1, isOpen, transferTwo, singleGame);
        }
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW. Failures at launch, such as no handler,
     * are ignored, and an empty URL does nothing.
     */
    public void openUrlInBrowser(Activity activity, String url) {
        if (StrUtilsSDK.isExitEmptyParameter(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri openUrl = Uri.parse(url);
        intent.setData(openUrl);

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a payload with jump code "32" and merges extraInfo into it by replacing the "}" of
     * the serialised bean. extraInfo should therefore start with "," and end with "}", and must be
     * non-null and at least three characters long. If its third character from the end is '2', as
     * in ...,"t":"2"}, jump_info is set to GetMoneyTicket.
     */
    public void openJumpWithExtra(Activity activity, String extraInfo) {
        SdkJumpAppDataBean dataBean = new SdkJumpAppDataBean();
        dataBean.jump_type = "32";
        boolean showMoneyTicket = extraInfo.charAt(extraInfo.length() - 3) == '2';
        if (showMoneyTicket) {
            dataBean.jump_info = "GetMoneyTicket";
        }
        String jsonData = new Gson().toJson(dataBean);
        if (jsonData.contains("}") && extraInfo.contains("}")) {
            jsonData = jsonData.replace("}", extraInfo);
        }
        startMarketJump(activity, jsonData);
    }

    /**
     * Sends the player to the market's money ticket entry with code "63", the session gid and game
     * type "1". It reads the session without a null check.
     */
    public void openMoneyTicket(Activity activity) {
        SdkJumpAppDataBean dataBean = new SdkJumpAppDataBean();
        dataBean.jump_type = "63";
        dataBean.gid = UserSessionData.userBaseInfo.gid;
        dataBean.gametype = "1";
        dataBean.jump_info = "GetMoneyTicket";
        String jsonData = new Gson().toJson(dataBean);
        startMarketJump(activity, jsonData);
    }

    /**
     * Downloads the market package chosen by isSessionValid from the SDK's configured URL to the
     * path ApkDownloader gives for that package. totalSize starts at 0 so the first progress
     * callback records the real size.
     */
    public void downloadMarketUpdate() {
        UpdateBean updateBean = new UpdateBean();
        if (AppManager.getInstance().isSessionValid) {
            updateBean.packageName = "com.weldania.x7market.internation";
        } else {
            updateBean.packageName = "com.weldania.x7market";
        }
        updateBean.savePath = ApkDownloader.getInstance().getApkPath(updateBean.packageName);
        updateBean.update_url = AppManager.getInstance().androidDownUrl;
        updateBean.totalSize = 0L;
        downloadUpdate(updateBean);
    }

    /**
     * Runs the HTTP download and moves downloadState: downloading on start, downloaded when the
     * file checks out, failed on error. A completed file goes to ApkDownloader.startDownload for
     * that package, and each result is reported through reportPendingJumpResult.
     */
    private void downloadUpdate(UpdateBean updateBean) {
        try {
            final HttpUtils downloader = new HttpUtils();
            updateBean.downState = STATE_IDLE;
            downloader.download(updateBean.update_url, updateBean.savePath, false, false, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    downloadState = STATE_DOWNLOADING;
                    super.onStart();
                    // The toast is posted to the main handler because the callback may not be on
                    // the UI thread. It is shown only when the update manager's state is even.
                    if (UpdateManager.getInstance().getUpdateState() % 2 == 0) {
                        AppUtils2.getMainHandler().post(() -> ToastUtils.show(AppContextHolder.getString(R.string.x7_CheckUpdateUtils_downloading)));
                    }

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // The first progress callback stores the total size in memory and in
                    // preferences keyed by the download URL; isApkDownloaded compares against that
                    // stored value later.
                    if (updateBean.totalSize <= 0) {
                        updateBean.totalSize = total;
                        AppUtils2.getSharedPreferences().edit().putLong(updateBean.update_url, total).apply();
                    }

                    updateBean.downState = STATE_DOWNLOADING;
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // Completion is checked against the stored size before continuing, so a
                    // success callback with a short file changes no state and sends no report.
                    if (isApkDownloaded(updateBean.packageName, updateBean.update_url)) {
                        reportPendingJumpResult(true, "");
                        updateBean.downState = STATE_DOWNLOADED;
                        downloadState = STATE_DOWNLOADED;
                        ApkDownloader.getInstance().startDownload(updateBean.packageName);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failure callback still counts as success when the saved file already
                    // reaches the recorded size. For example, with total 8,000,000 bytes and
                    // 8,000,000 on disk, it proceeds to install; otherwise it reports the error.
                    if (updateBean.totalSize > 0 && new File(updateBean.savePath).length() >= updateBean.totalSize) {
                        reportPendingJumpResult(true, "");
                        updateBean.downState = STATE_DOWNLOADED;
                        downloadState = STATE_DOWNLOADED;
                        ApkDownloader.getInstance().startDownload(updateBean.packageName);
                    } else {
                        AppUtils2.getMainHandler().post(() -> ToastUtils.show(AppContextHolder.getString(R.string.x7_CheckUpdateUtils_download_failure)));
                        reportPendingJumpResult(false, e.toString());
                        downloadState = STATE_FAILED;
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
            reportPendingJumpResult(false, e.toString());
            downloadState = STATE_FAILED;
            e.printStackTrace();
        }
    }

    /**
     * Treats the package file as complete unless it is smaller than the size stored under the URL
     * by 104857.6 bytes or more. For a stored 5,000,000 and a file of 4,950,000, the gap of 50,000
     * passes. A file of 4,800,000 fails. With no stored size (0), any existing file passes.
     */
    private boolean isApkDownloaded(String pkgName, String updateUrl) {
        File apkFile = new File(ApkDownloader.getInstance().getApkPath(pkgName));
        if (apkFile.exists()) {
            long fileSize = apkFile.length();
            long allSize = AppUtils2.getSharedPreferences().getLong(updateUrl, 0);
            // 与记录的总大小相差不足 0.1MB 也视为下载完成
            return !(fileSize < allSize && Math.abs(fileSize - allSize) >= 104857.6);
        }
        return false;
    }

    /**
     * Reports the install dialog click once per label and clears pendingInstallPrompt. On confirm,
     * the label moves to pendingJumpPrompt for the download report, unless a download is already
     * running.
     */
    private void reportPendingInstallResult(boolean isDetermined) {
        if (ArrayUtils.isAllNotEmpty(pendingInstallPrompt)) {
            SensorTracker.reportAppDownloadPopClick(isDetermined ? "确定" : "取消", pendingInstallPrompt);
            if (isDetermined && this.downloadState != STATE_DOWNLOADING) {
                pendingJumpPrompt = pendingInstallPrompt;
            }
            pendingInstallPrompt = "";
        }
    }

    /**
     * Reports the download outcome for the label moved in by reportPendingInstallResult, then
     * clears it. Only a success moves the label on to lastShownPrompt for the install report.
     */
    private void reportPendingJumpResult(boolean success, String errorMsg) {
        if (ArrayUtils.isAllNotEmpty(pendingJumpPrompt)) {
            SensorTracker.reportAppDownloadResult(success, errorMsg, pendingJumpPrompt);
            if (success) {
                lastShownPrompt = pendingJumpPrompt;
            }
            pendingJumpPrompt = "";
        }
    }

    /**
     * Last step of the chain: reports the install result for lastShownPrompt and clears it, so
     * each label is reported at most once. It does nothing while no label is pending.
     */
    public void reportDownloadResult(boolean success, String errorMsg) {
        if (ArrayUtils.isAllNotEmpty(lastShownPrompt)) {
            SensorTracker.reportAppInstallResult(success, errorMsg, lastShownPrompt);
            lastShownPrompt = "";
        }
    }

    /**
     * Checks the market after the download, reusing findInstalledMarket. On failure, the error
     * text names only the base package for the current session type, not the suffixed names that
     * were probed.
     */
    public void checkMarketInstalled() {
        boolean isInstalled = findInstalledMarket(AppUtils2.getContext());
        String marketPkg = AppManager.getInstance().isSessionValid ? "com.weldania.x7market.internation" : "com.weldania.x7market";
        String errorMsg = isInstalled ? "" : "android.content.pm.PackageManager$NameNotFoundException: " + marketPkg;
        reportDownloadResult(isInstalled, errorMsg);
    }
}
