/*
 * Configures and starts the NIM instant-messaging SDK and the app's base helpers, driven by
 * settings a caller sets through the Initializer builder. XIM's static fields copy the
 * Initializer's static settings when the XIM class is first initialized, so builder calls must
 * come before any XIM member is touched. Setup runs through initOnApplication or initOnActivity
 * into initBaseAndNIM. The activity path can first start NIMCoreInitService, which rebuilds the
 * settings from Intent extras and runs initOnApplication from the service. A prior initConfig call
 * sets hasPreInit, which switches NIMClient.init to NIMClient.initSDK and skips starting the
 * service.
 */
package com.netease.nim.uikit.x7;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.netease.nim.uikit.yunxin.need.NimSDKOptionConfig;
import com.netease.nim.uikit.yunxin.need.ThirdSDKManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.weldania.base.app.AppContextHolder;
import com.weldania.base.constant.ApiConstant;
import com.weldania.base.utils.ActivityLifecycleListener;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.x7market.component_base.abstrat.config.EnvironmentConfig;
import com.weldania.x7market.component_base.classes.im.RuntimeEnv;

import org.litepal.LitePal;

public class XIM extends EnvironmentConfig {

    private static final String TAG = "XIM";

    public static final XIM INFO = new XIM();

    // 必备：运行环境
    public static final RuntimeEnv ENVIRONMENT = new RuntimeEnv(Initializer.sEnvironment);
    /**
     * 点击通知启动的界面类
     */
    private static final Class<? extends Activity> NOTIFICATION_ENTRANCE_CLASS = Initializer.sNotificationEntranceClass;
    /**
     * These are snapshots taken at class load, so Initializer setters called after XIM has been
     * loaded in a process do not change them.
     */
    public static final int DEBUG_LEVEL = Initializer.sDebugLevel;
    public static final boolean URL_DEBUG = Initializer.sUrlDebug;
    private static final boolean NEED_INIT_BASE = Initializer.sNeedInitBase;

    static {
        XIMLog.i("XIM static initializer");
    }

    private XIM() {

    }

    /**
     * Keeps no done flag, unlike initOnActivity, so every non-null call reruns all of
     * initBaseAndNIM; a null application only logs an error.
     */
    private static void initOnApplication(Application application) {
        if (application == null) {
            XIMLog.e("initOnApplication FAILED!, application == null.");
            return;
        }
        initBaseAndNIM(application);
        XIMLog.i("initOnApplication DONE");
    }

    /**
     * Guards initOnActivity so its setup runs at most once per process; it is never cleared.
     */
    private static volatile boolean sInitOnActivityDone = false;

    private static void initOnActivity(Activity activity) {
        if (activity == null) {
            XIMLog.e("initOnActivity FAILED!, activity == null.");
            return;
        }
        Application application = activity.getApplication();
        if (application == null) {
            XIMLog.e("initOnActivity FAILED!, activity.getApplication() == null.");
            return;
        }
        // A null activity or application returns earlier and leaves the flag false, so a later
        // call can still initialize.
        if (!sInitOnActivityDone) {
            sInitOnActivityDone = true;
            // Without a prior initConfig call, the service is started before this process
            // initializes the SDK, and it receives the current debug and notification settings.
            if (!Initializer.hasPreInit) {
                initNIMCoreProcess(activity);
            }
            initBaseAndNIM(application);
            XIMLog.i("initOnActivity DONE.");
        }

    }

    private static void initOnlyEnvironment() {
    }


    private static void initNIMCoreProcess(Context context) {
        if (context != null) {
            NIMCoreInitService.startOnCoreProcess(context);
        }
    }

    /**
     * Runs the shared setup in a fixed order: base helpers when NEED_INIT_BASE is set, the NIM
     * SDK, notification and lifecycle settings for the SDK environment, the team lookup in the
     * main process, then LitePal.
     */
    private static void initBaseAndNIM(Application application) {
        if (NEED_INIT_BASE) {
            XIMLog.i("initBaseAndNIM NEED_INIT_BASE");
            AppContextHolder.getInstance().init(application);
            // Maps the URL debug flag to an environment value: URL_DEBUG true passes -1, false
            // passes 1.
            ApiConstant.setEnvironment(URL_DEBUG ? -1 : 1);

            LogUtils.setDebugLevel(DEBUG_LEVEL);
        } else {
            XIMLog.i("initBaseAndNIM NO NEED_INIT_BASE");
        }

        // When initIMConfig has already passed options to NIMClient.config, only initSDK is left;
        // otherwise options are built here from NOTIFICATION_ENTRANCE_CLASS and passed to
        // NIMClient.init.
        if (Initializer.hasPreInit) {
            NIMClient.initSDK();
        } else {
            NIMClient.init(application, ThirdSDKManager.getInstance().getLoginInfo(),
                    NimSDKOptionConfig.getSDKOptions(application, NOTIFICATION_ENTRANCE_CLASS));
        }


        // Notifications are turned off only when both hold: this is the main process and the
        // environment reports isSdk.
        if (NIMUtil.isMainProcess(application) && ENVIRONMENT.isSdk()) {
            NIMClient.toggleNotification(false);
        }
        ThirdSDKManager.getInstance().initYunXin(application);

        if (ENVIRONMENT.isSdk()) {
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        }
        XIMLog.i("initBaseAndNIM DONE.");

        // Only the main process starts the team search; other processes running this setup skip
        // it.
        if (NIMUtil.isMainProcess(application)) {
            searchTeam();
        }

        LitePal.initialize(application);
    }

    /**
     * 查询某个群
     */
    private static void searchTeam() {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                //查询群
                NIMClient.getService(TeamService.class).searchTeam("-100").setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                    }

                    @Override
                    public void onFailed(int i) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }
                });
            }
        });
    }


    @Override
    public RuntimeEnv environment() {
        return ENVIRONMENT;
    }

    @Override
    public int debugLevel() {
        return DEBUG_LEVEL;
    }

    @Override
    public boolean urlDebug() {
        return URL_DEBUG;
    }

    @Override
    public boolean isInitFinish() {
        return ThirdSDKManager.getInstance().initYunXinIsFinish();
    }

    /**
     * Builder whose setters write static fields that XIM reads when its class loads; get it from
     * ready(), chain the setters, then call one of the init methods.
     */
    public static class Initializer implements EnvironmentConfig.ConfigBuilder {
        /**
         * 环境
         */
        private static int sEnvironment;
        private static int sDebugLevel;
        private static boolean sUrlDebug;
        private static boolean sNeedInitBase;
        private static Class<? extends Activity> sNotificationEntranceClass;


        private static Initializer initializer = null;

        /**
         * Returns one shared instance. The first call runs the constructor, which resets every
         * setting to its default; later calls keep the values already set.
         */
        public static Initializer ready() {
            if (null == initializer) {
                initializer = new Initializer();
            }
            return initializer;
        }

        /**
         * Defaults: debug level 0, environment 1, URL debug on, base init on, no notification
         * entrance class.
         */
        private Initializer() {
            sDebugLevel = 0;
            sEnvironment = 1;
            sUrlDebug = true;
            sNeedInitBase = true;
            sNotificationEntranceClass = null;
        }


        /**
         * Set by initIMConfig; XIM reads it to choose NIMClient.initSDK over NIMClient.init and to
         * skip starting NIMCoreInitService.
         */
        private static boolean hasPreInit = false;

        @Override
        public Initializer debugLevel(int debugLevel) {
            sDebugLevel = debugLevel;
            return this;
        }

        @Override
        public Initializer urlDebug(boolean urlDebug) {
            sUrlDebug = urlDebug;
            return this;
        }

        @Override
        public Initializer needInitBase(boolean needInitBase) {
            sNeedInitBase = needInitBase;
            return this;
        }

        @Override
        public Initializer notificationEntrance(@Nullable Class<? extends Activity> notificationEntranceClass) {
            sNotificationEntranceClass = notificationEntranceClass;
            return this;
        }

        @Override
        public Initializer environment(int environment) {
            sEnvironment = environment;
            return this;
        }

        @Override
        public void initOnApplication(Application application) {
            XIM.initOnApplication(application);
        }

        @Override
        public void initOnActivity(Activity activity) {
            XIM.initOnActivity(activity);
        }

        @Override
        public void initOnlyEnvironment() {
            XIM.initOnlyEnvironment();
        }

        @Override
        public void initConfig(Application application, Class<? extends Activity> notificationEntranceClass) {
            initIMConfig(application, notificationEntranceClass);
        }

        /**
         * asyncInitSDK is forced to false before NIMClient.config, whatever NimSDKOptionConfig
         * returned. hasPreInit is set only after config returns, so an exception from config
         * leaves it false.
         */
        private static void initIMConfig(Application application, Class<? extends Activity> notificationEntranceClass) {
            SDKOptions sdkOptions = NimSDKOptionConfig.getSDKOptions(application, notificationEntranceClass);
            sdkOptions.asyncInitSDK = false;
            NIMClient.config(application, ThirdSDKManager.getInstance().getLoginInfo(),
                    sdkOptions);
            hasPreInit = true;
        }
    }


    /**
     * Service that only runs initOnApplication with the settings carried in its start Intent, once
     * per process.
     */
    public static class NIMCoreInitService extends Service {

        private static final String EXTRA_URL_DEBUG = "URL_DEBUG";
        private static final String EXTRA_DEBUG_LEVEL = "NEED_DEBUG_LEVEL";
        private static final String EXTRA_NOTIFICATION_ENTRANCE_CLASS = "NOTIFICATION_ENTRANCE_CLASS";

        /**
         * Static, so it lasts for the life of the process; repeated start commands in the same
         * process only log.
         */
        private static boolean sCoreInitDone = false;

        /**
         * Passes URL debug, debug level and the notification class as extras; the environment
         * value is not among them.
         */
        private static void startOnCoreProcess(Context context) {
            Intent intent = new Intent(context, NIMCoreInitService.class);

            intent.putExtra(EXTRA_URL_DEBUG, URL_DEBUG);
            intent.putExtra(EXTRA_DEBUG_LEVEL, DEBUG_LEVEL);
            intent.putExtra(EXTRA_NOTIFICATION_ENTRANCE_CLASS, NOTIFICATION_ENTRANCE_CLASS);

            context.startService(intent);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (!sCoreInitDone) {
                sCoreInitDone = true;
                initOnNimCoreInitService(intent);


            } else {
                XIMLog.i("NIMCoreInitService canceled, coreInitDone = " + sCoreInitDone);
            }
            // With START_REDELIVER_INTENT, if the process is killed after this returns, Android
            // restarts the service and redelivers the last Intent, so setup is tried again.
            return Service.START_REDELIVER_INTENT;
        }

        private void initOnNimCoreInitService(Intent intent) {
            if (intent == null) {
                XIMLog.e("NIMCoreInitService initOnNimCoreInitService FAILED! intent == null.");
                return;
            }
            XIMLog.i("initOnNimCoreInitService start.");

            Application application = getApplication();

            // The extra defaults true and 0 match the Initializer constructor, and base init is
            // always forced on.
            Initializer.ready().urlDebug(intent.getBooleanExtra(EXTRA_URL_DEBUG, true))
                    .debugLevel(intent.getIntExtra(EXTRA_DEBUG_LEVEL, 0))
                    .needInitBase(true)
                    .notificationEntrance((Class<? extends Activity>) intent.getSerializableExtra(EXTRA_NOTIFICATION_ENTRANCE_CLASS))
                    .initOnApplication(application);
        }
    }
}
