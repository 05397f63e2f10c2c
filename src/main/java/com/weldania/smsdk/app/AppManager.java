/*
 * Central singleton of a game SDK that the host game drives through init, login, payWithListener,
 * logout and requestLogout, submitRoleInfo and the mall entry. init validates its arguments,
 * checks dependencies and blocklists, then finishes setup on the UI thread and asks the server for
 * init config. login registers NoticeReceiver and broadcasts ACTION_INIT_FINISHED, and the
 * receiver's handler then fetches the channel id, area config and IM setup. Payment goes from
 * requestPayOrder to a what-0 handler message that opens ConsumePayActivity, and handlePayData
 * then dispatches on pay_way to Alipay, UnionPay, an external app or a web page. All of this
 * shares one mutable state (activities, listeners, pay and login flags, the "config" prefs), so
 * init must precede login.
 */
package com.weldania.smsdk.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.AutoScrollHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.InitConfig;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.config.preference.Preferences;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.weldania.base.bean.InstallInfoBean;
import com.weldania.base.constant.PrivateKeyOrConstant;
import com.weldania.base.manager.ContentLayoutManager;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.apputils.AppUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7http.uuid.HttpHeaderHelper;
import com.weldania.base.x7http.uuid.DeviceInfo;
import com.weldania.base.x7http.uuid.UuidManager;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.abstrat.LoginListener;
import com.weldania.smsdk.abstrat.SMFloatWindowModeObserver;
import com.weldania.smsdk.abstrat.SMInitListener;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.abstrat.SMLoginOutListener;
import com.weldania.smsdk.abstrat.SMMallStatusObserver;
import com.weldania.smsdk.abstrat.SMPayListener;
import com.weldania.smsdk.activity.AutoLoginActivitySDK;
import com.weldania.smsdk.activity.LoginActivitySDK;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.activity.pay.ConsumePayActivity;
import com.weldania.smsdk.adapter.MarqueeAdapter;
import com.weldania.smsdk.bean.LampBean;
import com.weldania.smsdk.bean.LoginOutAdBean;
import com.weldania.smsdk.bean.MarqueeMessageBean;
import com.weldania.smsdk.bean.PayInfo;
import com.weldania.smsdk.bean.RoleInfo;
import com.weldania.smsdk.bean.SDKPayDataBean;
import com.weldania.smsdk.bean.SMUserInfo;
import com.weldania.smsdk.bean.SelfSelectGift;
import com.weldania.smsdk.bean.Smallaccount;
import com.weldania.smsdk.bean.SpeedConfigBean;
import com.weldania.smsdk.bean.ad.StartImageBean;
import com.weldania.smsdk.bean.event.LocationSelectEvent;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.config.BroadcastAction;
import com.weldania.smsdk.framekit.Frame;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.framekit.FrameListener;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.frames.UserCenterFrame;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.manager.PayManager;
import com.weldania.smsdk.manager.ScreenShotManager;
import com.weldania.smsdk.manager.YunXinBaseInfoHolder;
import com.weldania.smsdk.mq.MqttUtils;
import com.weldania.smsdk.myview.AdLoginOutDialog;
import com.weldania.smsdk.myview.AreaSelectPopup;
import com.weldania.smsdk.myview.CloudGameRechargeDialog;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.myview.DialogLoadSDK;
import com.weldania.smsdk.myview.X7HideDialog;
import com.weldania.smsdk.plugin.Speedup;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.AssetHelper;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.DeviceEmulatorChecker;
import com.weldania.smsdk.utils.JumpHandler;
import com.weldania.smsdk.utils.LocalConfigWriter;
import com.weldania.smsdk.utils.LoginActivityHelper;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.NativeLibChecker;
import com.weldania.smsdk.utils.PasswordHintManager;
import com.weldania.smsdk.utils.PayResult;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.TgidUpdater;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.UserDbMigrator;
import com.weldania.smsdk.utils.ad.SdkAdLoader;
import com.weldania.smsdk.utils.erro.DependencyChecker;
import com.weldania.smsdk.utils.floatwindow.FloatWindowManager;
import com.weldania.smsdk.utils.netRequest.SdkApiRequest;
import com.weldania.smsdk.utils.oaid.OaidHelper;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.x7market.component_base.SdkManager;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.weldania.x7market.component_base.utils.ShakeDetector;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppManager {

    /**
     * An OAID equal to this all-zero UUID is treated as absent: initOaid never passes it to
     * DeviceInfo, whether it comes from prefs or from the helper callback.
     */
    private static final String EMPTY_UUID = "00000000-0000-0000-0000-000000000000";

    /**
     * Values for Message.what on messageHandler. This one carries the Alipay payV2 result map,
     * which MessageHandler wraps in a PayResult for handlePayResult.
     */
    private static final int MSG_ALIPAY_RESULT = 1;
    // 银联
    private static final int MSG_UNIONPAY_START = 2;
    /**
     * Carries the web payment URL in obj and the numeric pay_way (4 to 8) in arg1, so SdkNavigator
     * can open the matching payment page.
     */
    private static final int MSG_PAY_ORDER = 3;
    private static final int MSG_RESERVED_THREE = 3;
    private static final int MSG_RESERVED_SEVEN = 7;
    /**
     * Pending messages with this code are removed during performLogout so that nothing scheduled
     * under it fires after the user has left.
     */
    private static final int MSG_CANCEL_RECEIVE = 8;
    /**
     * Handled by calling hideMarquee; hideMarquee also removes any pending message with this code
     * before tearing the view down.
     */
    private static final int MSG_HIDE_MARQUEE = 9;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AppManager instance;
    /**
     * Set once initOnApplication2 has started the Application-stage IM initialisation.
     */
    private static boolean sdkInitialized = false;
    /**
     * Name of the shared market config that loadMarketArea reads and showAreaChangeDialog writes.
     * It stays null until appLifecycleListener sees its first frame created.
     */
    private static String marketPrefsName;
    /**
     * Static unread message count. NoticeReceiver compares incoming counts against it, and
     * saveUnreadCount keeps it in step with the per-member pref.
     */
    public static int unreadCount = 0;
    /**
     * Activities that exitApp finishes one by one before the process exits.
     */
    public static Map<String, Activity> openActivities = new HashMap<>();

    String appKey;
    public SMPayListener payListener;
    /**
     * When true, doLogin opens LoginActivitySDK at once instead of the auto-login or visitor
     * paths. logout and requestLogout copy their switchAccount flag into it.
     */
    public boolean showLoginDirectly = false;
    /**
     * Whether the channel is a networked one. It comes from the saved "save_inter_state" flag, or
     * in cloud games from CloudGameManager.suspensionAllowed, and it gates the area request and
     * the area-change dialog.
     */
    public boolean isPersistentSession = false;
    public boolean isSessionValid = false;
    /**
     * True only when the cached or asset-configured visitor flag equals 1. doLogin then asks
     * GuestUpgradeManager for the visitor state.
     */
    public boolean isVisitorMode = false;
    /**
     * Re-entry guard for login. It is set when login starts and cleared on success, on logout, on
     * doLogin errors and on receiver exceptions.
     */
    public boolean loginInProgress = false;
    public Timer timer;
    public TimerTask timerTask;
    public boolean hasStoragePermission = false;
    public boolean isRootedDevice = false;
    public String packageName = "";
    public boolean isDebugMode = false;
    public boolean isAutoLoginDisabled = false;
    public boolean isTeamChatEnabled = false;
    public boolean isCloudGameMode = false;
    public String cloudGameAccount;
    public String cloudGameAppId;
    public boolean isPayFlagSet = false;
    /**
     * Kept as a string; "-1" means no line has been chosen.
     */
    public String selectedLineIndex = "-1";
    public String cloudGameUserId = "";
    public String cloudGameSession = "";
    String appId;
    public String allowReceiveCoupon;
    public String androidDownUrl;
    public String androidMarketVersion;
    public String gameName;
    public String gameLogo;
    public boolean needRelogin = false;
    public boolean isExternal = false;
    public boolean hasFundGiftTips = false;
    private boolean noticeChecked = false;
    View marqueeView;
    ImageView marqueeImage;
    ImageView marqueeArrow;
    Activity loginActivity;
    String marqueeText;
    int marqueeIndex;
    int marqueeCharsPerLine;
    Activity currentActivity;
    /**
     * Order number reported with every payment outcome through reportPayResult; set by
     * setPendingPay.
     */
    private String payOrderNo;
    /**
     * Passed to each payment report. reportPayResult resets it to false, so only the first report
     * after setPendingPay carries the caller's value.
     */
    private boolean isPayRecordSent = false;
    private ImageView placeholderImage;
    private Context appContext;
    private Activity lastActivity;
    private Activity initActivity;
    private String paySubject;
    private String customerQq;
    private String customerUrl;
    private PayInfo payInfo;
    private Activity payActivity;
    public RecyclerView marqueeRecycler;
    private RelativeLayout marqueeContainer;
    LinearLayoutManager marqueeLayoutManager;
    private int pendingCount;
    private boolean firstLaunch = true;
    private boolean marqueeAttached = false;

    /**
     * Created in the constructor with a no-argument Handler, so it is bound to the Looper of
     * whichever thread first calls getInstance.
     */
    Handler messageHandler;
    private boolean isAdShown = false;
    private boolean isMarqueeShownTwice = false;
    private boolean isJumpToFloatView = false;
    boolean isInitDone = false;
    private Activity payHostActivity;
    private SMLoginListener loginListener;
    private SMLoginOutListener logoutListener;
    private boolean loggedIn = false;
    /**
     * The "config" SharedPreferences, loaded by startInit through getPrefs. Most helpers read it
     * without a null check, so they need init to have run first.
     */
    private SharedPreferences prefs;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private int screenWidthPx;
    private int screenHeightPx;
    /**
     * Payment channel; handlePayData overwrites it. Only "XF_OFFI" routes success to payListener,
     * and every other channel just shows a toast.
     */
    private String payChannel = "XF_OFFI";
    /**
     * Registered by registerNoticeReceiver and unregistered and nulled in performLogout, so each
     * login cycle builds a fresh receiver.
     */
    private NoticeReceiver noticeReceiver;
    private IntentFilter noticeFilter;
    private String xqOrderId;
    private CloudMessageReceiver cloudMessageReceiver;
    private IntentFilter cloudMessageFilter;
    private List<MarqueeMessageBean> marqueeMessages;
    private SelfSelectGift selfSelectGift;
    private String loginType = "";
    /**
     * Set to false once Speedup.init reports success, so checkSpeedupPlugin does not initialise
     * the plugin twice.
     */
    private boolean speedupNeedsInit = true;
    /**
     * Lets checkAreaChange show its dialog at most once per resume. It is cleared after showing
     * and set again when a frame pauses.
     */
    private boolean shouldShowAreaDialog = true;

    private String initParam;
    private DialogFor2Button areaChangeDialog;
    private String areaName;
    private String areaCode;
    private String areaId;
    /**
     * Raw string read from the market config. Area prompts are allowed only when it is exactly
     * "true".
     */
    private String areaSwitchEnabled;
    private DialogLoadSDK loadingDialog;

    private X7HideDialog hideDialog;
    private boolean marqueeShowing;
    private boolean hasStoragePermissionGranted;

    /**
     * When true, fetchConnectionConfig stops before caching the install id and initialising
     * SensorTracker.
     */
    private boolean skipAreaRequest;
    private boolean isSuspensionEnabled = false;
    private boolean loginAreaChecked = false;

    /**
     * Number of retries of requestChannelId so far. retryInit stops at 3 and a successful response
     * resets it to 0.
     */
    private int initRetryCount = 0;
    /**
     * Whether requestChannelId still has to run once storage permission is granted; see
     * checkUserInfo.
     */
    private boolean needsUserInfoFetch = true;

    private SDKPayDataBean.MonthCardGuide monthCardGuide;

    /**
     * Private so that getInstance is the only way in. Since messageHandler takes the Looper of the
     * constructing thread, the first getInstance call has to come from a thread that has a Looper,
     * usually the main thread.
     */
    private AppManager() {
        messageHandler = new MessageHandler(this);
    }

    /**
     * Lazy double-checked locking: the unsynchronised read keeps later calls cheap, and the second
     * check inside the lock stops two racing threads from each building an instance.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }

        return instance;
    }

    /**
     * Shared IM initializer builder used by initConfig, initOnApplication2 and initOnActivity. The
     * environment is 3 in cloud games and 2 otherwise, and the other options are fixed.
     */
    private XIM.Initializer buildXimInitializer() {
        return XIM.Initializer.ready()
                .environment(CloudGameManager.isCloudGame() ? 3 : 2)
                .needInitBase(true)
                .debugLevel(-1)
                .urlDebug(false)
                .notificationEntrance(null);
    }

    /**
     * Runs init's steps in order: the dependency error check, storing the activity and appkey,
     * OAID lookup, context setup, SdkSession and crash handler, prefs, then the blocklist checks.
     * Only when all of these pass does it hand over to initInternal.
     */
    private void startInit(final Activity activity, SMInitListener listener, String errorMsg, String appkey) {
        // errorMsg is DependencyChecker's result; any non-null value means a dependency is
        // missing, and init fails before any state is touched.
        if (errorMsg != null) {
            listener.onFail(errorMsg);
            return;
        }
        initActivity = activity;
        initParam = appkey;
        initOaid(activity);
        com.weldania.base.app.AppContextHolder.getInstance().init(activity.getApplicationContext());
        Context app = activity.getApplicationContext();
        // Without an application context nothing else can be set up, so init is reported as failed
        // and isInitDone is forced false.
        if (app == null) {
            isInitDone = false;
            listener.onFail(AppContextHolder.getString(R.string.x7_get_global_context_failure));
            return;
        }
        this.appContext = app;
        SdkSession.getInstance().init(appContext);
        // The game's activity is in front: the lifecycle callbacks SdkSession.init registers (once,
        // the app context set) see only later resumes.
        setCurrentActivity(activity);
        CrashHandler.getInstance().install();
        // Must come after appContext is assigned, because getPrefs resolves its context through
        // getAppContext.
        prefs = getPrefs();
        String anticonfig = SdkSession.getInstance().readAntiConfig();
        // The two blocklist checks run only when the stored anti config is non-blank. The ||
        // short-circuits, so the asset scan runs only if the application class name was not
        // matched; either hit has already called listener.onFail.
        if (!ArrayUtils.isBlank(new String[]{anticonfig})
                && (checkAppClassName(activity, listener, anticonfig)
                || checkSpeedupAssets(activity, listener))) {
            return;
        }
        initInternal(activity, appkey, listener);
    }

    /**
     * Hands the appkey to the HTTP client's initSdk. The server's answer is processed by
     * InitAppIdCallback, which gets this manager, the activity and the listener.
     */
    private void fetchInitConfig(String appkey, Activity activity, SMInitListener listener) {
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().initSdk(appkey, listener, new InitAppIdCallback(this, activity, listener));
    }

    /**
     * Turns the URL-safe Base64 game_token into standard Base64 by replacing every "_" with "/"
     * and every "-" with "+". It then pads, decodes, XORs each byte with the cycling key from
     * PrivateKeyOrConstant and reads the result as UTF-8.
     */
    private String decodeGameToken(JSONObject object) {
        try {
            String token = object.optString("game_token");
            for (int i = 0; i < token.length(); i++) {
                char t = token.charAt(i);
                if ("_".equals(t + "")) {
                    token = token.replace(t + "", "/").trim();
                } else if ("-".equals(t + "")) {
                    token = token.replace(t + "", "+").trim();
                }
            }
            // Appends as many "=" as length % 4. A 10-character token has rest 2 and becomes 12
            // characters with "==" at the end; a length divisible by 4 is left as it is.
            int rest = token.length() % 4;
            for (int i = rest; i > 0; i--) {
                token += "=";
            }
            byte[] bytes = Base64.decode(token, Base64.DEFAULT);
            byte[] buyKey = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {

                buyKey[i] = (byte) (bytes[i] ^ PrivateKeyOrConstant.UserCenter_Cuan().charAt(i % PrivateKeyOrConstant.UserCenter_Cuan().length()));
            }
            return new String(buyKey, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 初始化接口的配置在 data 里（嵌套对象）
     */
    String extractData(JSONObject object) {
        // optString returns an empty string when "data" is missing, so callers get "" rather than
        // null.
        return object.optString("data");
    }

    /**
     * Lists the assets under "kuyu/armeabi" and fails init, with a toast and onFail, if the
     * blocked library file is bundled there. Exceptions are logged and treated as not found, so
     * init goes on.
     */
    private boolean checkSpeedupAssets(Activity activity, SMInitListener listener) {
        try {
            String[] fileList = AppContextHolder.getContext().getAssets().list("kuyu/armeabi");
            for (String file : fileList) {
                if ("libkuyuspeed.so".equals(file)) {
                    ToastUtils.show(activity.getString(R.string.x7_anti_hint));
                    listener.onFail(activity.getString(R.string.x7_anti_hint));
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));

        }

        return false;
    }

    private boolean checkAppClassName(Activity activity, SMInitListener listener, String anticonfig) {
        try {
            // The package's applicationInfo supplies the custom Application class name that is
            // matched against the anti config.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 134217728);
            // This is a substring match against the whole config string. If the app has no custom
            // Application class, className is null, contains throws, and the catch returns false.
            if (anticonfig.contains(info.applicationInfo.className)) {
                ToastUtils.show(activity.getString(R.string.x7_anti_hint));
                listener.onFail(activity.getString(R.string.x7_anti_hint));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }

        return false;
    }

    /**
     * Derives the channel from the HumeSDK channel string. "1234_abc" gives "1234", which is saved
     * as "tgid_chan" and set as the HTTP channel header; an empty string or any exception falls
     * back to TgidUpdater.loadChannelId.
     */
    private void reportChannel(String tt) {
        try {
            String channel;
            if (ArrayUtils.isEmpty(new String[]{tt})) {
                Log.d("WZTTID", "TTID空:");
                new TgidUpdater().loadChannelId();
            } else {
                channel = tt.split("_")[0];
                Log.d("WZTTID", "TTID::" + channel);
                AppUtils2.getSharedPreferences().edit().putString("tgid_chan", channel).apply();
                HttpHeaderHelper.setChannelId(channel);
            }

        } catch (Exception e) {
            new TgidUpdater().loadChannelId();
            Log.d("WZTTID", "TTID_ERROR");
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Caches the visitor flag in prefs so the asset property is parsed only once. The value -1
     * means unknown, so a parse failure stores -1 and the property is read again next time.
     */
    private void loadVisitorMode() {
        int v = prefs.getInt("is_visitor_mode", -1);
        if (v == -1) {
            v = -1;
            try {
                v = Integer.parseInt(AssetHelper.getInstance().getConfigProperty("isVisitorMode", "guestmode.properties"));
            } catch (Exception ignored) {
                v = -1;
            }
            prefs.edit().putInt("is_visitor_mode", v).apply();
        }
        isVisitorMode = v == 1;
    }

    /**
     * A saved "-1" means no decision yet, and SdkSession's internet flag is used; "1" maps to 1
     * and any other saved value to 0. Once decided, the choice is stored and stays sticky across
     * launches.
     */
    private void checkSavedChannel(SMInitListener listener) {
        // 检测SDK记录的渠道(是否联网)
        String hasInternet = prefs.getString("save_inter_state", "-1");
        LogUtils.d("XFP:当前渠道：" + hasInternet);
        int network = "-1".equals(hasInternet) ? SdkSession.getInstance().getInternetFlag() : ("1".equals(hasInternet) ? 1 : 0);
        switch (network) {
            case 1:
                isSessionValid = true;
                prefs.edit().putString("save_inter_state", "1").apply(); // 保存当前渠道是联网渠道
                break;
            case 0:
                isSessionValid = false;
                prefs.edit().putString("save_inter_state", "0").apply(); // 保存当前渠道是非联网渠道
                break;
            // Reached only when SdkSession returns a flag other than 0 or 1. isSessionValid keeps
            // its previous value and the init listener gets a failure.
            default:
                listener.onFail(AppUtils2.getContext().getResources().getString(R.string.x7_init_error_hint));
                break;
        }
    }

    /**
     * Decides whether the speed ball may be shown. On 64-bit only the plugin library is needed;
     * otherwise the substrate library must be present too. A missing library stores false and
     * skips plugin init.
     */
    void checkSpeedupPlugin(Activity activity) {
        // 检测用户是否有加速球
        if (NativeLibChecker.getInstance().supports64Bit()) {
            if (!NativeLibChecker.getInstance().hasNativeLibs("libspeedup_plugin.so")) {
                prefs.edit().putBoolean("is_show_speed_ball", false).apply();
                return;
            }
        } else {
            if (!NativeLibChecker.getInstance().hasNativeLibs("libspeedup_plugin.so", "libsubstrate.so")) {
                prefs.edit().putBoolean("is_show_speed_ball", false).apply();
                return;
            }
        }
        prefs.edit().putBoolean("is_show_speed_ball", true).apply();

        // 是否初始化加速球
        if (speedupNeedsInit) {
            initSpeedupPlugin(activity, "1");
        }
    }

    /**
     * Runs Speedup.init on the UI thread and records its success in "is_init_speed_ball". A null
     * activity records false instead, and an exception hides the speed ball.
     */
    private void initSpeedupPlugin(final Activity activity, final String mode) {
        if (activity == null) {
            LogUtils.e("initSpeedupPlugin: activity为空");
            prefs.edit().putBoolean("is_init_speed_ball", false).apply();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isInitSucceed = Speedup.init(activity, mode, getAppKey());
                    prefs.edit().putBoolean("is_init_speed_ball", isInitSucceed).apply();
                    if (isInitSucceed)
                        speedupNeedsInit = false;
                } catch (Exception e) {
                    LogUtils.e(LogUtils.getStackTrace(e));
                    prefs.edit().putBoolean("is_show_speed_ball", false).apply();
                }


            }
        });
    }

    /**
     * Recovery path used by getAppContext when the context was lost. It rebinds SdkSession and
     * marks init as done, without redoing the rest of startInit.
     */
    private void initAppContext(Activity activity) {
        appContext = activity.getApplicationContext();
        SdkSession.getInstance().init(appContext);
        isInitDone = true;
    }

    /**
     * Requests the server speed config only when the plugin initialised and both native libraries
     * are present, even on 64-bit devices. Cloud games first seed the speed index from the cloud
     * game manager.
     */
    private void fetchSpeedConfig(Activity activity) {
        if (prefs.getBoolean("is_init_speed_ball", false)
                && NativeLibChecker.getInstance().hasNativeLibs("libspeedup_plugin.so", "libsubstrate.so")) {
            if (CloudGameManager.isCloudGame()) {
                prefs.edit().putInt("sp_speed_up_num", com.weldania.base.manager.CloudGameManager.getInstance().getSpeed()).apply();
            }
            SdkApiClient.getInstance().getGameSpeedRadio(activity, new HttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onSuccess(Call call, String result) {
                    // 请求加速配置成功
                    applySpeedConfig(result);
                    prefs.edit().putString("sp_config", result).apply();
                }
            });
        }
    }

    /**
     * Takes no action on the first fetch, when nothing is stored yet. If old and new configs are
     * equal, it applies the speed at the stored index (default 1). Otherwise it resets the index
     * to the cloud game manager's speed and applies nothing.
     */
    private void applySpeedConfig(String config) {
        String old = prefs.getString("sp_config", null);
        if (ArrayUtils.isBlank(new String[]{old})) {
            // 初始数据为空
            return;
        }
        SpeedConfigBean oldInfoBean = JsonParser.fromJson(old, SpeedConfigBean.class);
        SpeedConfigBean newInfoBean = JsonParser.fromJson(config, SpeedConfigBean.class);
        if (oldInfoBean != null) {
            int speedup_num = prefs.getInt("sp_speed_up_num", 1);
            if (oldInfoBean.equals(newInfoBean)) {
                Speedup.speedup(currentActivity, Float.parseFloat(oldInfoBean.getSpeedData().getSpeedByIndex(speedup_num)));

            } else {
                prefs.edit().putInt("sp_speed_up_num", com.weldania.base.manager.CloudGameManager.getInstance().getSpeed()).apply();
            }
        }
    }

    /**
     * NoticeReceiver reacts to this broadcast with the channel, area and IM steps, so the receiver
     * must be registered and loginActivity set first; login does both.
     */
    private void startLoginRouter() {
        loginActivity.sendBroadcast(new Intent(BroadcastAction.ACTION_INIT_FINISHED));
    }

    /**
     * Picks the login screen. showLoginDirectly leads to LoginActivitySDK. A non-visitor, or a
     * visitor in state 1, gets AutoLoginActivitySDK. Visitor state 2 resumes the visitor login,
     * and any other visitor state asks the server about a master account. Any exception clears
     * loginInProgress.
     */
    final void doLogin(Activity activity) {
        try {
            if (activity == null) {
                activity = loginActivity;
            }

            // Runs before the login UI opens, so the screens it starts work on already migrated
            // user data.
            new UserDbMigrator().migrateUserData(activity);

            lastActivity = activity;
            getInstance().setLoggedIn(false);
            SuspensionManager.getInstance().removeFloat();
            marqueeShowing = false;
            Intent intent = null;
            if (showLoginDirectly) {
                intent = new Intent(activity, LoginActivitySDK.class);
            } else {
                int flag = 0;

                if (isVisitorMode) {
                    flag = GuestUpgradeManager.getInstance().getVisitorState();
                }

                if (!isVisitorMode || flag == 1) {
                    intent = new Intent(activity, AutoLoginActivitySDK.class);
                } else if (flag == 2) {
                    GuestUpgradeManager.getInstance().resumeVisitorLogin(activity);
                } else {
                    checkMasterAccount(activity);
                }
            }
            if (intent != null) {
                // In cloud games the activity start waits until the cloud config is available; see
                // runAfterCloudReady.
                if (CloudGameManager.isCloudGame()) {
                    final Intent finalIntent = intent;
                    runAfterCloudReady(() -> loginActivity.startActivity(finalIntent));
                } else {
                    loginActivity.startActivity(intent);
                }
            }
            // Runs on every path, including the visitor paths that start no activity here.
            fetchSpeedConfig(activity);
        } catch (Exception e) {
            loginInProgress = false;
            LogUtils.e("登录出错" + e.toString());
        }
    }

    /**
     * Runs the task at once when the cloud config already exists. Otherwise it polls every 300 ms
     * on a Timer thread, refreshing the config each time; the first tick is immediate, so it gives
     * up with a toast after the tenth empty tick, about 2.7 s in.
     */
    private void runAfterCloudReady(Runnable runnable) {
        if (ArrayUtils.isEmpty(new String[]{CloudGameManager.sdkConfig})) {
            final Timer cloudTimer = new Timer();
            cloudTimer.schedule(new TimerTask() {
                int count = 0;

                @Override
                public void run() {
                    CloudGameManager.refreshConfig(getInstance().getInitActivity());
                    if (ArrayUtils.isNotEmpty(new String[]{CloudGameManager.sdkConfig})) {
                        // Once the config is there, session validity and the cloud session string
                        // are taken from it before the deferred task runs, still on the Timer
                        // thread.
                        isSessionValid = CloudGameManager.suspensionAllowed;
                        cloudGameSession = CloudGameManager.extraParams;
                        cloudTimer.cancel();
                        runnable.run();
                    } else {
                        if (++count == 10) {
                            cloudTimer.cancel();
                            ToastUtils.show(AppContextHolder.getString(R.string.x7_get_cloudgame_user_token_failed));
                        }
                    }
                }
            }, 0L, 300L);
        } else {
            runnable.run();
        }
    }

    /**
     * A hasMaster of "-1" logs in as a visitor with an empty argument, and any other value opens
     * the normal login screen. A network failure does nothing at all.
     */
    private void checkMasterAccount(final Activity activity) {
        SdkApiClient.getInstance().getMasterAccount(new RequestHelper(), activity, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String hasMaster = object.optString("hasMaster");
                    if ("-1".equals(hasMaster)) {
                        GuestUpgradeManager.getInstance().loginAsVisitor("", activity);
                    } else {
                        SdkNavigator.getInstance().openLogin(activity);
                    }
                } catch (Exception e) {
                    LogUtils.e(e.toString());
                }
            }
        });
    }

    /**
     * Runs on a pool thread because Glide's downloadOnly(...).get() blocks. It saves the tip text
     * even when there is no image, then needs a URL, mounted storage and a root path before
     * copying the download to startImage/startUpIv plus its extension.
     */
    final void downloadStartImage(final String json) {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(json);
                    String adStr = data.optString("ad");
                    StartImageBean startImageBean = JsonParser.fromJson(adStr, StartImageBean.class);
                    if (startImageBean == null)
                        return;
                    String url = startImageBean.img_url;
                    String text = startImageBean.text;
                    SharedPreferences sp = AppUtils2.getContext().getSharedPreferences("startImage", Context.MODE_PRIVATE);
                    if (sp != null)
                        sp.edit().putString("startTip", text).apply();
                    if (ArrayUtils.isEmpty(new String[]{url})) return;
                    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        // 没有SD卡
                        return;
                    }

                    String svPath = FileIoHelper.getRootPath();
                    if (svPath == null)
                        return;
                    File file = Glide.with(AppContextHolder.getContext()).load(url).downloadOnly(1080, 1920).get();
                    File img = FileIoHelper.createFile(FileIoHelper.getRootPath() + "/startImage", "startUpIv" + imageExtension(url));
                    // Removes the start images with the other two extensions, so only one
                    // startUpIv file is left for whatever reads it.
                    deleteOtherStartImages(imageExtension(url));
                    FileIoHelper.copyFile(file, img, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Only ".gif" and ".jpg" are recognised; any other URL, such as one ending in ".webp", is
     * stored as ".png".
     */
    private String imageExtension(String url) {
        if (url.endsWith(".gif")) {
            return ".gif";
        } else if (url.endsWith(".jpg")) {
            return ".jpg";
        } else {
            return ".png";
        }
    }

    private void deleteOtherStartImages(String current) {
        if (!".png".equals(current)) {
            FileIoHelper.deleteFile(new File(FileIoHelper.getRootPath() + "/startImage/startUpIv.png"));
        }
        if (!".jpg".equals(current)) {
            FileIoHelper.deleteFile(new File(FileIoHelper.getRootPath() + "/startImage/startUpIv.jpg"));
        }
        if (!".gif".equals(current)) {
            FileIoHelper.deleteFile(new File(FileIoHelper.getRootPath() + "/startImage/startUpIv.gif"));
        }
    }

    /**
     * Refreshes the password hint and then resolves the area. A valid session outside cloud games
     * requests it from the server. A cloud game picks the entry whose code equals
     * CloudGameManager.region. Without a session area_id becomes "-1". It then checks for updates,
     * or returns to login in cloud games, and resets the selected tab to 0.
     */
    private void fetchAreaConfig() {
        PasswordHintManager.refreshPasswordHint();
        if (isSessionValid) {
            if (!CloudGameManager.isCloudGame()) {
                SdkApiClient.getInstance().requestI18nArea("mixture", currentActivity, new RequestHelper());
            } else {
                // 获取云游默认国家id,国家名
                try {
                    com.weldania.base.app.AppContextHolder.getSharedPreferences().edit().putString("is_i18n_area_request", "true").apply();
                    JSONArray array = new JSONArray(AreaSelectPopup.areaList);
                    int curIndex = -1;
                    JSONObject object = null;
                    // If several entries match, the last one wins. With no match,
                    // area_select_index is stored as -1 and the area name, code and id are left as
                    // they were.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ar = (JSONObject) array.get(i);
                        String code = ar.optString("code");
                        if (CloudGameManager.region != null && CloudGameManager.region.equals(code)) {
                            object = ar;
                            curIndex = i;
                        }
                    }
                    prefs.edit().putInt("area_select_index", curIndex).apply();
                    if (object != null) {
                        prefs.edit().putString("country_name", object.optString("name")).apply();
                        prefs.edit().putString("area_code", object.optString("code")).apply();
                        prefs.edit().putString("area_id", object.optString("area_id")).apply();
                        prefs.edit().putBoolean("is_confirmed_area_select", true).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } else {
            prefs.edit().putString("area_id", "-1").apply();
        }
        if (CloudGameManager.isCloudGame()) {
            UpdateManager.getInstance().returnToLogin();
        } else {
            UpdateManager.getInstance().checkForUpdate();
        }
        prefs.edit().putInt("selectTab", 0).apply();
    }

    /**
     * Cloud-game payments first ask whether a recharge reminder is needed. Only an explicit
     * isNeedRechargeRemainder of 1 shows the dialog; a parse error, a network failure or a thrown
     * request all go straight on to consumption.
     */
    private void checkRechargeRemainder(JSONObject object) {
        try {
            SdkApiRequest.getInstance().verifyRechargeReminder(new HttpCallback() {
                @Override
                public void onSuccess(Call call, String result) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getInt("isNeedRechargeRemainder") == 1) {
                            //查询到需要充值 显示充值对话框
                            showRechargeDialog(object);
                        } else {
                            //不需要提示充值 进入正常消耗支付
                            sendConsumeMessage(object);
                        }

                    } catch (Exception e) {
                        LogUtils.e(LogUtils.getStackTrace(e));
                        sendConsumeMessage(object);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                    sendConsumeMessage(object);
                }
            });
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
            sendConsumeMessage(object);
        }

    }


    /**
     * 显示充值对话框 用户确定、进入消耗支付
     */
    private void showRechargeDialog(JSONObject object) {
        AppContextHolder.runOnUiThread(() -> {
            CloudGameRechargeDialog dialog = new CloudGameRechargeDialog(payActivity, R.style.x7base_DialoguploadLoadLucency);
            dialog.getSureTv().setOnClickListener(view -> {
                dialog.dismiss();
                sendConsumeMessage(object);
            });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        });
    }

    /**
     * 发送进入消耗支付消息
     *
     * @param object
     */
    private void sendConsumeMessage(JSONObject object) {
        Message message = Message.obtain();
        message.what = 0;
        message.obj = object;
        messageHandler.sendMessage(message);
    }

    /**
     * Does nothing without a payListener. Otherwise it posts onPaySuccess and a success toast to
     * the main thread, and the toast needs currentActivity to be set.
     */
    private void notifyPaySuccess() {
        if (payListener != null) {
            Handler handler = AppUtils2.getMainHandler();
            handler.post(new Runnable() {
                @Override
                public void run() {

                    payListener.onPaySuccess("支付成功");
                    ToastUtils.show(currentActivity, currentActivity.getResources().getString(R.string.x7_pay_succeed));
                }
            });
        }
    }

    /**
     * Saves the notice text every time but raises "is_show_speed_notice" only when the nid differs
     * from the stored one. The same notice is therefore flagged once, and a failed request changes
     * nothing.
     */
    private void fetchSpeedNotice(Activity activity) {
        SdkApiClient.getInstance().getAccelerationNotice(activity, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    String speed_notice = data.optString("notice_content");
                    prefs.edit().putString("speed_notice", speed_notice).apply();
                    // 是否显示公告
                    String nid = data.optString("nid");
                    if (!prefs.getString("speed_notice_id", "-1").equals(nid)) {
                        prefs.edit().putString("speed_notice_id", nid).apply();
                        prefs.edit().putBoolean("is_show_speed_notice", true).apply();
                    }
                } catch (Exception e) {
                    LogUtils.e(e.toString());
                }
            }
        });
    }

    // 登出核心逻辑
    private void performLogout(boolean switchAccount, boolean notify) {
        try {
            loginInProgress = false;
            PlaySessionManager.getInstance().stopReportTimer();
            SensorTracker.reportGameOnlineTime();
            PlaySessionManager.getInstance().setStartTime(0L);
            getInstance().setLoggedIn(false);
            ShakeDetector.getInstance().unregister();
            GuestUpgradeManager.getInstance().reset();
            String flag = prefs.getString("present_login_way", "");
            // The stored JWT is cleared except after verification-code, password-less Facebook or
            // visitor logins, whose token is kept across logout.
            if (!"login_way_verify_code".equals(flag)
                    && !"login_way_facebook_no_psd".equals(flag)
                    && !"login_way_visitor".equals(flag)) {
                prefs.edit().putString("app_jwt_string", "").apply();
            }
            // commit rather than apply, so the reset position is on disk before the activities are
            // torn down.
            AppUtils2.getSharedPreferences().edit().putInt("lastStayPosition", -1).commit();
            SuspensionManager.getInstance().removeFloat();
            SuspensionManager.getInstance().setFloatingBall(null);
            SuspensionManager.getInstance().resetAdState();
            // 清除所有红包
            BlessingBagManager.getInstance().clearBags();
            // 停止跑马灯
            hideMarquee();
            marqueeShowing = false;
            loggedIn = false;
            // The one-shot logout listener fires only when the user is not switching accounts, and
            // it is dropped afterwards so it cannot fire twice.
            if (logoutListener != null && !switchAccount) {
                logoutListener.loginOutSuccess();
                logoutListener = null;
                GuestUpgradeManager.getInstance().setLoginPending(false);
            }
            FrameManager.getInstance().finishAllFrames();
            MqttUtils.getInstance().logoutCloseConnect();
            // 取消接收公告
            messageHandler.removeMessages(MSG_CANCEL_RECEIVE);
            if (noticeReceiver != null) {
                AppUtils2.getContext().unregisterReceiver(noticeReceiver);
                noticeReceiver = null;
            }
            logoutYunXinData();
            try {
                // 通知接入方登出成功
                if (notify) {
                    LogUtils.i("smsdk已经给出登出回调");
                    loginListener.onLogoutSuccess();
                    loginListener.onLogoutSuccess(switchAccount);
                    unregisterLoginObserver();
                    GuestUpgradeManager.getInstance().setLoginPending(false);
                }
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }

            // 切换账号
            if (switchAccount && notify) {
                SensorTracker.reportEnterLoginPage("切换账号", "个人中心页");
            }
            // 登出清理相关界面
            UserSessionData.createUserBaseInfo();
            // Every activity on the SDK's stack is finished; null entries are skipped.
            List<FragmentActivity> activityList = AppUtils2.getActivityStack();
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                FragmentActivity activity = activityList.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
        }

    }

    /**
     * Uses initActivity from startInit, so it needs init to have run. The IM per-activity setup
     * runs on that activity's UI thread.
     */
    private void initOnActivity() {
        initActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                buildXimInitializer().initOnActivity(initActivity);
            }
        });
    }

    /**
     * Posts to the main handler with no delay and opens the small-account chooser using the
     * application context.
     */
    private void handleNotifyIntent(Intent intent) {
        final String log = intent.getStringExtra(UrlAndConstanUtils.sLT());
        final String appPackage = intent.getStringExtra(UrlAndConstanUtils.sPLG());
        Handler handler = AppUtils2.getMainHandler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                SdkNavigator.getInstance().openChooseSmallAccountLogin(getAppContext());

            }
        }, 0L);
    }

    /**
     * Builds a new auto-scroller for the recycler, gives it a 66-second ramp-up, and after 500 ms
     * feeds it a synthetic ACTION_MOVE one touch slop to the right so that scrolling starts
     * without a real touch.
     */
    void startAutoScroll(LinearLayoutManager linearLayoutManager) {
        try {
            marqueeScroller = new MarqueeAutoScroller(this, marqueeRecycler, linearLayoutManager);
            if (marqueeRecycler != null && marqueeScroller != null) {
                marqueeScroller.setEnabled(true);
                marqueeScroller.setRampUpDuration(66000);
                int touchSlop = ViewConfiguration.get(currentActivity).getScaledTouchSlop();
                marqueeRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (marqueeScroller == null) return; // hidden (closed, logged out) within the 0.5 s
                        MotionEvent motionEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_MOVE, touchSlop, 0, 0);
                        marqueeScroller.onTouch(marqueeRecycler, motionEvent);
                    }
                }, 500L);
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
        }

    }

    /**
     * Three cases: already on this activity's decor view means just show it; attached elsewhere
     * means detach and re-add; no parent means add. addContentView uses marqueeLayoutParams, so
     * layoutMarquee must have run first.
     */
    final void attachMarqueeView() {
        ViewGroup decorView = (ViewGroup) currentActivity.getWindow().getDecorView();
        ViewGroup parent = (ViewGroup) marqueeView.getParent();
        if (parent != decorView && parent != null) {
            parent.removeView(marqueeView);
        } else if (parent == decorView) {
            marqueeView.setVisibility(View.VISIBLE);
            return;
        }
        currentActivity.addContentView(marqueeView, marqueeLayoutParams);
        marqueeView.setVisibility(View.VISIBLE);
    }

    private ViewGroup.LayoutParams marqueeLayoutParams;
    MarqueeAdapter marqueeAdapter;
    private AutoScrollHelper marqueeScroller;

    /**
     * Sizes and places the marquee and derives how many 12sp characters fit on a line. A portrait
     * decor width of 1080 px gives 980 px; at 3x density 12 sp is 36 px, so 27 characters per
     * line.
     */
    final void layoutMarquee() {
        marqueeLayoutParams = marqueeContainer.getLayoutParams();
        screenWidthPx = screenWidthPx == 0 ? DisplayUtil.getScreenWidth() : screenWidthPx;
        screenHeightPx = screenHeightPx == 0 ? DisplayUtil.getScreenHeight() : screenHeightPx;
        int width = currentActivity.getWindow().getDecorView().getWidth();
        int orientation = currentActivity.getResources().getConfiguration().orientation;
        // Before the decor view is measured its width is 0, so a default of 640 dp in landscape or
        // 360 dp in portrait is used instead.
        width = width == 0 ? orientation == Configuration.ORIENTATION_LANDSCAPE ? AppContextHolder.dpToPx(640) : AppContextHolder.dpToPx(360) : width;

        marqueeView.setY(AppContextHolder.dpToPx(34));
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏模式
            marqueeLayoutParams.width = width / 2 - AppUtils2.dp2px(8);
        } else {
            marqueeLayoutParams.width = width - 100;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏设置跑马灯水平位置
            //判断当前界面是否为SDK页面
            Activity activity = AppManager.getInstance().getCurrentActivity();
            // Java binds && tighter than ||, so any open frame alone puts the marquee beside the
            // SDK content. Its side depends on which edge ContentLayoutManager uses; over the bare
            // game it sits a quarter of the width in.
            if (activity != null && activity.getClass().getName().contains("com.weldania.smsdk") || FrameManager.getInstance().getFrameCount() > 0) {
                if (ContentLayoutManager.isSide("LEFT")) {
                    marqueeView.setX(AppUtils2.dp2px(354));
                } else {
                    marqueeView.setX(AppUtils2.dp2px(4));
                }
            } else {
                marqueeView.setX(width / 4);
            }

        } else { // 竖屏
            marqueeView.setX(50.0F);
        }
        marqueeContainer.setLayoutParams(marqueeLayoutParams);
        marqueeCharsPerLine = marqueeLayoutParams.width / AppUtils2.sp2px(12.0F);
        marqueeAdapter.setContentWidth(marqueeLayoutParams.width);
        marqueeAdapter.setMaxLength(marqueeCharsPerLine);
    }

    /**
     * Splits the lamp text into line-sized items that share the icon and jump flag, then appends a
     * blank "\n" spacer. overwrite replaces the list and adapter data and adds a leading spacer;
     * otherwise items are appended. marqueeIndex ends on the last item.
     */
    void buildMarqueeItems(LampBean lampBean, boolean overwrite) {
        try {

            final String content = lampBean.race_lamp_content;

            final String url = lampBean.icon_path;

            final String jump = lampBean.is_jump;

            if (marqueeMessages == null || overwrite) {
                marqueeMessages = new ArrayList<>();
            }

            int length = content.length();
            List<MarqueeMessageBean> dataList = new ArrayList<>();
            if (overwrite) {
                MarqueeMessageBean marqueeMessageBean = new MarqueeMessageBean();
                marqueeMessageBean.imageUrl = url;
                marqueeMessageBean.isJump = jump;
                marqueeMessageBean.content = "\n";
                dataList.add(marqueeMessageBean);
            }
            if (length <= marqueeCharsPerLine) {
                MarqueeMessageBean marqueeMessageBean = new MarqueeMessageBean();
                marqueeMessageBean.imageUrl = url;
                marqueeMessageBean.isJump = jump;
                marqueeMessageBean.content = content;
                dataList.add(marqueeMessageBean);
            } else {
                // Ceiling division: 60 characters at 27 per line gives 2 + 1 = 3 chunks of 27, 27
                // and 6. If layoutMarquee has not run and marqueeCharsPerLine is 0, the division
                // throws, the catch logs it and nothing is added.
                int amount = length / marqueeCharsPerLine + (length % marqueeCharsPerLine == 0 ? 0 : 1);
                for (int i = 0; i < amount; i++) {
                    String substring = content.substring(i * marqueeCharsPerLine, (i + 1) * marqueeCharsPerLine > length ? length : (i + 1) * marqueeCharsPerLine);
                    MarqueeMessageBean marqueeMessageBean = new MarqueeMessageBean();
                    marqueeMessageBean.imageUrl = url;
                    marqueeMessageBean.isJump = jump;
                    marqueeMessageBean.content = substring;
                    dataList.add(marqueeMessageBean);
                }
            }
            MarqueeMessageBean marqueeMessageBean = new MarqueeMessageBean();
            marqueeMessageBean.imageUrl = url;
            marqueeMessageBean.isJump = jump;
            marqueeMessageBean.content = "\n";
            dataList.add(marqueeMessageBean);
            if (overwrite) {
                marqueeAdapter.setData(dataList);
            } else {
                marqueeAdapter.addData(dataList);
            }
            marqueeMessages.addAll(dataList);
            marqueeIndex = marqueeMessages.size() - 1;

        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * Inflates a new marquee view each time. The text and the icon share one jump rule: is_jump
     * "1" opens the market jump (refused in cloud games), otherwise is_jump_sdk hands the extends
     * data to JumpHandler. The close button calls hideMarquee.
     */
    void bindMarqueeView(final LampBean lampBean) {
        marqueeView = LayoutInflater.from(currentActivity).inflate(R.layout.x7_marquee_new, null);
        marqueeView.findViewById(R.id.marquee_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(lampBean.is_jump)) {
                    if (CloudGameManager.isCloudGame()) {
                        ToastUtils.show(AppContextHolder.getString(R.string.x7_not_support_function));
                    } else {
                        MarketJumpHelper.getInstance().startMarketJump(currentActivity, lampBean.extends_data);
                    }
                } else if (lampBean.is_jump_sdk) {
                    JumpHandler.getInstance().handleJump(currentActivity, lampBean.extends_data);
                }
            }
        });
        marqueeView.findViewById(R.id.iv_close_marquee_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMarquee();
            }
        });
        // Child views are looked up only while null. hideMarquee nulls them, so the next bind
        // takes them from the new view.
        if (marqueeContainer == null)
            marqueeContainer = (RelativeLayout) marqueeView.findViewById(R.id.x7_marquee_rl);
        if (marqueeImage == null)
            marqueeImage = (ImageView) marqueeView.findViewById(R.id.x7_marquee_iv);
        marqueeImage.setOnClickListener(v -> {
            if ("1".equals(lampBean.is_jump)) {
                if (CloudGameManager.isCloudGame()) {
                    ToastUtils.show(AppContextHolder.getString(R.string.x7_not_support_function));
                } else {
                    MarketJumpHelper.getInstance().startMarketJump(currentActivity, lampBean.extends_data);
                }
            } else if (lampBean.is_jump_sdk) {
                JumpHandler.getInstance().handleJump(currentActivity, lampBean.extends_data);
            }
        });
        if (marqueeArrow == null)
            marqueeArrow = (ImageView) marqueeView.findViewById(R.id.x7_marquee_arrow);
    }

    private void loadGroupInfo() {
        // The group info response is handled by YunXinGroupInfoCallback, which receives this
        // manager.
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().getGroupInfo(loginActivity, new YunXinGroupInfoCallback(this));
    }


    /**
     * After a successful IM login it loads the user's face data, management mark and group info; a
     * failure is only logged.
     */
    final void loginIM() {
        XIMUserManager.getInstance().login(new ImRequestCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                XIMUserManager.getInstance().loadUserFaceData(false);
                XIMUserManager.getInstance().loadUserManagerMark();
                XIMUserManager.getInstance().getGroupInfo();
                LogUtils.i("loginIM onSuccess");
            }

            @Override
            public void onException(Exception e, String result) {
                LogUtils.e("loginIM onException");
            }
        });
    }

    static void saveImAccount(String account, String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * Action names are built as package$groupId$event using the group id at registration time. The
     * receiver and filter are reused, so repeated calls add the same actions again before
     * registering.
     */
    final void registerGroupReceiver() {
        if (cloudMessageReceiver == null) {
            cloudMessageReceiver = new CloudMessageReceiver();
        }
        if (cloudMessageFilter == null) {
            cloudMessageFilter = new IntentFilter();
        }
        final String groupId = YunXinBaseInfoHolder.getInstance().group_tid;
        cloudMessageFilter.addAction(AppUtils2.getPackageName() + "$" + groupId + "$" + "unReadMessage");
        cloudMessageFilter.addAction(AppUtils2.getPackageName() + "$" + groupId + "$" + "teamMute");
        cloudMessageFilter.addAction(AppUtils2.getPackageName() + "$" + groupId + "$" + "teamAnnouncement");
        cloudMessageFilter.addAction(AppUtils2.getPackageName() + "$" + groupId + "$" + "addGroupSucceed");
        cloudMessageFilter.addAction(AppUtils2.getPackageName() + "$" + groupId + "$" + "jumpToFloatView");
        cloudMessageFilter.addAction(AppUtils2.getPackageName() + "$" + groupId + "$" + "appSwitchStatus");
        cloudMessageFilter.addAction(AppUtils2.getPackageName() + "$" + groupId + "$" + "someoneAitYou");
        AppUtils2.getContext().registerReceiver(cloudMessageReceiver, cloudMessageFilter);
    }

    /**
     * Compares the incoming notice with the text stored for this member and group. Only a
     * different, non-empty notice raises the unread flag under spField, refreshes the float view
     * and caches the new content.
     */
    private void saveTeamNotice(String notice, String spField, String groupId) {
        if (StrUtilsSDK.allIsNotKong(notice)) {
            SharedPreferences sp = AppUtils2.getSharedPreferences();
            String oldNotice = sp.getString(UserSessionData.userBaseInfo.member_data.mid + "$" + groupId + "SAVE_teamAnnouncement_text", "");
            if (!oldNotice.equals(notice)) {
                sp.edit().putBoolean(spField, true).commit();
                SuspensionManager.getInstance().refreshFloatView(true);
                YunXinBaseInfoHolder.getInstance().teamNoticeContent = notice;
            }

        }


    }

    /**
     * Offers to adopt the market app's area only when all hold: switching is "true", the market
     * code is set and differs from the SDK's (default "886"), the dialog is armed, the user is
     * logged in and the code is in the cached city list.
     */
    private void checkAreaChange(final Frame frame) {
        final String code = prefs.getString("area_code", "886");
        if (ArrayUtils.isEmpty(new String[]{areaSwitchEnabled}) || !"true".equals(areaSwitchEnabled)) {
            return;
        }
        if (ArrayUtils.isEmpty(new String[]{areaCode}) || code.equals(areaCode)) {
            return;
        }

        if (!shouldShowAreaDialog)
            return;

        if (!getInstance().isLoggedIn()) return;
        // 判断地区id是否是有效id
        if (!isAreaInCityList()) {
            return;
        }
        showAreaChangeDialog(frame);
        shouldShowAreaDialog = false;


    }

    /**
     * Confirming saves the market area (a blank or "-1" code becomes "886"), re-requests the area,
     * posts a sticky LocationSelectEvent and opens the user center unless already there.
     * Cancelling writes "false" to the market switch key, which stops later prompts.
     */
    private void showAreaChangeDialog(final Frame frame) {
        final Activity activity = frame.getActivity();
        areaChangeDialog = new DialogFor2Button(activity, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                dismiss();

                if ("-1".equals(areaCode) || StrUtilsSDK.isExitEmptyParameter(areaCode)) {
                    areaCode = "886";
                }
                saveAreaSettings();
                SdkApiClient.getInstance().requestI18nArea("mixture", activity, new RequestHelper());
                final LocationSelectEvent event = new LocationSelectEvent();
                event.location = areaName;
                EventBus.getDefault().postSticky(event);
                if (frame instanceof UserCenterFrame) return;
                FrameArgs args = new FrameArgs(frame, UserCenterFrame.class);
                frame.startFrame(args);


            }

            @Override
            public void cancelClick() {
                dismiss();
                LocalConfigWriter.write(marketPrefsName, SdkManager.noticeMarketAreaChangeKey, "false", AppContextHolder.getString(R.string.x7_market_area_update_prompt));

            }
        };
        areaChangeDialog.setDataForDialog(activity.getString(R.string.x7_warm_prompt), activity.getString(R.string.x7_area_change_notice1) + areaName + ", " + activity.getString(R.string.x7_area_change_notice2), activity.getString(R.string.x7_affirm), activity.getString(R.string.x7_cancel));
        areaChangeDialog.show();
    }

    /**
     * 判断地区id是否是有效id
     *
     * @return
     */
    private boolean isAreaInCityList() {
        try {
            String cityList = AppContextHolder.getPreferences().getString("city_list", "");
            if (ArrayUtils.isNotEmpty(new String[]{cityList})) {
                JSONArray array = new JSONArray(cityList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = (JSONObject) array.get(i);
                    String code = jsonObject.optString("code");
                    if (code.equals(areaCode)) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtils.d("Listener threw exception!:" + LogUtils.getStackTrace(e));
        }
        return false;
    }

    /**
     * Reloads the market app's area name, code, id and switch flag; a missing value becomes "".
     */
    private void loadMarketArea() {
        areaName = LocalConfigWriter.read(marketPrefsName, "market_city_name", "");
        areaCode = LocalConfigWriter.read(marketPrefsName, "market_area_code", "");
        areaId = LocalConfigWriter.read(marketPrefsName, "market_area_id", "");
        areaSwitchEnabled = LocalConfigWriter.read(marketPrefsName, SdkManager.noticeMarketAreaChangeKey, "");
    }

    /**
     * Writes the chosen area both to the SDK's prefs and to the shared market config, and sets the
     * SDK-side area-change notice key to "true".
     */
    private void saveAreaSettings() {
        AppUtils2.getSharedPreferences().edit().putString("country_name", areaName).apply();
        AppUtils2.getSharedPreferences().edit().putString("area_code", areaCode).apply();
        AppUtils2.getSharedPreferences().edit().putString("area_id", areaId).apply();

        String market = BroadcastAction.MARKET_CONFIG;
        LocalConfigWriter.write(market, "country_name", areaName, AppContextHolder.getString(R.string.x7_city_name));
        LocalConfigWriter.write(market, "area_code", areaCode, AppContextHolder.getString(R.string.x7_area_code));
        LocalConfigWriter.write(market, "area_id", areaId, AppContextHolder.getString(R.string.x7_area_id));
        LocalConfigWriter.write(market, SdkManager.noticeAreaChangeKey, "true", AppContextHolder.getString(R.string.x7_area_switch));

    }

    /**
     * An empty response is ignored. errorno "-1" shows the server message, and anything else opens
     * the mall on the UI thread with the raw response.
     */
    private void openMall(final MallEntryRequestBean bean) {
        SdkApiClient.getInstance().mallEntry(bean, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                try {
                    if (ArrayUtils.isNotEmpty(new String[]{result})) {
                        JSONObject object = new JSONObject(result);
                        if ("-1".equals(object.optString("errorno"))) {
                            ToastUtils.show(object.optString("errormsg"));
                        } else {
                            currentActivity.runOnUiThread(() -> SdkNavigator.getInstance().openMall(currentActivity, bean, result));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(LogUtils.getStackTrace(e));
                }
            }
        });
    }


    /**
     * Fire and forget: success only logs the response, and failures use HttpCallback's default
     * handling.
     */
    private void reportRoleInfo(RoleInfo roleInfo) {
        SdkApiClient.getInstance().reportRoleInfo(roleInfo, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    LogUtils.d("角色信息上报：" + object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(LogUtils.getStackTrace(e));
                }
            }
        });

    }

    /**
     * Every payment outcome goes through here, and isPayRecordSent is reset afterwards, so
     * repeated reports for one order send false from the second on.
     */
    private void reportPayResult(SDKPayDataBean.MonthCardGuide guide, String orderNo, Boolean pay_result, String pay_msg, boolean isRecorded) {
        SensorTracker.reportMonthCardBuyResult(guide, orderNo, pay_result, pay_msg, isRecorded);
        isPayRecordSent = false;
    }

    /**
     * Allows three retries. With a count of 2 the next failure raises it to 3 and retries; a
     * fourth failure does nothing. The retry is posted to the UI thread.
     */
    private void retryInit() {
        if (initRetryCount < 3) {
            initRetryCount++;
            AppContextHolder.runOnUiThread(() -> requestChannelId());
        }
    }

    /**
     * 解析installInfo并同步
     *
     * @param object
     */
    private void saveInstallInfo(JSONObject object) {
        try {
            InstallInfoBean installInfoBean = JsonParser.fromJson(object.optString("installInfo"), InstallInfoBean.class);

            UuidManager.getInstance().syncInstallInfo(installInfoBean);
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
        }

    }

    /**
     * Starts the ByteDance AppLog setup only when the server sets isNeedReportToutiao to "1" and
     * appId is present. The "isJudgeTouTiaoSDkInit" pref then makes sure it happens only once per
     * install.
     */
    private void reportToutiao(JSONObject object) {
        if (object != null) {
            try {
                if (!"1".equals(object.optString("isNeedReportToutiao")))
                    return;
                if (ArrayUtils.isEmpty(new String[]{appId}))
                    return;
                if (prefs.getBoolean("isJudgeTouTiaoSDkInit", true)) {
                    initTouTiao(object.optString("installId"));
                    prefs.edit().putBoolean("isJudgeTouTiaoSDkInit", false).apply();
                }
            } catch (Exception e) {
                LogUtils.e(LogUtils.getStackTrace(e));
            }
        }

    }

    /**
     * Initialises AppLog with appId, uses the server install id as the user's unique id, and
     * reports one register and one checkout event. Any exception is logged.
     */
    private void initTouTiao(String install_id) {
        try {
            Log.i("hao", "头条installId: " + install_id + ";appid: " + appId);
            InitConfig configOption = new InitConfig(appId, "toutiao");
            configOption.setUriConfig(0);
            configOption.setEnablePlay(true);
            configOption.setLogger((com.bytedance.applog.ILogger) (s, throwable) -> {
                Log.i("hao", "头条Tealog: " + s + " throwable: " + throwable);
            });
            Log.i("hao", "头条初始化开始");
            com.bytedance.applog.AppLog.init(loginActivity, configOption);
            Log.i("hao", "头条初始化结束");
            com.bytedance.applog.AppLog.setUserUniqueID(install_id);
            com.bytedance.applog.GameReportHelper.onEventRegister("", true);
            com.bytedance.applog.GameReportHelper.onEventCheckOut("", "", "", 0, true, "", "", true, 0);
        } catch (Exception e) {
            Log.i("hao", "头条初始化tryCatch");
            LogUtils.e(LogUtils.getStackTrace(e));
        }

    }

    public void setSkipAreaRequest(boolean skip) {
        skipAreaRequest = skip;
    }

    public void initConfig(Application application) {
        buildXimInitializer().initConfig(application, null);
    }

    /**
     * Checks its arguments in order (activity, then appkey, then listener). Each problem ends the
     * call without invoking the listener: a null activity only prints, the others show a toast.
     * Dependency problems are passed on for startInit to report.
     */
    public void init(Activity activity, String appkey, SMInitListener listener) {
        try {
            if (activity == null) {
                System.out.println("初始化接口调用失败：Activity对象为空");
                return;
            } else if (StrUtilsSDK.isExitEmptyParameter(appkey)) {
                ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_init_interface_failure_with_appkey));
                return;
            } else if (listener == null) {
                ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_init_interface_failure_with_sminitlistener));
                return;
            }
            startInit(activity, listener, DependencyChecker.getInstance().checkDependencies(), appkey);
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Runs on a pool thread. A cached OAID is applied first so the device info has a value early,
     * and the helper's callback then replaces it with the freshly obtained one.
     */
    public void initOaid(final Activity activity) {

        ThreadManager.getMainPool().submit(() -> {
            try {
                JLibrary.InitEntry(activity.getApplicationContext());
                String oaid = AppContextHolder.getPreferences().getString("oaid", "");
                if (StringUtils.isNotEmpty(new String[]{oaid}) && !EMPTY_UUID.equals(oaid)) {
                    DeviceInfo.setCustomInfo(oaid);
                }

                OaidHelper oaidHelper = new OaidHelper(new OaidHelper.OaidCallback() {
                    @Override
                    public void onOaidObtained(@NonNull String value) {
                        if (StringUtils.isNotEmpty(new String[]{value}) && !EMPTY_UUID.equals(value)) {
                            DeviceInfo.setCustomInfo(value);
                        }
                    }
                });
                oaidHelper.init(activity.getApplicationContext());

            } catch (Exception e) {
                Log.d("initOaid", "initOaid erro" + e.toString());
            }
        });
    }

    /**
     * <p> SDK初始化内部方法,完成配置加载等初始化操作
     * <p> 外部调用应使用 {@link #init} 方法
     *
     * @param activity Activity对象
     * @param appkey   应用的Appkey,用于SDK初始化
     * @param listener SDK初始化结果监听器,用于回调初始化成功/失败状态
     */
    protected void initInternal(final Activity activity, final String appkey, final SMInitListener listener) {

        try {
            isInitDone = true;
            packageName = activity.getPackageName();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prefs.edit()
                            .putBoolean("isShowSuspension", true)
                            .apply();

                    loadVisitorMode();
                    // May call listener.onFail, yet the steps after it still run, including the
                    // init request.
                    checkSavedChannel(listener);
                    String tt = com.bytedance.hume.readapk.HumeSDK.getChannel(activity);
                    Log.d("WZTTID", "TTID:" + tt);
                    reportChannel(tt);

                    isRootedDevice = !new DeviceEmulatorChecker().isRealDevice(activity);
                    // 监听截屏
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        hasStoragePermissionGranted = true;
                        ScreenShotManager.getInstance().startListening();
                    }
                    //打印sdk版本号
                    try {
                        Log.e("SMSDK  version", AppUtils2.getAppId());

                    } catch (Exception e) {
                        LogUtils.e(LogUtils.getStackTrace(e));
                    }
                    // Cloud games take session validity from the cloud config, overriding the
                    // saved channel flag.
                    if (CloudGameManager.isCloudGame()) {
                        CloudGameManager.initCloudGame(activity);
                        isSessionValid = CloudGameManager.suspensionAllowed;
                    }
                    fetchInitConfig(appkey, activity, listener);
                }
            });
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
        }

    }

    public void setPayHostActivity(final Activity activity) {
        payHostActivity = activity;
    }

    void initOnApplication2(final Application application) {
        // 用于Application阶段的初始化工作,如云信的初始化
        try {
            sdkInitialized = true;
            buildXimInitializer().initOnApplication(application);
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Requires init to be done and ignores calls while a login is running. On the UI thread it
     * stores the listener and activity, registers the receiver and then broadcasts. Since
     * runOnUiThread runs inline on the UI thread, the receiver is registered before the broadcast.
     */
    public void login(final Activity activity, final SMLoginListener listener) {

        if (activity == null) {
            System.out.println("登入接口调用失败：Activity对象为空");
            return;
        } else if (listener == null) {
            ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_login_interface_failure_with_sminitlistener));
            return;
        } else if (!isInitDone) {
            ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_login_must_after_init));
            listener.onLoginFailed(activity.getString(R.string.x7_login_must_after_init));
            return;
        } else if (loginInProgress) {
            return;
        }
        LogUtils.i("smsdk调用登录接口");

        loginInProgress = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginListener = listener;
                loginActivity = activity;
                registerNoticeReceiver(activity);
                startLoginRouter();
            }
        });

    }

    public void showStartPage(final Activity activity) {
        AppUtils2.getMainHandler().post(new LoginRunnable(this, activity));
    }

    @Deprecated
    public void pay(Activity activity, PayInfo payInfo, SMPayListener listener) {
        payWithListener(activity, payInfo, listener);

    }

    /**
     * Returns early on a null activity, PayInfo or listener, or when PayInfo rejects itself. On
     * the UI thread it then keeps the encoded PayInfo, the activity and the listener for later
     * steps, but sends the original info in the order request.
     */
    public void payWithListener(final Activity activity, final PayInfo info, final SMPayListener listener) {
        if (activity == null) {
            System.out.println("支付接口调用失败：Activity对象为空");
            return;
        } else if (info == null) {
            ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_pay_interface_failure_with_payinfo));
            return;
        } else if (listener == null) {
            ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_pay_interface_failure_with_smpaylistener));
            return;
        } else if (!info.isRightObject(activity, info)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paySubject = info.getSubject();
                payActivity = activity;
                payInfo = info.encodeData(info);
                payListener = listener;
                requestPayOrder(listener, info);
            }
        });
    }

    /**
     * Marks the payment as a consumption for PayManager. errorno 0 goes on to consumption (cloud
     * games via the recharge check), 3 and 4 open guest-upgrade dialogs, and anything else shows
     * the message, posts onPayFailed on the main thread and dismisses the loading dialog.
     */
    public void requestPayOrder(final SMPayListener listener, PayInfo info) {
        PayManager.currentTag = PayManager.tagConsumption;
        SdkApiClient.getInstance().pay(payActivity, new RequestHelper(), info, listener, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("出错" + e);
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    LogUtils.d("获取充值消费信息:" + object.toString());
                    int errorCode = object.getInt("errorno");
                    if (errorCode == 0) {
                        if (!CloudGameManager.isCloudGame()) {
                            sendConsumeMessage(object);
                        } else {
                            checkRechargeRemainder(object);
                        }

                    } else if (errorCode == 3) {
                        String content = GuestUpgradeManager.UpgradeStrings.healthGame;
                        String messageWarning = GuestUpgradeManager.UpgradeStrings.payHint;
                        String btn1Text = GuestUpgradeManager.UpgradeStrings.completeNow;
                        String btn2Text = GuestUpgradeManager.UpgradeStrings.returnButton;
                        GuestUpgradeManager.getInstance().showDialog(payActivity, false, content, messageWarning, btn1Text, btn2Text);
                    } else if (errorCode == 4) {
                        GuestUpgradeManager.getInstance().showUpgradeDialog(payActivity);
                    } else {
                        ToastUtils.show(payActivity, object.optString("errormsg"));
                        Handler handler = AppUtils2.getMainHandler();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onPayFailed(object.optString("errormsg"));

                            }
                        });
                        LogUtils.d("获取平台币出错1");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                } catch (Exception exception) {
                    LogUtils.e(LogUtils.getStackTrace(exception));
                }
            }
        });
    }

    /**
     * A result status of "9000" counts as success; every other status is reported as failed with
     * the memo. On success the official channel notifies payListener, other channels toast, and
     * the pay host activity is finished.
     */
    protected void handlePayResult(PayResult payResult) {
        try {
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                if ("XF_OFFI".equals(payChannel)) {
                    notifyPaySuccess();
                } else {
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.x7_pay_succeed));
                }
                reportPayResult(monthCardGuide, payOrderNo, true, "", isPayRecordSent);
                payHostActivity.finish();
            } else {
                reportPayResult(monthCardGuide, payOrderNo, false, payResult.getMemo(), isPayRecordSent);
                ToastUtils.show(AppContextHolder.getString(R.string.x7_payment_failure) + ":" + payResult.getMemo(), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            reportPayResult(monthCardGuide, payOrderNo, false, "支付异常", isPayRecordSent);
            LogUtils.e(LogUtils.getStackTrace(e));
            ToastUtils.show(AppContextHolder.getString(R.string.x7_pay_abnormal) + "：" + e, Toast.LENGTH_SHORT);
        }

    }

    /**
     * Mall payments are finished through PayManager. Otherwise it notifies or toasts by channel
     * and finishes both the current activity and the pay host.
     */
    public void onPaySuccessCallback() {
        if (PayManager.tagMall.equals(PayManager.currentTag)) {
            PayManager.onPayFinished(true);
        } else {
            if ("XF_OFFI".equals(payChannel)) {
                notifyPaySuccess();
            } else {
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.x7_pay_succeed));
            }
            currentActivity.finish();
            payHostActivity.finish();
        }

    }

    /**
     * For non-mall payments it notifies or toasts and finishes the pay host. The current activity
     * is finished only when its class name contains the SDK prefix and it is not the excluded
     * OtherAvtivity.
     */
    public void onPayCancel(String msg) {
        try {
            if (PayManager.tagMall.equals(PayManager.currentTag)) {
                PayManager.onPayFinished(false);
            } else {
                if ("XF_OFFI".equals(payChannel)) {
                    payListener.onPayCancell(msg);
                } else {
                    ToastUtils.show(currentActivity, msg);
                }
                String name = currentActivity.getClass().getName();
                if (name.contains(UrlAndConstanUtils.aN()) && !(UrlAndConstanUtils.aN() + ".OtherAvtivity").equals(name)) {
                    currentActivity.finish();
                }
                payHostActivity.finish();
            }

        } catch (Exception e) {
            LogUtils.e(e.toString());
        }

    }

    /**
     * Dispatches on pay_way: "1" Alipay, "2" external pay app, "3" UnionPay through the handler,
     * "4" to "8" a web page. errorno -302 shows a failure dialog and other non-zero codes a toast.
     * Missing pay_data or pay_way throws, which is reported as a parse error.
     */
    public void handlePayData(String payData, Activity activity, String channel) {
        try {
            payHostActivity = activity;
            payChannel = channel;
            JSONObject object = new JSONObject(payData);
            if (payInfo != null && payInfo.debug) {
                System.out.println("获取后台返回的支付信息：" + object.toString());
            }
            int errorCode = object.getInt("errorno");
            if (errorCode == 0) {
                // 判断充值方式
                JSONObject payForJson = object.getJSONObject("pay_data");
                String payWay = object.getString("pay_way");
                if ("1".equals(payWay)) {// 支付宝支付
                    payByAlipay(payForJson.getString("alipay_string"));
                } else if ("2".equals(payWay)) {

                    if (payForJson != null) {
                        openPayAppIntent(payForJson);
                    }
                } else if ("3".equals(payWay)) {// 银联支付
                    String data = payForJson.getString("unionpay_string");
                    Message message = Message.obtain();
                    message.what = MSG_UNIONPAY_START;
                    message.obj = data;
                    messageHandler.sendMessage(message);
                } else if ("4".equals(payWay) || "5".equals(payWay)
                        || "6".equals(payWay) || "7".equals(payWay)
                        || "8".equals(payWay)) { // 网页支付
                    // The web URL is the first non-empty of five provider keys. For pay_way "6"
                    // with mycard and paypal empty but paymentwall set, the paymentwall URL is
                    // sent with arg1 6.
                    xqOrderId = object.optString("xq_order_id");
                    String webPayUrl = payForJson.optString("mycard_string");
                    if (StrUtilsSDK.isExitEmptyParameter(webPayUrl)) {
                        webPayUrl = payForJson.optString("paypal_string");
                    }
                    if (StrUtilsSDK.isExitEmptyParameter(webPayUrl)) {
                        webPayUrl = payForJson.optString("paymentwall_string");
                    }
                    if (StrUtilsSDK.isExitEmptyParameter(webPayUrl)) {
                        webPayUrl = payForJson.optString("razer_string");
                    }
                    if (StrUtilsSDK.isExitEmptyParameter(webPayUrl)) {
                        webPayUrl = payForJson.optString("alipayglobal_string");
                    }
                    Message message = Message.obtain();
                    message.what = MSG_PAY_ORDER;
                    message.obj = webPayUrl;
                    message.arg1 = Integer.parseInt(payWay);
                    messageHandler.sendMessage(message);
                }

            } else if (errorCode == -302) {
                reportPayResult(monthCardGuide, payOrderNo, false, object.optString("errormsg"), isPayRecordSent);
                DialogUtil2.getInstance().showFailDialog(activity, object.optString("errormsg"));
            } else {
                reportPayResult(monthCardGuide, payOrderNo, false, object.optString("errormsg"), isPayRecordSent);
                ToastUtils.show(activity, object.getString("errormsg"));
            }
        } catch (Exception e) {
            reportPayResult(monthCardGuide, payOrderNo, false, "支付数据解析异常", isPayRecordSent);
            LogUtils.e(LogUtils.getStackTrace(e));
            ToastUtils.show(activity, "支付数据解析异常");
        }

    }

    /**
     * Opens the pay app by explicit component with NEW_TASK and CLEAR_TOP. The pay JSON and the
     * channel go in one extra joined by "#", and the game's package name is added.
     */
    protected void openPayAppIntent(JSONObject jsonObject) {
        try {
            Uri cmp = Uri.parse(UrlAndConstanUtils.tWMA());
            Intent intent = new Intent(Intent.ACTION_MAIN, cmp);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(UrlAndConstanUtils.tWP(), UrlAndConstanUtils.tWPMA()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            bundle.putString(UrlAndConstanUtils.pPW(), jsonObject.toString() + "#" + payChannel);
            bundle.putString("x7sdkPackageName", packageName);
            intent.putExtras(bundle);
            payHostActivity.startActivity(intent);
            payHostActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Needs the Alipay app outside cloud games and non-empty order data. payV2 blocks, so it runs
     * on a pool thread and its result returns through messageHandler to handlePayResult. The
     * consume screen's loading dialog closes right after submitting, before any result.
     */
    protected void payByAlipay(final String data) {
        try {
            if (!AppUtils.isAlipayAvailable(AppContextHolder.getContext()) && !CloudGameManager.isCloudGame()) {
                ToastUtils.show(AppContextHolder.getString(R.string.x7_please_install_alipay));
                reportPayResult(monthCardGuide, payOrderNo, false, "未安装支付宝", isPayRecordSent);
                return;
            }
            if (StrUtilsSDK.isExitEmptyParameter(data)) {
                ToastUtils.show(loginActivity, AppContextHolder.getString(R.string.x7_data_back_null) + "01");
                reportPayResult(monthCardGuide, payOrderNo, false, "后台返回数据为空01", isPayRecordSent);
                return;
            } else {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // 支付宝支付
                        PayTask alipay = new PayTask(payHostActivity);
                        Map<String, String> result = alipay.payV2(data, true);
                        Message message = Message.obtain();
                        message.what = MSG_ALIPAY_RESULT;
                        message.obj = result;
                        messageHandler.sendMessage(message);
                    }
                };
                ThreadManager.getMainPool().submit(payRunnable);
                closeConsumePay();
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
        }

    }

    /**
     * Success is recognised only by an exact match with the Chinese success text. Any other
     * message is reported as a failure and shown after a one-second delay.
     */
    public void onPayResult(final String backMessage, String payTip) {
        if ("支付成功".equals(backMessage)) {
            // 充值成功
            if ("XF_OFFI".equals(payChannel)) {
                notifyPaySuccess();
            } else {
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.x7_pay_succeed));
            }
            reportPayResult(monthCardGuide, payOrderNo, true, "", isPayRecordSent);
            payHostActivity.finish();
        } else {
            Handler handler = AppUtils2.getMainHandler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    reportPayResult(monthCardGuide, payOrderNo, false, backMessage, isPayRecordSent);
                    ToastUtils.show(backMessage, Toast.LENGTH_SHORT);
                }
            }, 1000L);

        }
    }

    /**
     * Empty order data is reported as a failure and nothing starts. Otherwise the UnionPay control
     * starts on the pay host activity and the consume loading dialog closes.
     */
    protected void payByUnionPay(final String data) {
        try {
            if (StrUtilsSDK.isExitEmptyParameter(data)) {
                ToastUtils.show(loginActivity, AppContextHolder.getString(R.string.x7_data_back_null) + "03");
                reportPayResult(monthCardGuide, payOrderNo, false, "后台返回数据为空03", isPayRecordSent);
                return;
            }
            UPPayAssistEx.startPay(payHostActivity, null, null, data, "00");
            closeConsumePay();
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
            System.out.println(e + "");
        }
    }


    public void handleUnionPayResult(Intent data) {
        if (data == null) {
            return;
        }
        String msg = "";
        // 结果返回的data中提取"pay_result"字符串来判断支付结果
        // 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
        String payResult = data.getExtras().getString("pay_result");
        try {
            if (StrUtilsSDK.isExitEmptyParameter(payResult)) {
                return;
            }
            // Only "success", "fail" and "cancel" are known, case-insensitively. Any other value
            // shows a toast with an empty message and reports nothing.
            if (payResult.equalsIgnoreCase("success")) {
                msg = payActivity.getString(R.string.x7_pay_succeed);
                if ("XF_OFFI".equals(payChannel)) {
                    notifyPaySuccess();
                } else {
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.x7_pay_succeed));
                }
                reportPayResult(monthCardGuide, payOrderNo, true, "", isPayRecordSent);
                payHostActivity.finish();

            } else {
                if (payResult.equalsIgnoreCase("fail")) {
                    msg = AppContextHolder.getString(R.string.x7_payment_failure);
                    reportPayResult(monthCardGuide, payOrderNo, false, msg, isPayRecordSent);
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    msg = AppContextHolder.getString(R.string.x7_pay_cancel);
                    reportPayResult(monthCardGuide, payOrderNo, false, msg, isPayRecordSent);
                }
                ToastUtils.show(currentActivity, msg);

            }

        } catch (Exception e) {
            reportPayResult(monthCardGuide, payOrderNo, false, "银联支付异常", isPayRecordSent);
            ToastUtils.show(currentActivity, AppContextHolder.getString(R.string.x7_unionpay_payment_anomaly) + "：" + e);
            LogUtils.e(LogUtils.getStackTrace(e));
        }

    }

    /**
     * Only for the official channel. There the pay host is cast to ConsumePayActivity, so
     * setPayHostActivity or handlePayData must have set that activity type.
     */
    public void closeConsumePay() {
        if ("XF_OFFI".equals(payChannel)) {
            if (payHostActivity != null)
                ((ConsumePayActivity) payHostActivity).dismissLoadingDialog();
        }
    }

    /**
     * Mall payments query PayManager's order id instead of the web order id. State "1" leads to
     * the success callback; any other state or an unparsable reply goes through onPayCancel with a
     * failure message. A network failure only reports.
     */
    public void queryPayState() {
        try {
            if (PayManager.tagMall.equals(PayManager.currentTag))
                xqOrderId = PayManager.getXqOrderId();
            SdkApiClient.getInstance().getRechargeOrderQuery(xqOrderId, new RequestHelper(), new HttpCallback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    reportPayResult(monthCardGuide, payOrderNo, false, "网络异常", isPayRecordSent);
                }

                @Override
                public void onSuccess(Call call, String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String state = object.optString("state");
                        // 1---成功
                        if ("1".equals(state)) {
                            reportPayResult(monthCardGuide, payOrderNo, true, "", isPayRecordSent);
                            onPaySuccessCallback();
                        } else {
                            reportPayResult(monthCardGuide, payOrderNo, false, "支付失败", isPayRecordSent);
                            onPayCancel("支付失败");
                        }
                    } catch (Exception e) {
                        reportPayResult(monthCardGuide, payOrderNo, false, "支付失败", isPayRecordSent);
                        onPayCancel("支付失败");
                        LogUtils.e(LogUtils.getStackTrace(e));
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * Does nothing unless logged in. The server logout must succeed (errorno "0") before market
     * area data is cleared and the local logout runs; cloud games never keep switchAccount. On
     * network failure, notify forces a local logout anyway, otherwise only a toast is shown.
     */
    public void logout(final boolean switchAccount, final boolean notify) {
        try {

            loginInProgress = false;
            if (loggedIn) {
                showLoginDirectly = switchAccount;
                SdkApiClient.getInstance().loginOut(currentActivity, new RequestHelper(),
                        new HttpCallback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                if (notify) {
                                    performLogout(switchAccount, notify);
                                } else {
                                    ToastUtils.show(currentActivity, AppContextHolder.getString(R.string.x7_login_out_failure_after_retry));
                                }

                            }

                            @Override
                            public void onSuccess(Call call, String result) {
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    if ("0".equals(obj.optString("errorno"))) {
                                        String market = BroadcastAction.MARKET_CONFIG;
                                        LocalConfigWriter.write(market, "country_name", "", "城市名");
                                        LocalConfigWriter.write(market, "area_code", "", "地区码");
                                        LocalConfigWriter.write(market, "area_id", "", "地区ID,用于请求头信息 i18n");
                                        LocalConfigWriter.write(market, "is_notice_area_change", "false", "是否提示地区切换");
                                        performLogout(CloudGameManager.isCloudGame() ? false : switchAccount, notify);
                                    } else {
                                        ToastUtils.show(currentActivity, obj.optString("errormsg"));
                                    }
                                } catch (Exception e) {
                                    LogUtils.e(LogUtils.getStackTrace(e));
                                }
                            }
                        }
                );
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
            Toast.makeText(appContext, "登出异常：" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Calls logout without waiting for its asynchronous reply, finishes the tracked, last and init
     * activities, and ends the process 100 ms later, whether or not the logout request has
     * answered.
     */
    public void exitApp() {
        try {
            logout(true, false);
            for (Map.Entry<String, Activity> entry : openActivities.entrySet()) {
                Activity activity = entry.getValue();
                if (activity != null) {
                    activity.finish();
                }
            }
            // 最后点击登出的界面退出
            if (lastActivity != null) {
                lastActivity.finish();
            }
            if (initActivity != null) {
                initActivity.finish();
                initActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
            LogUtils.e("realExit:" + e);
        }

        // 延迟退出进程
        AppContextHolder.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 100L);

    }

    /**
     * Posted to the main handler, so when called from the UI thread the activities finish after
     * the current work rather than at once.
     */
    public void finishAllActivities() {
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                List<FragmentActivity> activityList = AppUtils2.getActivityStack();
                for (FragmentActivity activity : activityList) {
                    if (null != activity) {
                        activity.finish();
                    }
                }
            }
        });

    }

    /**
     * A null listener only causes a toast and does not stop the flow. When logged in, it fetches
     * the quit ad: errorno "0" shows the ad logout dialog, any other code logs out directly, and a
     * network failure reports loginOutFail.
     */
    public void requestLogout(final SMLoginOutListener listener, final boolean switchAccount) {

        if (listener == null) {
            ToastUtils.show(currentActivity, AppContextHolder.getString(R.string.x7_login_out_feedback_no_null));
        } else {
            logoutListener = listener;
        }
        try {
            if (loggedIn) {
                showLoginDirectly = switchAccount;
                SdkApiClient.getInstance()
                        .getQuitAd(currentActivity, new RequestHelper(),
                                new HttpCallback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        if (listener != null) {
                                            listener.loginOutFail("登出失败" + e.toString());
                                        }
                                        ToastUtils.show(currentActivity, AppContextHolder.getString(R.string.x7_login_out_failure_after_retry));
                                    }

                                    @Override
                                    public void onSuccess(Call call, String result) {
                                        try {
                                            JSONObject object = new JSONObject(result);
                                            String errorCode = object.optString("errorno");
                                            if ("0".equals(errorCode)) {
                                                LoginOutAdBean loginOutAdBean = JsonParser.fromJson(result, LoginOutAdBean.class);
                                                AdLoginOutDialog adLoginOutDialog = new AdLoginOutDialog(currentActivity, R.style.X7LoginOutDialog);
                                                adLoginOutDialog.setData(loginOutAdBean);
                                                adLoginOutDialog.show();
                                            } else {
                                                logout(switchAccount, false);
                                            }
                                        } catch (Exception e) {
                                            LogUtils.e(LogUtils.getStackTrace(e));
                                        }
                                    }
                                }
                        );
            }

        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
            ToastUtils.show(currentActivity, AppContextHolder.getString(R.string.x7_login_out_abnormal) + "：" + e);
            LogUtils.e(LogUtils.getStackTrace(e));
            Toast.makeText(appContext, "登出异常：" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The receiver and filter are created once and reused, and every call adds the actions again
     * and registers the receiver. The actions cover small-account auto-login, the pay app's result
     * and close events, the unread count, Facebook login, init finished and login.
     */
    public void registerNoticeReceiver(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noticeReceiver == null) {
                    noticeReceiver = new NoticeReceiver();
                    noticeFilter = new IntentFilter();
                }

                noticeFilter.addAction(BroadcastAction.ACTION_AUTO_LOGIN_SMALL_ACCOUNT);
                noticeFilter.addAction(packageName + UrlAndConstanUtils.x7sdkWOPX());
                noticeFilter.addAction(packageName + UrlAndConstanUtils.x7sdkWOPC());
                noticeFilter.addAction(packageName + UrlAndConstanUtils.x7sdkWCD());
                noticeFilter.addAction(BroadcastAction.ACTION_PREFIX + ".com.weldania.x7qiyuapp");
                noticeFilter.addAction(BroadcastAction.ACTION_PREFIX + ".face_book_login");
                noticeFilter.addAction(BroadcastAction.ACTION_INIT_FINISHED);
                noticeFilter.addAction(BroadcastAction.ACTION_LOGIN);
                AppUtils2.getContext().registerReceiver(noticeReceiver, noticeFilter);

            }
        });
    }

    /**
     * Needs a login listener; without one only a toast is shown and the user is not marked logged
     * in. On the UI thread it stores the login data, marks the user logged in, schedules the
     * callback 300 ms later, hooks frame events, starts IM and MQTT, and checks the float ball
     * after 2 s.
     */
    public void onLoginSuccess(final String loginKey, final String loginData, final Activity activity) {

        final SMUserInfo userInfo = new SMUserInfo();
        userInfo.tokenkey = loginKey;

        SMLoginListener listener = getInstance().getLoginListener();
        SensorTracker.reportDistrict();
        if (listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prefs.edit().putString(UrlAndConstanUtils.sPLG(), loginData).apply();
                    getInstance().setLoggedIn(true);
                    AppContextHolder.postDelayed(() -> listener.onLoginSuccess(userInfo), 300L);
                    registerLoginObserver();
                    getInstance().initYunXinData();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 打开MQTT连接
                            MqttUtils.getInstance().ReConnect();
                        }
                    });
                    loginInProgress = false;
                    AppUtils2.postDelayedOnMain(() -> {
                        try {
                            // The ball is shown only when suspension is not enabled and an
                            // existing float view is hidden; without a float view nothing happens.
                            if (!isSuspensionEnabled && (SuspensionManager.getInstance().getFloatView() != null && SuspensionManager.getInstance().getFloatView().getVisibility() != View.VISIBLE)) {
                                getInstance().showFloatBall(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e(LogUtils.getStackTrace(e));
                        }

                    }, 2000L);

                }
            });

            // Finishes the SDK's stacked login screens once login succeeds.
            finishAllActivities();

            if (!CloudGameManager.isCloudGame()) {
                AppUtils2.postDelayedOnMain(() -> {
                    SdkAdLoader.getInstance().loadAd();
                }, 500L);
            }


        } else {
            ToastUtils.show(currentActivity, AppContextHolder.getString(R.string.x7_login_abnormal_and_listener_null));
        }
    }

    /**
     * Stores the coupon, download and market-version fields. When IM jumping is off it also takes
     * the customer QQ key, whose absence throws, the contact URL and the screenshot switch. The
     * install id is cached and SensorTracker started only when the id is present and area requests
     * are not skipped.
     */
    public void fetchConnectionConfig(final Activity activity) {
        SdkApiClient.getInstance().getCustomerInfo(activity, new RequestHelper(), new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("ConnectionActivitySDK页面网络请求出错"
                        + e);
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("errorno") == 0) {
                        String isJumpIM = object.optString("need_jump_im");
                        final String im_data = object.optString("im_data");
                        final String jump_im_data = object.optString("jump_im_data");
                        allowReceiveCoupon = object.optString("allow_receive_coupon");
                        androidDownUrl = object.optString("android_down_url");
                        androidMarketVersion = object.optString("android_market_version");

                        if (!"1".equals(isJumpIM)) {
                            boolean isZh = activity instanceof X7BaseAct2SDK;
                            customerQq = object.getString("customer_qq_key");
                            customerUrl = object.optString("contact_customer_url");
                            ScreenShotManager.getInstance().setEnabled(!"-1".equals(object.optString("is_show_screenshot")));
                            final String uid = object.optString("is_user_im");
                            final String data = object.optString("im_data");
                        }

                        String mInstallId = object.optString("install_id");
                        String localId = prefs.getString("cache_install_id", "");
                        // An empty install id ends the handling here, before the cache and
                        // analytics steps.
                        if (!ArrayUtils.isNotEmpty(new String[]{mInstallId})) {
                            return;
                        }
                        if (skipAreaRequest) return;
                        prefs.edit().putString("cache_install_id", mInstallId).apply();

                        AppContextHolder.runOnUiThread(() -> SensorTracker.init(mInstallId, activity.getApplication()));


                    } else {
                        ToastUtils.show(activity, object.optString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.d("ConnectionActivitySDK页面解析失败" + e);
                    LogUtils.e(LogUtils.getStackTrace(e));
                }
            }
        }, false);
    }

    /**
     * Unread counts are stored per member id, so this needs UserSessionData's user info to be
     * loaded.
     */
    public void loadUnreadCount() {
        unreadCount = prefs.getInt("unReadNum" + UserSessionData.userBaseInfo.member_data.mid, 0);
    }

    public void saveUnreadCount(int count) {
        // commit, so the count is written before the float view is refreshed.
        prefs.edit().putInt("unReadNum" + UserSessionData.userBaseInfo.member_data.mid, count).commit();
        unreadCount = count;
    }

    public boolean isInitialized() {
        return appContext != null;
    }

    /**
     * Shows the ball only when no SDK frame is open, passing the login state and whether the speed
     * ball was allowed.
     */
    public void showFloatBall(boolean x) {
        boolean isShowSpeedBall = prefs.getBoolean("is_show_speed_ball", false);
        if (FrameManager.getInstance().getFrameCount() == 0) {
            SuspensionManager.getInstance().showFloat(loggedIn, isShowSpeedBall, x);
        }
    }

    public void refreshFloatBall() {
        SuspensionManager.getInstance().removeFloat();
    }

    /**
     * Attaches appLifecycleListener to the current activity; unregisterLoginObserver removes it
     * again during logout.
     */
    public void registerLoginObserver() {
        FrameManager.getInstance().addActivityListener(currentActivity, appLifecycleListener);
    }

    public void unregisterLoginObserver() {
        FrameManager.getInstance().removeFrameListener(appLifecycleListener);
    }

    /**
     * marqueeShowing is set even when there is no usable activity. The lamp is then skipped, but a
     * later restoreMarquee still reattaches any marquee view that exists.
     */
    public void showMarquee(LampBean lampBean) {
        marqueeShowing = true;
        if (currentActivity == null || currentActivity.isFinishing()) return;
        currentActivity.runOnUiThread(new LampShowRunnable(this, lampBean));
    }

    /**
     * Acts only when a marquee view exists. It cancels a pending hide message, stops the scroller
     * and drops every view reference, so the next bindMarqueeView starts fresh.
     */
    public void hideMarquee() {
        if (marqueeView != null) {
            if (messageHandler != null) {
                messageHandler.removeMessages(MSG_HIDE_MARQUEE);
            }
            marqueeView.setVisibility(View.GONE);
            // 结束滚动
            marqueeScroller.setEnabled(false);
            // 清除缓存
            marqueeView = null;
            if (marqueeRecycler != null) {
                marqueeRecycler = null;
            }
            if (marqueeContainer != null) {
                marqueeContainer = null;
            }
            if (marqueeArrow != null) {
                marqueeArrow = null;
            }
            if (marqueeImage != null) {
                marqueeImage = null;
            }
            marqueeShowing = false;
            marqueeScroller = null;
            marqueeText = "";
        }

    }

    /**
     * Reattaches only a marquee that exists and has not been closed, for example after the current
     * activity changes.
     */
    public void restoreMarquee() {
        if (marqueeView != null && marqueeShowing)
            attachMarqueeView();
    }

    /**
     * Frame lifecycle hooks. Creating a frame sets the market config name; resuming hides the
     * float ball, restores the screenshot dialog and may prompt an area change; pausing re-arms
     * that prompt; when the last frame is destroyed the float ball comes back.
     */
    private FrameListener appLifecycleListener = new FrameListener() {
        @Override
        public void onFrameCreated(Frame frame) {
            marketPrefsName = BroadcastAction.MARKET_CONFIG;
        }

        @Override
        public void onFrameStarted(Frame frame) {

        }

        @Override
        public void onFrameResumed(Frame frame) {
            SuspensionManager.getInstance().removeFloat();
            // 如果截屏监听器是显示的,重新显示
            if (ScreenShotManager.getInstance().isShown()) {
                AppContextHolder.postDelayed(() -> {
                    ScreenShotManager.getInstance().showDialog(frame.getActivity());
                }, 300L);
            }
            // The area check needs suspension enabled, a logged-in user and a valid session;
            // otherwise only the float and screenshot steps happen.
            if (!isSuspensionEnabled) return;

            if (!isLoggedIn()) return;
            if (!getInstance().isSessionValid) return;

            loadMarketArea();
            checkAreaChange(frame);
        }

        @Override
        public void onFramePaused(Frame frame) {
            // Pausing allows the area dialog to show again on the next resume and dismisses one
            // that is still open.
            if (getInstance().isSessionValid) {
                shouldShowAreaDialog = true;
                if (areaChangeDialog != null && areaChangeDialog.isShowing()) {
                    areaChangeDialog.dismiss();
                }

            }

        }

        @Override
        public void onFrameStopped(Frame frame) {
        }

        @Override
        public void onFrameDestroyed(Frame frame) {
            if (FrameManager.getInstance().getFrameCount() == 0) {
                showFloatBall(true);
            }

        }


    };

    public Activity getInitActivity() {
        return initActivity;
    }

    public boolean isSessionValid() {
        return isSessionValid;
    }

    public SMLoginOutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(SMLoginOutListener listener) {
        this.logoutListener = listener;
    }

    public boolean isLoginAreaChecked() {
        return loginAreaChecked;
    }

    public void setLoginAreaChecked(boolean checked) {
        loginAreaChecked = checked;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(final Activity activity) {

        currentActivity = activity;
        SuspensionManager.getInstance().setActivity(activity);

    }

    public String getPaySubject() {
        return paySubject;
    }

    public Map<String, Activity> getOpenActivities() {
        return openActivities;
    }

    public String getAppKey() {
        // Only logs when the key is empty; the caller still gets the empty value.
        if (ArrayUtils.isEmpty(new String[]{appKey})) LogUtils.e("mAppkey 为空");
        return appKey;
    }

    public Activity getLoginActivity() {
        return loginActivity;
    }

    public SMLoginListener getLoginListener() {
        return loginListener;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public SMPayListener getPayListener() {

        return payListener;
    }

    /**
     * If the context was lost, it rebuilds it from initActivity, or from lastActivity when that is
     * null. The condition assigns lastActivity only when initActivity is null. With neither
     * available it returns null.
     */
    public Context getAppContext() {
        if (appContext == null) {
            System.out.println("sdk异常，重新init");
            Activity activity = initActivity;
            if (activity != null || (activity = lastActivity) != null) {
                initAppContext(activity);
            }
        }
        return appContext;
    }

    /**
     * Opens the "config" prefs from the application context, falling back to the current activity.
     * With neither it returns the cached field, and any exception returns null.
     */
    public SharedPreferences getPrefs() {
        try {
            Context context = getAppContext();
            if (context == null && currentActivity == null) return prefs;
            if (context == null) context = currentActivity;
            return context.getSharedPreferences("config", Context.MODE_PRIVATE);
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
            return null;

        }
    }

    public Activity getLastActivity() {
        return lastActivity;
    }

    public String getCustomerQq() {
        return customerQq;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getAppId() {
        if (ArrayUtils.isEmpty(new String[]{appId})) LogUtils.e("appId 为空");
        return appId;
    }

    public void initYunXinData() {
        LogUtils.i("群聊相关数据============：");
        try {
            loadGroupInfo();
        } catch (Exception e) {
            LogUtils.e("云信群聊initYunXinData出错：" + LogUtils.getStackTrace(e));
        }
    }

    // 退出或登出时,反初始化IM用户
    public void logoutYunXinData() {
        try {
            LogUtils.i("注销首页群广播===99：");
            if (cloudMessageFilter != null) {
                cloudMessageFilter = null;
            }
            if (cloudMessageReceiver != null) {
                AppUtils2.getContext().unregisterReceiver(
                        cloudMessageReceiver);
                cloudMessageReceiver = null;
            }
            XIMUserManager.getInstance().logout(false);
        } catch (Exception e) {
            LogUtils.e("云信群聊logoutYunXinData出错：" + LogUtils.getStackTrace(e));
        }
    }

    public boolean isAreaSwitchEnabled() {
        return "true".equals(areaSwitchEnabled);
    }

    public void markNoticeChecked() {
        noticeChecked = true;
    }

    public void onEnterGuestMode() {
        isVisitorMode = true;
    }

    public void resetAdFlags() {
        isAdShown = false;
        isMarqueeShownTwice = false;
    }


    /**
     * A default guid of "0" opens the chooser unless auto-login is disabled, and cloud games
     * always open it. Otherwise the default guid is used with the user's gid, or else the first
     * listed small account, or the single small account when the list is empty.
     */
    public void autoLoginSmallAccount() {
        if (!AppManager.getInstance().isAutoLoginDisabled && "0".equals(UserSessionData.getUserBaseInfo().defaultLoginSmallaccountGuid)) {
            // 默认大号登录
            SdkNavigator.getInstance().openChooseSmallAccountLogin(getAppContext());
            return;
        }
        // 默认小号自动登录
        if (CloudGameManager.isCloudGame()) {
            SdkNavigator.getInstance().openChooseSmallAccountLogin(getAppContext());
            return;
        }
        LoginActivityHelper loginHelper = new LoginActivityHelper(currentActivity);
        List smallaccountList = UserSessionData.getUserBaseInfo().smallaccount_list;
        String smallaccountGuid;
        String gameGid;

        if (StringUtils.isNotEmpty(new String[]{UserSessionData.getUserBaseInfo().defaultLoginSmallaccountGuid})
                && !"0".equals(UserSessionData.getUserBaseInfo().defaultLoginSmallaccountGuid)) {
            smallaccountGuid = UserSessionData.getUserBaseInfo().defaultLoginSmallaccountGuid;
            gameGid = UserSessionData.userBaseInfo.gid;

        } else {
            Smallaccount smallaccount;
            if (smallaccountList == null || smallaccountList.size() == 0)
                smallaccount = UserSessionData.getUserBaseInfo().smallaccount;
            else
                smallaccount = (Smallaccount) smallaccountList.get(0);
            smallaccountGuid = smallaccount.guid;
            gameGid = smallaccount.gid;
        }

        loginHelper.loginWithSmallAccount(currentActivity, UserSessionData.userBaseInfo.member_data.mid,
                smallaccountGuid, gameGid, false, new LoginListener() {
                    @Override
                    public void loginSuccess() {
                    }

                    @Override
                    public void loginFailForOwn(String errroMsg) {
                        LogUtils.e("loginFail" + errroMsg);
                        ToastUtils.show(currentActivity, currentActivity.getString(R.string.x7_smallaccountLoginfail));
                    }
                });

    }

    /**
     * Rejects a null role or one whose game_guid differs from the current small account. The
     * region version is split into main and sub numbers, so "6.39.2" gives 6 and 39; this expects
     * at least two dots. Valid roles are stored, and they are reported only from version 6.39 on.
     */
    public void submitRoleInfo(final Activity activity, RoleInfo roleInfo) {

        if (roleInfo == null) {
            ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_character_info_interface_failure));
            return;
        } else if (roleInfo.game_guid != null && !roleInfo.game_guid.equals(UserSessionData.userBaseInfo.smallaccount.guid)) {
            ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_small_account_guid_error));
            return;
        }
        if (activity == null)
            return;

        String androidVersion = AppUtils2.getVersionByRegion();
        float mainVersion = 0f, subVersion = 0f;
        if (!ArrayUtils.isEmpty(new String[]{androidVersion})) {
            mainVersion = Float.parseFloat(androidVersion.substring(0,
                    androidVersion.indexOf(".")));
            subVersion = Float.parseFloat(androidVersion.substring(
                    androidVersion.indexOf(".") + 1, androidVersion
                            .indexOf(".", androidVersion.indexOf(".") + 1)));
        }
        if (roleInfo.isRightObject(activity, roleInfo, mainVersion, subVersion)) {
            UserSessionData.roleInfo = roleInfo;
            // For example 7.1 is reported because 7 > 6, 6.39 is reported because 39 >= 39, and
            // 6.38 is stored but not reported.
            if (mainVersion > 6 || (mainVersion == 6 && subVersion >= 39)) {
                SensorTracker.reportGameRoleInfo();
                reportRoleInfo(roleInfo);
            }
        }

    }

    public void updateUserInfo() {
        UserSessionData.clearRoleInfo();
    }

    public void enableFloatWindow() {
        FloatWindowManager.getInstance().setFloatWindowAllowed(true);
    }

    public void addFloatWindowObserver(SMFloatWindowModeObserver observer) {
        FloatWindowManager.getInstance().addObserver(observer);
    }

    /**
     * Tab index 2 is stored before the frame starts so that the user center opens on that tab;
     * fetchAreaConfig resets it to 0.
     */
    public void openPersonalCenter() {
        prefs.edit().putInt("selectTab", 2).apply();
        FrameManager.getInstance().startFrame(currentActivity, UserCenterFrame.class);
    }

    public void setSuspensionEnabled(boolean enabled) {
        isSuspensionEnabled = enabled;
    }

    /**
     * Cloud games are refused, a malformed bean or a guid that does not match the current small
     * account goes to parameterError, and otherwise succeeded is called before the mall request
     * even runs.
     */
    public void openMallWithObserver(MallEntryRequestBean bean,
                                     @NonNull SMMallStatusObserver observer) {
        if (observer == null) {
            LogUtils.e("please set SMMallStatusObserver params");
            return;
        }
        if (CloudGameManager.isCloudGame()) {
            ToastUtils.show(AppContextHolder.getString(R.string.x7_not_support_function));
            LogUtils.e("SDK type cloudGame doesn't support x7mall");
            return;
        }
        String error = MallEntryRequestBean.detectObject(bean);
        if (!"MallEntryRequestBean is right".equals(error)) {
            observer.parameterError(error);
            return;
        }
        if (!bean.guid.equals(UserSessionData.getUserBaseInfo().smallaccount.guid)) {
            observer.parameterError("guid is not match");
            return;
        }
        try {
            observer.succeeded();
            openMall(bean);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }

    }

    /**
     * 获取cloudGameSession
     *
     * @return
     */
    public String getGameId() {
        // Never returns null: an empty or missing cloud game session gives "".
        if (StringUtils.isNotEmpty(new String[]{cloudGameSession})) {
            return cloudGameSession;
        } else {
            return "";
        }
    }

    /**
     * 存储cloudGameSession
     *
     * @param cloudGameSession
     */
    public void setCloudGameSession(String cloudGameSession) {
        this.cloudGameSession = cloudGameSession;
    }

    /**
     * Records the month-card guide, order number and record flag that every later reportPayResult
     * call sends.
     */
    public void setPendingPay(SDKPayDataBean.MonthCardGuide guide,
                              String orderNo, boolean isRecorded) {
        monthCardGuide = guide;
        payOrderNo = orderNo;
        isPayRecordSent = isRecorded; // 初始化标记

    }

    /**
     * 调用接口请求渠道id
     */
    public void requestChannelId() {
        needsUserInfoFetch = UuidManager.lacksStoragePermission();
        SdkApiRequest.getInstance().requestTgData(initParam, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                try {
                    Log.i("hao", "头条tgdATA:" + result);
                    JSONObject object = new JSONObject(result);
                    String tgId = object.optString("tgid");
                    if (ArrayUtils.isNotEmpty(new String[]{tgId})) {
                        prefs.edit().putString("device_channel", tgId + "").putString("tgid_chan", tgId + "").apply();
                        HttpHeaderHelper.setChannelId(tgId);
                    }

                    saveInstallInfo(object);
                    reportToutiao(object);
                    initRetryCount = 0;

                } catch (Exception e) {
                    LogUtils.e(LogUtils.getStackTrace(e));
                    retryInit();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                retryInit();
            }
        });
    }

    public boolean isNeedFetchUser() {
        return needsUserInfoFetch;
    }

    public void setNeedFetchUser(boolean need) {
        needsUserInfoFetch = need;
    }

    /**
     * Runs requestChannelId once after storage permission becomes available, then clears the flag
     * so it is not repeated.
     */
    public void checkUserInfo() {
        if (needsUserInfoFetch) {
            if (!UuidManager.lacksStoragePermission()) {
                requestChannelId();
                needsUserInfoFetch = false;
            }
        }
    }


    /**
     * Dispatches SDK broadcasts: small-account auto-login, pay results (to PayManager for the
     * mall, otherwise onPayResult), closing the consume screen, unread counts, the init-finished
     * steps and login. Any exception fails the pending login and clears loginInProgress.
     */
    class NoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogUtils.d("smsdk  action:" + action);
                if (BroadcastAction.ACTION_AUTO_LOGIN_SMALL_ACCOUNT.equals(action)) {
                    autoLoginSmallAccount();
                } else if ((packageName + UrlAndConstanUtils.x7sdkWOPX())
                        .equals(action)
                        | (packageName + UrlAndConstanUtils.x7sdkWOPC())
                        .equals(action)) {
                    String payResult = intent.getStringExtra("w_result");
                    String payTip = intent.getStringExtra("w_errStr");
                    if (PayManager.tagMall.equals(PayManager.currentTag)) {
                        PayManager.onPayResult(payResult, payTip);
                    } else {
                        onPayResult(payResult, payTip);
                    }
                } else if ((packageName + UrlAndConstanUtils.x7sdkWCD())
                        .equals(action)) {
                    // 关闭消耗支付界面
                    closeConsumePay();
                } else if ((BroadcastAction.ACTION_PREFIX + ".com.weldania.x7qiyuapp")
                        .equals(action)) {
                    int unReadCount = intent.getIntExtra("infoReadCount", 0);
                    // Only a non-zero count that differs from the current one is saved and
                    // refreshes the float view, so repeated broadcasts of the same count do
                    // nothing.
                    if (unReadCount != 0 && AppManager.unreadCount != unReadCount) {
                        // 来了新消息
                        saveUnreadCount(unReadCount);
                        SuspensionManager.getInstance().refreshFloatView(true);
                    }
                } else if (BroadcastAction.ACTION_INIT_FINISHED.equals(action)) {
                    // 开启系统截屏监听 如果之前没有开启
                    if (!hasStoragePermissionGranted) {
                        ScreenShotManager.getInstance().startListening();
                        hasStoragePermissionGranted = true;
                    }
                    requestChannelId();
                    fetchAreaConfig();
                    initOnActivity();

                } else if (BroadcastAction.ACTION_LOGIN.equals(action)) {
                    handleNotifyIntent(intent);
                }

            } catch (Exception e) {
                SMLoginListener loginListener;
                if ((loginListener = AppManager.getInstance()
                        .getLoginListener()) != null) {
                    loginListener.onLoginFailed("登陆异常e:" + e.toString());
                    AppManager.getInstance().loginInProgress = false;
                }
                LogUtils.d("GonggaoBroadcastReceiver 异常");
                LogUtils.e(LogUtils.getStackTrace(e));
            }
        }
    }

    /**
     * Static with a weak reference to the manager so that queued messages do not keep it alive.
     * what 0 opens ConsumePayActivity from payActivity with the order JSON and the user's gid; the
     * other codes go to the Alipay result, UnionPay, the web page and hiding the marquee.
     */
    public static class MessageHandler extends Handler {
        private WeakReference<AppManager> ownerRef;

        public MessageHandler(AppManager owner) {
            super();
            ownerRef = new WeakReference<>(owner); // 将外部类实例存储为弱引用
        }

        @Override
        public void handleMessage(Message msg) {
            AppManager owner = ownerRef.get(); // 获取外部类实例
            if (owner == null) {
                return; // 如果外部类实例已被垃圾回收，停止处理消息
            }
            switch (msg.what) {
                case MSG_ALIPAY_RESULT:
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    PayResult response = new PayResult(result);
                    owner.handlePayResult(response);
                    break;
                case MSG_UNIONPAY_START:
                    String unionData = (String) msg.obj;
                    owner.payByUnionPay(unionData);
                    break;
                case MSG_PAY_ORDER:
                    // 新支付网页参数
                    String payData = (String) msg.obj;
                    SdkNavigator.getInstance().openMyCardWeb(owner.currentActivity, payData, msg.arg1);
                    break;
                case MSG_HIDE_MARQUEE:
                    owner.hideMarquee();
                    break;
                case 0:
                    // 进入消耗支付
                    JSONObject object = (JSONObject) msg.obj;
                    Intent intent = new Intent(owner.payActivity, ConsumePayActivity.class);
                    intent.putExtra("ConsumeData", object.toString());
                    intent.putExtra("gid", UserSessionData.userBaseInfo.gid);
                    intent.putExtra("gameType", "1");
                    owner.payActivity.startActivity(intent);
                    if (owner.loadingDialog != null) {
                        owner.loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles IM group broadcasts for the current group id. Flags and counts are stored under keys
     * made of member id, game id and group id plus the event name, and the float view is refreshed
     * for unread counts, mentions and mute changes. A non-numeric unread amount throws and is only
     * logged.
     */
    class CloudMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                final String groupId = YunXinBaseInfoHolder.getInstance().group_tid;
                SharedPreferences prefs = AppUtils2.getSharedPreferences();
                String mid = UserSessionData.userBaseInfo.member_data.mid;
                String gid = UserSessionData.userBaseInfo.gid;
                if ((AppUtils2.getPackageName() + "$" + groupId + "$" + "unReadMessage").equals(action)) {
                    // 未读消息数
                    String unReadAmount = intent.getStringExtra("X7SDK_sdkMode_unReadAmount");
                    LogUtils.i("首页收到群消息未读数;" + unReadAmount);
                    // 保存离线的消息数
                    int unReadCount = Integer.parseInt(unReadAmount);
                    prefs.edit().putInt(mid + "$" + gid + "$" + groupId + "unReadMessageAmount", unReadCount).apply();
                    SuspensionManager.getInstance().refreshFloatView(true);
                } else if ((AppUtils2.getPackageName() + "$" + groupId + "$" + "someoneAitYou").equals(action)) {
                    // 有人@你
                    prefs.edit().putBoolean(mid + "$" + gid + "$" + groupId + "someoneAitYou", true).apply();
                    SuspensionManager.getInstance().refreshFloatView(true);
                } else if ((AppUtils2.getPackageName() + "$" + groupId + "$" + "teamMute").equals(action)) {

                    // 群免打扰模式
                    String isMute = intent.getStringExtra("X7SDK_sdkMode_IsMute");
                    LogUtils.i("首页群免打扰模式;" + isMute);
                    prefs.edit().putString(mid + "$" + gid + "$" + groupId + "teamMute", isMute).apply();
                    SuspensionManager.getInstance().refreshFloatView(true);
                } else if ((AppUtils2.getPackageName() + "$" + groupId + "$" + "teamAnnouncement").equals(action)) {

                    // 群公告
                    String notice = intent.getStringExtra("X7SDK_sdkMode_newAnnouncement");
                    LogUtils.i("首页群新公告;" + notice);
                    saveTeamNotice(notice, mid + "$" + gid + "$" + groupId + "announcement", groupId);
                } else if ((AppUtils2.getPackageName() + "$" + groupId + "$" + "addGroupSucceed").equals(action)) {
                    // 添加群成功
                    YunXinBaseInfoHolder.getInstance().is_join = "1";
                    LogUtils.i("首页群收到加群成功的回调;");
                } else if ((AppUtils2.getPackageName() + "$" + groupId + "$" + "jumpToFloatView").equals(action)) {
                    String doClick = intent.getStringExtra("X7SDK_sdkMode_isJumpToFloatView");
                    if ("1".equals(doClick)) {
                        isJumpToFloatView = true;
                    }
                    // Any jump-to-float event marks the IM switch as exited; only a value of "1"
                    // also sets isJumpToFloatView.
                    YunXinBaseInfoHolder.getInstance().isSwitchExit = true;
                } else if ((AppUtils2.getPackageName() + "$" + groupId + "$" + "appSwitchStatus").equals(action)) {
                    String status = intent.getStringExtra("X7SDK_sdkMode_yunXinAppSwitchStatus");
                    YunXinBaseInfoHolder.getInstance().appStatus = status;
                }

            } catch (Exception e) {
                LogUtils.e("PlatformManager接收处理云信广播出错：" + LogUtils.getStackTrace(e));
            }

        }
    }


}
