/*
 * Tracks whether the app is in the foreground by receiving every activity's lifecycle callbacks
 * once the singleton is registered on the Application, and drives SDK screens from those changes.
 * A resume marks the app foreground, cancels any pending background task, records the activity in
 * the shared open-activities map and shows or hides the float ball and marquee. A pause schedules
 * a task that marks the app background and notifies listeners after BACKGROUND_DELAY_MS, unless a
 * resume comes first. A count of started activities detects when none is visible, and then resets
 * the area-change check and runs the daily session check. On a return to the foreground, a stored
 * market area that differs from the saved one can prompt the user to switch area; confirming saves
 * the area and finishes every activity on the stack.
 */
package com.weldania.smsdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ViewGroup;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.activity.OfficialWebsiteActivitySDK;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.activity.pay.ConsumePayActivity;
import com.weldania.smsdk.activity.pay.RechargeIntlActivity;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.SuspensionManager;
import com.weldania.smsdk.bean.event.LocationSelectEvent;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.utils.floatwindow.FloatWindowManager;
import com.weldania.x7market.component_base.SdkManager;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.weldania.x7market.component_base.utils.ShakeDetector;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * If a pause is followed by a resume within this many milliseconds, as when moving from one
     * activity to the next, foreground never becomes false and listeners are not told.
     */
    public static final long BACKGROUND_DELAY_MS = 500L;
    private static AppLifecycleManager instance;
    private boolean foreground = false;
    private boolean paused = true;
    /**
     * Created without a Looper argument, so it binds to the thread that first builds the
     * singleton; getInstance must first run on a thread that has a looper, normally the main
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Copy-on-write, so listeners may add or remove themselves inside onBecameForeground or
     * onBecameBackground without breaking the loop that calls them.
     */
    private List<AppStateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Refreshed on every pause; in landscape the width is kept at least as large as the height.
     */
    private String orientation;
    private int screenWidth;
    private int screenHeight;

    private Activity resumedActivity; // 当前真正可见的 Activity
    private Activity pausedActivity;  // 最近一次暂停的 Activity

    /**
     * Only the latest pending task is kept, so that the next resume or pause can cancel it with
     * removeCallbacks.
     */
    private Runnable backgroundTask;

    /**
     * Filled by loadAreaInfo from the prefName config each time checkAreaChange passes its first
     * test; any missing key becomes an empty string.
     */
    private String cityName, areaCode, areaId, areaSwitch;

    /**
     * Start-of-day seconds recorded at the last session check; zero means no check has run yet.
     */
    private long lastTimestamp;
    private DialogFor2Button areaChangeDialog;
    /**
     * Lets the area dialog show at most once per foreground period: cleared when the dialog is
     * shown, set again when every activity stops while the login-area flag is on.
     */
    private boolean areaCheckPending = true;
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; zero or less means no
     * activity is visible.
     */
    private int startedCount = 0;

    /**
     * Both are set only in register, and the lifecycle callbacks read them, so register must run
     * before any activity resumes. activityMap is AppManager's own map, keyed by
     * activity.toString().
     */
    private static String prefName;
    private static Map<String, Activity> activityMap;


    /**
     * Lazy singleton; synchronized so that two threads cannot each create an instance.
     */
    public static synchronized AppLifecycleManager getInstance() {
        if (instance == null) {
            instance = new AppLifecycleManager();
        }
        return instance;
    }

    /**
     * Registers callbacks only when no instance exists yet; if getInstance was called earlier,
     * init returns that instance without registering it.
     */
    public static AppLifecycleManager init(Application application) {
        if (instance == null) {
            getInstance().register(application);
        }
        return instance;
    }
    /**
     * Returns early unless the login-area flag is set and the activity is an X7BaseAct2SDK.
     * Example: saved area_code "886", market code "852", switch "true", user logged in, check
     * pending, and "852" found in the city list: the dialog opens and areaCheckPending becomes
     * false, so it does not open again until the app goes to the background.
     */
    private void checkAreaChange(Activity activity) {
        if (!AppManager.getInstance().isLoginAreaChecked() || !(activity instanceof X7BaseAct2SDK)) return;
        loadAreaInfo();
        String currentSavedCode = AppUtils2.getSharedPreferences().getString("area_code", "886");
        if (!ArrayUtils.isEmpty(areaSwitch) && "true".equals(areaSwitch) && !ArrayUtils.isEmpty(areaCode) && !currentSavedCode.equals(areaCode)
                && areaCheckPending && AppManager.getInstance().isLoggedIn()) {
            if (isCityInList()) {
                showAreaChangeDialog(activity);
                areaCheckPending = false;
            }
        }
    }

    /**
     * Parses the "city_list" preference as a JSON array and returns true at the first object whose
     * "code" equals areaCode. An empty list, a parse error or a non-object element all end in
     * false, because the cast failure is caught as well.
     */
    private boolean isCityInList() {
        try {
            String cityListStr = AppContextHolder.getPreferences().getString("city_list", "");
            if (ArrayUtils.isNotEmpty(cityListStr)) {
                JSONArray jsonArray = new JSONArray(cityListStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                    if (jsonObj.optString("code").equals(areaCode)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.log("Listener threw exception!:" + LogUtils.getStackTrace(e));
        }
        return false;
    }
    /**
     * On confirm: saves the area, requests the i18n area data, posts the city as a sticky event so
     * that subscribers registered later still receive it, then finishes all activities. On cancel:
     * writes "false" to the market switch key, so checkAreaChange's "true" test fails from then on
     * until something sets it again.
     */
    private void showAreaChangeDialog(Activity activity) {
        areaChangeDialog = new DialogFor2Button(activity, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                this.dismiss();
                // 确认切换区域
                if ("-1".equals(areaCode) || StrUtilsSDK.isExitEmptyParameter(areaCode)) {
                    areaCode = "886";
                }
                saveAreaInfo();

                // 请求国际化接口
                SdkApiClient.getInstance().requestI18nArea("mixture", activity, new RequestHelper());

                // 发送事件
                LocationSelectEvent event = new LocationSelectEvent();
                event.location = cityName;
                EventBus.getDefault().postSticky(event);

                finishAllActivities();
            }

            @Override
            public void cancelClick() {
                this.dismiss();
                LocalConfigWriter.write(prefName, SdkManager.noticeMarketAreaChangeKey, "false", AppContextHolder.getString(R.string.x7_market_area_update_prompt));
            }
        };
        // The message is notice1 followed by the city name, a comma and notice2.
        areaChangeDialog.setDataForDialog(activity.getString(R.string.x7_warm_prompt), activity.getString(R.string.x7_area_change_notice1) + cityName + ", " + activity.getString(R.string.x7_area_change_notice2), activity.getString(R.string.x7_affirm), activity.getString(R.string.x7_cancel));
        areaChangeDialog.show();
    }

    /**
     * Walks the activity stack and finishes each activity. A payment activity also reports
     * cancellation to the pay listener. A website activity whose real-name flag is set clears that
     * flag and re-runs the login status check.
     */
    private void finishAllActivities() {
        List<FragmentActivity> activities = AppUtils2.getActivityStack();
        int size = activities.size();
        if (activities == null || size < 1) return;
        for (int i = 0; i < size; i++) {
            FragmentActivity activity = activities.get(i);
            activity.finish();
            // 1.用户下单关闭 -- 自动取消支付
            if (activity instanceof ConsumePayActivity) {
                if (AppManager.getInstance().payListener != null) {
                    AppManager.getInstance().payListener.onPayCancell("用户取消支付");
                }
            }

            // 2.关闭官网页面时，重置标记并重新检查
            if (activity instanceof OfficialWebsiteActivitySDK) {
                if (com.weldania.smsdk.app.PlaySessionManager.getInstance().realNameSubmitted) {
                    com.weldania.smsdk.app.PlaySessionManager.getInstance().realNameSubmitted = false;
                    com.weldania.smsdk.app.PlaySessionManager.getInstance().checkLoginStatus();
                }
            }
        }
    }

    private void loadAreaInfo() {
        cityName = LocalConfigWriter.read(prefName, "market_city_name", "");
        areaCode = LocalConfigWriter.read(prefName, "market_area_code", "");
        areaId = LocalConfigWriter.read(prefName, "market_area_id", "");
        areaSwitch = LocalConfigWriter.read(prefName, SdkManager.noticeMarketAreaChangeKey, "");
    }

    /**
     * Writes name, code and id to the app's default preferences and to the SDK config, then sets
     * the SDK's area-change key to "true".
     */
    private void saveAreaInfo() {
        AppUtils2.getSharedPreferences().edit().putString("country_name", cityName).apply();
        AppUtils2.getSharedPreferences().edit().putString("area_code", areaCode).apply();
        AppUtils2.getSharedPreferences().edit().putString("area_id", areaId).apply();

        String sdkPrefName = SdkConfig.BroadcastAction.CONFIG_NAME;
        LocalConfigWriter.write(sdkPrefName, "country_name", cityName, AppContextHolder.getString(R.string.x7_city_name));
        LocalConfigWriter.write(sdkPrefName, "area_code", areaCode, AppContextHolder.getString(R.string.x7_area_code));
        LocalConfigWriter.write(sdkPrefName, "area_id", areaId, AppContextHolder.getString(R.string.x7_area_id));
        LocalConfigWriter.write(sdkPrefName, SdkManager.noticeAreaChangeKey, "true", AppContextHolder.getString(R.string.x7_area_switch));
    }

    /**
     * The first call only seeds lastTimestamp. Example: stops on day D store D's start; the first
     * stop on day D+1 sees a different start, schedules the cache upload once, and stores D+1's
     * start.
     */
    private void checkSession() {
        if (lastTimestamp == 0) {
            lastTimestamp = CacheUploader.getDayStartSeconds();
        }
        // 检查是否是同一天
        if (lastTimestamp != CacheUploader.getDayStartSeconds()) {
            CacheUploader.scheduleCacheUpload();
            lastTimestamp = CacheUploader.getDayStartSeconds();
        }
    }


    /**
     * Registers the singleton instance, not necessarily this object, and captures the shared map
     * and config name that the callbacks use.
     */
    public void register(Application app) {
        if (instance == null) {
            getInstance();
        }
        app.registerActivityLifecycleCallbacks(instance);
        activityMap = AppManager.getInstance().getOpenActivities();
        prefName = SdkConfig.BroadcastAction.CONFIG_NAME;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    public String getOrientation() {
        return orientation;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }


    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the activity chosen by the rule in onActivityResumed, which may be the one paused
     * just before rather than the one that resumed.
     */
    public Activity getTopActivity() {
        return resumedActivity;
    }

    /**
     * When an X7BaseAct2SDK resumes after a non-X7BaseAct2SDK paused, the paused activity becomes
     * the top. When one X7BaseAct2SDK follows another, the top is left unchanged. Any other
     * activity becomes the top.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // 精准识别真正可见的 Activity
        if (activity instanceof X7BaseAct2SDK && (!(pausedActivity instanceof X7BaseAct2SDK))) {
            resumedActivity = pausedActivity;  // 这是用户真正看到的页面
        }
        if (!(activity instanceof X7BaseAct2SDK)) {
            resumedActivity = activity;  // 非透明页面，正常赋值
        }
        try {
            // 头条方案 对应onResume
            Log.i("hao", "头条onResume开始");
            com.bytedance.applog.AppLog.onResume(activity);
            Log.i("hao", "头条onResume结束");

            // 先添加到 Activity 管理数组中
            if (activityMap.get(activity.toString()) == null) {
                activityMap.put(activity.toString(), activity);
            }
            // 设置当前 Activity 的引用
            AppManager.getInstance().setCurrentActivity(activity);
            paused = false;

            // Read before foreground is set to true, so it is true only on the first resume after
            // the app has gone to the background; it controls the suspension flag, the listener
            // calls and the area check.
            boolean wasBackground = !foreground;
            AppManager.getInstance().setSuspensionEnabled(wasBackground);
            // 检查市场安装状态
            MarketJumpHelper.getInstance().checkMarketInstalled();
            foreground = true;

            // 取消进入后台的延迟任务
            if (backgroundTask != null) {
                // Cancelling here is what lets a pause followed quickly by a resume keep the app
                // in the foreground.
                handler.removeCallbacks(backgroundTask);
            }

            // 处理浮窗显示逻辑
            String currentActivityName = activity.toString();
            // Logged-in case: names containing oAN() or dAN() show the float ball with false.
            // Names containing aN() or one of the listed package prefixes remove the float and
            // hide the marquee. All other names show it with true. The ball appears after 800 ms.
            // isForeground is always true at this point, because it was set above.
            if (AppManager.getInstance().isLoggedIn()) {
                if (!currentActivityName.contains(UrlAndConstanUtils.oAN())
                        && !currentActivityName.contains(UrlAndConstanUtils.dAN())) {
                    if (!currentActivityName.contains(UrlAndConstanUtils.aN())
                            && !currentActivityName.contains("com.alipay")
                            && !currentActivityName.contains("com.unionpay")
                            && !currentActivityName.contains("com.netease.nim")
                            && !currentActivityName.contains("com.weldania.smsdk.framekit")) {
                        if (isForeground()) {
                            AppUtils2.postDelayedOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    AppManager.getInstance().showFloatBall(true);
                                }
                            }, 800);
                            AppManager.getInstance().restoreMarquee();
                        }
                    } else {
                        SuspensionManager.getInstance().removeFloat();
                        AppManager.getInstance().hideMarquee();
                    }
                } else if (isForeground()) {
                    AppUtils2.postDelayedOnMain(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.getInstance().showFloatBall(false);
                        }
                    }, 800);
                    AppManager.getInstance().restoreMarquee();
                }
            } else {
                // 未登录时，隐藏浮球图标
                SuspensionManager.getInstance().removeFloat();
                AppManager.getInstance().hideMarquee();
            }

            // 从后台切回前台时通知监听器
            if (wasBackground) {
                for (AppStateListener listener : listeners) {
                    listener.onBecameForeground();
                }
                // 检查是否需要弹出区域切换弹窗
                checkAreaChange(activity);
            }
        } catch (Exception e) {
            // 捕获所有可能的异常，防止崩溃
            LogUtils.log("Listener threw exception!:" + LogUtils.getStackTrace(e));
        }
    }

    /**
     * The analytics pause call runs outside the try, so an exception from it is not caught here.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        Log.i("hao", "头条onPaused开始");
        com.bytedance.applog.AppLog.onPause(activity);
        Log.i("hao", "头条onPaused结束");

        pausedActivity = activity;
        // Activity切走时标记为暂停状态
        try {
            paused = true;
            // 确保之前的后台任务被取消
            if (backgroundTask != null) {
                handler.removeCallbacks(backgroundTask);
            }

            backgroundTask = new Runnable() {
                @Override
                public void run() {

                    // Acts only if no resume has cleared paused in the meantime, so listeners hear
                    // onBecameBackground once per real move to the background.
                    if (foreground && paused) {
                        foreground = false;
                        for (AppStateListener listener : listeners) {
                            listener.onBecameBackground();
                        }
                    }
                }
            };

            handler.postDelayed(backgroundTask, BACKGROUND_DELAY_MS);

            // 记录横竖屏状态及屏幕宽高
            orientation = DisplayUtil.getOrientationName(activity);
            screenWidth = DisplayUtil.getScreenWidth();
            screenHeight = DisplayUtil.getScreenHeight();

            // Example: landscape reported with 1080 by 2340 gives a stored width of 2340 and a
            // height of 1080.
            if ("landscape".equals(orientation) && screenWidth < screenHeight) {
                // 横屏且宽小于高时，交换宽高
                int temp = screenHeight;
                screenHeight = screenWidth;
                screenWidth = temp;
            }
        } catch (Exception e) {
            // 捕获所有可能的异常，防止崩溃
            LogUtils.log("Listener threw exception!:" + e.toString());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Drops the entry keyed by toString, then removes every child of the destroyed activity's
     * decor view.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Activity销毁时从管理数组中移除
        if (activityMap != null && activityMap.size() > 0) {
            activityMap.remove(activity.toString());
        }

        ViewGroup view = (ViewGroup) activity.getWindow().getDecorView();
        view.removeAllViews();
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * With a valid session, a recharge or consume-payment activity started before the area is
     * confirmed opens area selection, tagged with the page it came from, and finishes itself.
     * Shake detection is registered only when the float ball is turned off and the user is logged
     * in.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (AppManager.getInstance().isSessionValid()) {
            if (activity instanceof RechargeIntlActivity || activity instanceof ConsumePayActivity) {
                boolean isConfirmed = AppUtils2.getSharedPreferences().getBoolean("is_confirmed_area_select", false);
                if (!isConfirmed) {
                    // 打开地区选择
                    if (activity instanceof RechargeIntlActivity) {
                        SdkNavigator.getInstance().openAreaSelect(activity, "PayActivitySDK");
                    } else if (activity instanceof ConsumePayActivity) {
                        SdkNavigator.getInstance().openAreaSelect(activity, "PrePayActivitySDK");
                    }
                    activity.finish();
                }
            }
        }

        // 不显示悬浮球时注册摇一摇
        if (!AppUtils2.getSharedPreferences().getBoolean("isShowSuspension", true) && AppManager.getInstance().isLoggedIn()) {
            ShakeDetector.getInstance().register();
        }
    }

    /**
     * Work runs only when the started count drops to zero, meaning the last visible activity
     * stopped, not when the user moves between activities.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount <= 0) {
            // 所有 Activity 不可见，App 进入后台
            if (AppManager.getInstance().isLoginAreaChecked()) {
                areaCheckPending = true;
                if (areaChangeDialog != null && areaChangeDialog.isShowing()) {
                    areaChangeDialog.dismiss();
                }
            }
            // 完全切换到后台
            if (FloatWindowManager.getInstance().isInBackground(activity) && AppContextHolder.getPreferences().getBoolean("float_window_mode_turn_on", false)) {
                FloatWindowManager.getInstance().attachToActivity(activity, "1");
            }
            // 注销摇一摇
            ShakeDetector.getInstance().unregister();
            // 添加会话点
            checkSession();
            // 隐藏悬浮球
            SuspensionManager.getInstance().hideFloat();
        }
    }

    /**
     * Called from onActivityResumed on a return to the foreground, and from the delayed pause task
     * on the handler's thread.
     */
    public interface AppStateListener {
        void onBecameForeground();

        void onBecameBackground();
    }
}
