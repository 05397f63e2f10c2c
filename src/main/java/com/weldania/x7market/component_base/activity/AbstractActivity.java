/*
 * Base activity that runs a fixed start-up sequence and an optional permission prompt for its
 * subclasses. onCreate notifies the lifecycle callback, handles locale and the no-title window,
 * calls the abstract setupContent, fetches the component and styles the status bar, then either
 * shows a one-time permission dialog on the main activity or runs initAll. The static sharedPrefs
 * backs the permission-tips flag, saved login token and password restore. onStop and onDestroy
 * remove the activity from AppContextHolder and route into onCleanup or onBackground, and
 * startActivity tags outgoing intents with the caller's class name.
 */
package com.weldania.x7market.component_base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.AssetHelper;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StatusBarUtils;
import com.weldania.base.utils.SwitchCacheUtil;
import com.weldania.x7market.component_base.SdkManager;
import com.weldania.x7market.component_base.R;
import com.weldania.x7market.component_base.manager.PermissionManager;
import com.weldania.x7market.component_base.myinterface.FullDialogViews;
import com.weldania.x7market.component_base.myinterface.IndexCallback;
import com.weldania.x7market.component_base.myinterface.IntentHandler;
import com.weldania.x7market.component_base.myinterface.TitleDialogViews;
import com.weldania.x7market.component_base.myview.other.X7Title;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.weldania.x7market.component_base.utils.LocaleUtils;
import com.weldania.x7market.component_base.utils.MarketComponentBridge;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Implements IndexCallback through onIndexSelected below; requestPermissions passes this instance
 * to PermissionManager as its last argument.
 */
public abstract class AbstractActivity extends FragmentActivity implements IndexCallback {
    /**
     * Set by initComponent from the bridge's getPayManager after setupContent returns, so it is
     * still null while setupContent runs.
     */
    protected IntentHandler component;
    /**
     * Preferences key for the flag that suppresses the start-up permission dialog once true; it is
     * written both before the dialog opens and when its title is clicked.
     */
    public static final String PERMISSION_TIPS_KEY = "hasShowPermissionTips";
    /**
     * The bundle handed to onCreate, kept for subclasses; null on a fresh start.
     */
    public Bundle savedState;
    protected boolean initialized;
    /**
     * Tag of the caller that opened the most recent hint or permission dialog.
     */
    private String sourceTag;
    public X7Title titleBar;
    /**
     * Static, so one preferences object is shared by all instances; it is assigned on the first
     * onCreate, and the dialog, token and password helpers read it assuming that has happened.
     */
    public static SharedPreferences sharedPrefs;
    private int requestCode = 0x0;
    private String pendingUrl;


    private void initComponent() {
        this.component = MarketComponentBridge.getInstance().getPayManager();
    }

    /**
     * 初始化，默认调用
     */
    @Override
    @Subscribe
    public void onCreate(Bundle savedInstanceState) {
        // The lifecycle callback is notified before super.onCreate here, whereas onResume notifies
        // it after super.onResume.
        if (AppContextHolder.getInstance().getLifecycleCallback() != null) {
            AppContextHolder.getInstance().getLifecycleCallback().onCreate(this);
        }
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        try {
            // Only for one specific package name on API 24 or later: a WebView is created and
            // destroyed first, so applyAppLocale runs after WebView has been instantiated.
            if ("com.weldania.x7market.internation1".equals(AppContextHolder.getPackageName())
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                new WebView(this).destroy();
                LocaleUtils.applyAppLocale(this);
            }
            // A failure in clearTemSp is logged on its own and does not stop the rest of onCreate.
            try {
                MarketComponentBridge.getInstance().clearTemSp(this);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTrace(e));
            }
            // requestWindowFeature must run before any content is added, which is why it comes
            // before setupContent.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (sharedPrefs == null) {
                sharedPrefs = AppContextHolder.getPreferences();
            }
            // 设置主要界面(虚函数)
            setupContent();
            initComponent();
            initStatusBar();
            // Example: main activity, storage granted, phone state denied, flag false gives the
            // dialog branch, where initAll is not called from here; if both permissions are
            // granted, the flag is true or this is not the main activity, initAll runs directly.
            boolean hasShownTips = sharedPrefs.getBoolean(PERMISSION_TIPS_KEY, false);
            boolean mainAct = MarketComponentBridge.getInstance().isInstanceOfMainActivity(this);
            if (mainAct && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    && !hasShownTips) {
                AppContextHolder.addActivity(this);
                // The flag is saved before the dialog is shown, so later launches skip it even if
                // the user never taps the dialog.
                sharedPrefs.edit().putBoolean(PERMISSION_TIPS_KEY, true).apply();
                showPermissionDialog("", "mainAct");
            } else {
                initAll();
            }
        } catch (Exception e) {
            // Any exception in the sequence above is logged and the activity is finished rather
            // than left half-initialized.
            LogUtils.logError("BaseActivity的onCreate出错:" + LogUtils.getStackTrace(e));
            finishActivity(this);
        }
    }

    /**
     * 依次初始化数据、标题、控件和事件
     */
    public void initAll() {
        // One try block covers all four steps, so an exception in initData, for example, skips
        // initTitle, initViews and initEvents and is only logged.
        try {
            initData();
            initTitle();
            initViews();
            initEvents();
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }


    public void initTitle() {
        // titleBar stays null unless a subclass returns true from needTitle, in which case the
        // layout set by setupContent must contain R.id.topTitle of the title view type.
        if (needTitle()) {
            titleBar = (X7Title) findViewById(R.id.topTitle);
        }
    }

    public boolean needTitle() {
        return false;
    }

    public void initStatusBar() {
        // needStatusBar defaults to false, so these five StatusBarUtils calls run only for
        // subclasses that override it.
        if (needStatusBar()) {
            StatusBarUtils.setStatusBarAdaptive(this);
            StatusBarUtils.setLightStatusBar(this);
            StatusBarUtils.setMeizuStatusBarDarkIcon(this, true);
            StatusBarUtils.setMiuiStatusBarDarkMode(this, true);
            StatusBarUtils.setStatusBarDarkIcon(this, true);
        }
    }

    public boolean needStatusBar() {
        return false;
    }

    /**
     * 初始化数据，可以在这里取intent的数据
     */
    public void initData() {

    }

    /**
     * 初始化控件，可以在这里给控件赋默认值，修改样式
     */
    public void initViews() {

    }


    public void initEvents() {

    }

    /**
     * 关闭页面
     *
     * @param context
     */
    public void finishActivity(AbstractActivity context) {
        // Finishes the activity passed in, which need not be this one; onCreate passes itself.
        context.finish();
    }

    /**
     * 设置主要界面UI,虚方法
     */
    public abstract void setupContent();

    /**
     * 解析Intent携带的数据
     *
     * @param intent 数据意向
     */
    public void parseIntent(Intent intent) {
    }

    /**
     * This class never calls parseIntent or any of the no-op hooks from here through
     * onStateChanged; each runs only if a subclass or another caller invokes it.
     */
    public void onIntentReceived(Intent intent) {
    }

    public void onPrepare() {
    }

    public void onRelease() {
    }

    public void prepareFromIntent(Intent intent) {
    }

    public void loadFromIntent(Intent intent) {
    }

    public void checkIntent(Intent intent) {
    }

    public void restoreFromIntent(Intent intent) {
    }

    public void applyIntent(Intent intent) {
    }

    public void onSetup() {
    }

    public void bindIntent(Intent intent) {
    }

    public void receiveIntent(Intent intent) {
    }

    public void dispatchIntent(Intent intent) {
    }

    public void captureIntent(Intent intent) {
    }

    public void onRefresh() {
    }

    public void mergeIntent(Intent intent) {
    }

    public void resolveIntent(Intent intent) {
    }

    public void onReset() {
    }

    public void onStateChanged(int state) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // The lifecycle callback is notified before super.onStop.
        if (AppContextHolder.getInstance().getLifecycleCallback() != null) {
            AppContextHolder.getInstance().getLifecycleCallback().onStop(this);
        }
        super.onStop();
        try {
            // A finishing activity is removed from AppContextHolder and cleaned up here, otherwise
            // only onBackground runs; onDestroy repeats the removal and onCleanup, so an onCleanup
            // override can be called twice for one activity.
            if (isFinishing()) {
                AppContextHolder.removeActivity(this);
                onCleanup();
            } else {
                onBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs between the removal and onCleanup; an exception at any step skips
        // the later ones and is logged.
        try {
            AppContextHolder.removeActivity(this);
            super.onDestroy();
            onCleanup();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    protected void onCleanup() {
    }

    protected void onFinishing() {
    }

    protected void onBackground() {
    }

    /**
     * Returns null when the bridge gives no dialog; otherwise title and subtitle are hidden, the
     * left button shows HTML text and the right button dismisses the dialog and requests
     * permissions.
     */
    public FullDialogViews showHintDialog(String msg, String sourceTag) {
        this.sourceTag = sourceTag;
        String hintTitle = getString(R.string.x7base_BaseActivity_hintTitle);
        String hintContent = getString(R.string.x7base_BaseActivity_hintContent);
        String sure = getString(R.string.x7base_sure);
        String cancel = getString(R.string.x7base_cancel);
        final FullDialogViews dialog = MarketComponentBridge.getInstance().showGeneralDialog(this, hintTitle,
                hintContent, sure, cancel);
        if (dialog != null) {
            dialog.setLoading(false);
            String[] strings = {msg};
            // leftText is msg when ArrayUtils.isEmpty reports the one-element array as non-empty,
            // otherwise the default hint content; Html.fromHtml renders any markup in it.
            String leftText = !ArrayUtils.isEmpty(strings) ? msg : hintContent;
            dialog.getLeftButton().setText(Html.fromHtml(leftText));
            dialog.getSubtitleView().setVisibility(View.GONE);
            dialog.getSubtitleView().setClickable(false);
            dialog.getRightButton().setVisibility(View.VISIBLE);
            dialog.getTitleView().setVisibility(View.GONE);
            dialog.getTitleView().setClickable(false);
            dialog.getRightButton().setClickable(true);
            dialog.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Uses request code 9, the same code the permission dialog passes.
                    requestPermissions(9);
                }
            });

        }
        return dialog;
    }

    public TitleDialogViews showPermissionDialog(String msg, String sourceTag) {
        this.sourceTag = sourceTag;
        // The prompt dialog is built by the bridge; only its title view gets a click handler here.
        final TitleDialogViews dialog = MarketComponentBridge.getInstance().showPermissionPromptDialog(this);
        if (dialog != null) {
            dialog.setLoading(false);
            dialog.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Rewriting the flag means callers other than onCreate also suppress the
                    // start-up dialog afterwards; the read-back below only feeds a debug log.
                    sharedPrefs.edit().putBoolean(PERMISSION_TIPS_KEY, true).apply();
                    requestPermissions(9);
                    boolean hasShownTips = sharedPrefs.getBoolean(PERMISSION_TIPS_KEY, false);
                    LogUtils.logDebug("XFP:hasShowPermission1111:" + hasShownTips);
                }
            });
        }
        return dialog;
    }


    @Override
    public void onIndexSelected(int index, Activity activity) {
        // Only index 7 installs the APK bundled in assets; any other index is ignored.
        if (index == 7) {
            AssetHelper.installApkFromAssets(activity, "X7XJoffi.apk");
        }
    }


    /**
     * Always asks for storage-write and phone-state permissions together, passing this activity as
     * the host and again as the final argument.
     */
    public void requestPermissions(int requestCode) {
        PermissionManager.getInstance().requestPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                requestCode, this);
    }

    public void finishAllActivities() {
        try {
            List<? extends Activity> activityStack = AppContextHolder.getActivities();
            // A null or empty list returns at once.
            if (activityStack == null || activityStack.size() < 1) {
                return;
            }
            for (int i = 0; i < activityStack.size(); i++) {
                Activity activity = activityStack.get(i);
                // Each entry is cast to FragmentActivity; a ClassCastException is caught below and
                // ends the loop, leaving later activities open.
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                fragmentActivity.finish();
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    public void openAppSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets a non-Activity context start the settings screen; the data URI has the
        // form package:<name>, e.g. package:com.example.app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 启动activity时附带当前类名
     *
     * @param intent
     */
    @Override
    public void startActivity(Intent intent) {
        // The extra holds the name of the subclass that starts the activity.
        String className = getClass().getName();
        // A subclass com.example.LoginActivity puts that full name under key className,
        // overwriting any className extra already on the intent.
        intent.putExtra("className", className);
        super.startActivity(intent);
    }

    /**
     * 保存fullLoginToken至本地sp
     *
     * @param responseValues
     */
    public void saveLoginToken(JSONObject responseValues) {
        try {
            // optString returns an empty string when jwt_string is missing, so such responses
            // store nothing.
            String fullLoginToken = responseValues.optString("jwt_string");
            if (ArrayUtils.isEmpty(fullLoginToken)) {
                return;
            }
            // commit writes synchronously, unlike the apply calls used for the tips flag; the
            // token is then also handed to SwitchCacheUtil.
            sharedPrefs.edit().putString("sp_x7_userLoginToken",
                    fullLoginToken).commit();
            SwitchCacheUtil.getInstance().setCacheField(fullLoginToken, SdkManager.mode11);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }

    }

    /**
     * 恢复密码
     */
    public void restoreSavedPassword() {
        // The password is read when the delayed task runs 1200 ms later on the main handler, not
        // at call time; an empty value leaves the cache untouched.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String savePassword = sharedPrefs.getString("savePassword_login", "");
                if (ArrayUtils.isNotEmpty(savePassword)) {
                    SwitchCacheUtil.getInstance().setCacheField(savePassword,
                            SdkManager.mode13);
                }
            }
        }, 1200L);
    }


    protected void onClickView(View v) {
    }

    public void onEventString(String text) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppContextHolder.getInstance().getLifecycleCallback() != null) {
            AppContextHolder.getInstance().getLifecycleCallback().onResume(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

}
