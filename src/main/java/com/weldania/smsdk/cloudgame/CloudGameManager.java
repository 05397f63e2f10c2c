/*
 * Decides whether the app runs in a cloud game environment and caches the answer. On init it
 * copies session, config, region, language, channel and header values from the base-layer
 * CloudGameManager into static fields. The cloud flag is resolved from the in-memory cache first,
 * then from the "config" SharedPreferences entry, then by detection from a system property, the
 * APK channel info and a phone check. initCloudGame also clears cookies and web cache, applies the
 * locale and registers a broadcast receiver; refreshConfig repeats only the load and locale steps.
 * Two helpers send explicit broadcasts to one fixed package.
 */
package com.weldania.smsdk.cloudgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;

import com.leon.channel.helper.ChannelReaderUtil;
import com.weldania.base.bean.ApkCarryInfoBean;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.uuid.UuidManager;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.PayWayUtils;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudGameManager {

    public static final String HEADER_CLIENT_SOURCE = "client-source";
    public static final String HEADER_X7 = "X7-Header";

    /**
     * Static fields filled by initCloudGame and refreshConfig; they stay null, 0 or their initial
     * values until one of those runs.
     */
    public static String sessionId;
    public static String sdkConfig;
    public static String region;
    public static int localeType;
    public static String channelId;
    public static boolean suspensionAllowed = false;
    public static String extraParams = "";
    public static final String UNSET_FLAG = "-1";
    /**
     * Cached answer: "-1" means not resolved yet, "1" cloud, "0" not cloud. Only isCloudGameFlag
     * writes it, and it never leaves that method holding "-1".
     */
    private static String cloudGameFlag = UNSET_FLAG;
    /**
     * Paths under the app's data directory that cleanWebCache deletes.
     */
    private static final String[] WEB_CACHE_DIRS = {"app_webview/Default"};

    /**
     * Needs AppContextHolder to hold a context; without one it shows a toast, logs, and throws
     * ExceptionInInitializerError, so it cannot be called before app setup.
     */
    public static boolean isCloudGame() {
        if (AppContextHolder.getContext() != null) {
            return isCloudGameFlag(AppContextHolder.getContext());
        } else {
            ToastUtils.show("还未初始化，UIUtils.getContext() == null，请调用isCloudGame(Activity activity)方法");
            LogUtils.logError("还未初始化，UIUtils.getContext() == null，请调用isCloudGame(Activity activity)方法");
            throw new ExceptionInInitializerError();
        }
    }

    private static boolean isCloudGameFlag(Context context) {
        // Once resolved, the cached value answers without touching preferences.
        if (!UNSET_FLAG.equals(cloudGameFlag)) {
            return "1".equals(cloudGameFlag);
        }
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // A value stored on an earlier launch is reused, so detection runs only when nothing has
        // been stored.
        cloudGameFlag = preferences.getString("is_cloud_game", UNSET_FLAG);
        if (UNSET_FLAG.equals(cloudGameFlag)) {
            boolean isCloudGame = detectCloudGame(context);
            cloudGameFlag = isCloudGame ? "1" : "0";
            // apply() writes in the background; the in-memory flag already holds the answer for
            // this process.
            preferences.edit().putString("is_cloud_game", cloudGameFlag).apply();
        }
        return "1".equals(cloudGameFlag);
    }

    /**
     * True if the system property is exactly "cloud" or the APK channel info parses with
     * isCloudGame equal to "1". A present but different isCloudGame value returns false directly;
     * empty info, a parse failure, an empty field or any exception falls back to
     * isNonCloudAllowed.
     */
    private static boolean detectCloudGame(Context context) {
        String isCloudValue = "";
        try {
            // 调用系统内部参数
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("android.os.SystemProperties");
            // 获取方法
            Method getMethod = clazz.getDeclaredMethod("get", String.class);
            // 从系统参数获取
            isCloudValue = (String) getMethod.invoke(clazz, "persist.sys.env.key");
        } catch (Exception e) {
            // On failure isCloudValue stays empty, so detection goes on to the APK info.
            e.printStackTrace();
        }
        try {
            Log.d("hao", "isCloudValue:" + isCloudValue);
            // 查看参数cloud
            if (ArrayUtils.isAllNotEmpty(isCloudValue) && "cloud".equals(isCloudValue)) {
                return true;
            }
            // 读取apk中写入的信息
            String apkCarryInfo = ChannelReaderUtil.getChannel(context);
            // 判空
            if (ArrayUtils.isAnyEmpty(apkCarryInfo)) {
                Log.w("sdkcore", "apk里面未写入相关信息");
                return isNonCloudAllowed();
            }
            // 解析json为对象
            ApkCarryInfoBean apkCarryInfoBean = new ApkCarryInfoBean();
            try {
                apkCarryInfoBean = JsonParser.fromJson(apkCarryInfo, ApkCarryInfoBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                return isNonCloudAllowed();
            }
            // The parsed bean keeps a default instance only if fromJson throws, and that case has
            // already returned above.
            if (StrUtilsSDK.isExitEmptyParameter(apkCarryInfoBean.isCloudGame)) {
                return isNonCloudAllowed();
            }
            return "1".equals(apkCarryInfoBean.isCloudGame);
        } catch (Exception e) {
            e.printStackTrace();
            return isNonCloudAllowed();
        }
    }

    /**
     * False when storage permission is lacking; otherwise true only when ArrayUtils reports the
     * base manager's phone value as not empty.
     */
    private static boolean isNonCloudAllowed() {
        if (UuidManager.lacksStoragePermission()) {
            return false;
        }
        return !(ArrayUtils.isAnyEmpty(com.weldania.base.manager.CloudGameManager.getInstance().getPhone()));
    }

    public static boolean isUserLoggedIn() {
        return com.weldania.base.manager.CloudGameManager.getInstance().isLoadedFromFile();
    }

    /**
     * Needs a live Activity and should run before code reads the static fields. Order: clear
     * cookies, start async cache deletion, set device mode for one package name, mark the SDK
     * ready, load and copy config, apply the locale, register the receiver, then store the token
     * as sessionId.
     */
    public static void initCloudGame(Activity activity) {
        CookieManager.getInstance().removeAllCookie();
        // Deletion runs on a pool thread, so it may still be in progress when this method returns.
        cleanWebCache(activity);
        com.weldania.base.manager.CloudGameManager.getInstance().setCloudDeviceMode("com.x7demo.smsdk".equals(AppUtils2.getPackageName()));
        // 配置sdk的相关信息
        com.weldania.base.manager.CloudGameManager.getInstance().setSdkReady(true);
        com.weldania.base.manager.CloudGameManager.getInstance().loadCloudGameInfo();
        sdkConfig = com.weldania.base.manager.CloudGameManager.getInstance().getTokenJson();
        region = com.weldania.base.manager.CloudGameManager.getInstance().getAreaCode();
        localeType = com.weldania.base.manager.CloudGameManager.getInstance().getLanguage();
        channelId = com.weldania.base.manager.CloudGameManager.getInstance().getChannelId();
        suspensionAllowed = false;
        extraParams = com.weldania.base.manager.CloudGameManager.getInstance().getHeadJson();

        // Applied to the application, application context and activity Resources, since each can
        // hold its own Configuration.
        applyLocale(activity.getApplication().getResources());
        applyLocale(activity.getApplicationContext().getResources());
        applyLocale(activity.getResources());
        // Registers a new receiver on every call, so repeated init adds more receivers.
        CloudGameManager.registerSuspensionReceiver();
        sessionId = com.weldania.base.manager.CloudGameManager.getInstance().getToken();
    }

    // 清除web缓存实现
    private static void cleanWebCache(Activity activity) {
        // 开线程执行
        ThreadManager.getMainPool().submit(() -> {
            // Runs on the pool thread; exceptions are caught and logged there and never reach
            // initCloudGame.
            try {
                // 获取包含应用程序私有数据的目录路径
                File appDir = new File(Environment.getDataDirectory(), "data/" + activity.getPackageName());
                // Root is the data directory plus "data/<package>"; if it is absent only an error
                // is logged.
                if (appDir.exists()) {
                    LogUtils.logInfo("cleanWebCache: start");

                    long time = System.currentTimeMillis();
                    // Each listed path is deleted if present, with its time in ms logged; a
                    // missing path is logged and skipped.
                    for (String path : WEB_CACHE_DIRS) {
                        File file = new File(appDir, path);
                        String message;
                        if (file.exists()) {
                            final long startTime = System.currentTimeMillis();
                            FileIoHelper.deleteFile(file);
                            message = "cleanWebCache: " + path + ", cost = " + (System.currentTimeMillis() - startTime) + "ms";
                        } else {
                            message = "cleanWebCache: " + path + ", is not exist!";
                        }
                        LogUtils.logInfo(message);
                    }
                    LogUtils.logInfo("cleanWebCache: end. total cost = " + (System.currentTimeMillis() - time) + "ms");
                } else {
                    LogUtils.logError("app internal data root path is not exist!");
                }
            } catch (Exception e) {
                LogUtils.logError("清除web缓存异常");
                LogUtils.logError(LogUtils.getExceptionMessage(e));
            }
        });
    }

    /**
     * Chooses Simplified Chinese when region is "86" or localeType is 1, else Traditional; region
     * "1" with localeType 0 gives Traditional. It sets both the JVM default locale and this
     * Resources' configuration.
     */
    public static void applyLocale(Resources resources) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if ("86".equals(region) || localeType == 1) {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            config.setLocale(Locale.SIMPLIFIED_CHINESE);
        } else {
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            config.setLocale(Locale.TRADITIONAL_CHINESE);
        }
        // Pushes the changed locale into these Resources so that later lookups through them use
        // it.
        resources.updateConfiguration(config, dm);
    }


    /**
     * 是否为云游戏且当前无需暂停云服务
     *
     * @return true:云游戏且无需暂停
     */
    public static boolean isCloudGameAllowedFor(String payWay) {

        // A pause is needed when the session is valid and the pay way is not a direct pay type.
        // For example, in cloud game with a valid session and a non-direct type, the method
        // returns false.
        boolean isNeedCloudGamePause = AppManager.getInstance().isSessionValid == true
                && !PayWayUtils.isDirectPayType(payWay);

        // With isSessionValid false the pay way has no effect and the result equals isCloudGame();
        // like isCloudGame, this can throw before the context is set.
        return isCloudGame()
                && !(isNeedCloudGamePause);
    }

    /**
     * Constants for the broadcasts; every targeted intent uses paymentUri, whose host is the
     * target package.
     */
    public static class CloudActions {


        /**
         * Its host is passed to setPackage, and its scheme and scheme-specific part build the
         * receiver's filter.
         */
        static final Uri paymentUri = Uri.parse("package://com.cloudapp.cloud");

        static final String paymentAction = "com.cloudapp.cloud.PAYMENT_URL";
        static final String paymentUrlExtra = "payment_url";

        static final String appMessageAction = "com.cloudapp.cloud.APP_MESSAGE";
        static final String fromExtra = "from";
        static final String messageExtra = "message";
        static final String sdkAction = "com.cloudapp.cloud.SDK";
        public static final String msgTypeKey = "msg_type";
        /**
         * msg_type value that triggers the float ball handling in the receiver.
         */
        static final int msgTypeSuspension = 1;
        public static final int clientSourceType = 2;

    }

    /**
     * Does nothing on a null context or empty URL; otherwise sends a broadcast restricted by
     * setPackage to the cloud package.
     */
    public static void sendPaymentUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent broadcast = new Intent(CloudActions.paymentAction);
        broadcast.putExtra(CloudActions.paymentUrlExtra, url);
        broadcast.setData(CloudActions.paymentUri);
        broadcast.setPackage(CloudActions.paymentUri.getHost());
        context.sendBroadcast(broadcast);
    }

    /**
     * Same targeting as sendPaymentUrl; skipped if context, from or message is null or empty.
     */
    public static void sendAppMessage(Context context, String from, String message) {
        if (context == null || TextUtils.isEmpty(from) || TextUtils.isEmpty(message)) {
            return;
        }
        Intent broadcast = new Intent(CloudActions.appMessageAction);
        broadcast.putExtra(CloudActions.fromExtra, from);
        broadcast.putExtra(CloudActions.messageExtra, message);
        broadcast.setData(CloudActions.paymentUri);
        broadcast.setPackage(CloudActions.paymentUri.getHost());
        context.sendBroadcast(broadcast);
    }

    /**
     * Reads clientSource from the stored token JSON; a missing key gives 0 through optInt, and a
     * null or invalid JSON is caught, leaving 0.
     */
    public static int getClientSource() {
        int clientSource = 0;
        try {
            String s = com.weldania.base.manager.CloudGameManager.getInstance().getTokenJson();
            JSONObject json = new JSONObject(s);
            clientSource = json.optInt("clientSource");
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getExceptionMessage(e));
        }
        return clientSource;
    }

    /**
     * Registers on the application context rather than the activity; any failure is only logged.
     */
    private static void registerSuspensionReceiver() {
        try {
            BroadcastReceiver paymentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, final Intent intent) {
                    // Handling runs 500 ms later through postDelayed rather than inside onReceive,
                    // using the captured final intent.
                    AppContextHolder.postDelayed(() -> {
                        try {
                            String msg = intent.getStringExtra(CloudActions.messageExtra);
                            // A message that is not valid JSON throws JSONException, which is
                            // caught and logged.
                            JSONObject json = new JSONObject(msg);
                            int type = json.optInt(CloudActions.msgTypeKey);
                            if (type == CloudActions.msgTypeSuspension) {//悬浮球
                                // Only a stored false flag is flipped back to true before the
                                // float ball is shown; if it is already true nothing happens.
                                boolean isShowSuspension = AppUtils2.getSharedPreferences().getBoolean("isShowSuspension", true);
                                if (!isShowSuspension) {
                                    AppUtils2.getSharedPreferences().edit().putBoolean("isShowSuspension", true).apply();
                                    AppManager.getInstance().showFloatBall(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.logError(LogUtils.getExceptionMessage(e));
                        }
                    }, 500);
                }
            };
            // Matches the SDK action with the "package" scheme and, where supported, the literal
            // scheme-specific part of paymentUri (pattern type 0).
            IntentFilter filter = new IntentFilter(CloudActions.sdkAction);
            filter.addDataScheme(CloudActions.paymentUri.getScheme());
            // addDataSchemeSpecificPart exists only from API 19, so older devices filter on action
            // and scheme alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                filter.addDataSchemeSpecificPart(CloudActions.paymentUri.getSchemeSpecificPart(), 0);
            }
            AppUtils2.getContext().registerReceiver(paymentReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getExceptionMessage(e));
        }
    }

    /**
     * 重新加载配置并更新语言设置
     *
     * @param activity 用于更新资源配置
     */
    public static void refreshConfig(Activity activity) {
        // Same load and locale steps as initCloudGame; cookies, web cache, device mode, SDK-ready
        // flag, receiver and sessionId are left unchanged.
        com.weldania.base.manager.CloudGameManager.getInstance().loadCloudGameInfo();
        sdkConfig = com.weldania.base.manager.CloudGameManager.getInstance().getTokenJson();
        region = com.weldania.base.manager.CloudGameManager.getInstance().getAreaCode();
        localeType = com.weldania.base.manager.CloudGameManager.getInstance().getLanguage();
        channelId = com.weldania.base.manager.CloudGameManager.getInstance().getChannelId();
        // Reset to false here too, as in initCloudGame.
        suspensionAllowed = false;
        extraParams = com.weldania.base.manager.CloudGameManager.getInstance().getHeadJson();
        applyLocale(activity.getApplication().getResources());
        applyLocale(activity.getApplicationContext().getResources());
        applyLocale(activity.getResources());
    }
}
