/*
 * Base SDK screen that places a subclass's content layout inside a shared frame, which can slide
 * between the left and right side of the screen, with a sidebar and close hints around it.
 * onCreate picks the left or right base layout from ContentLayoutManager and registers the
 * activity. It then calls onPostInit, initViews (which inflates getLayoutResId into baseFrame),
 * setClickListeners and saveAreaCode in that order. Taps on the arrows slide the frame through
 * switchSide, and a tap on the empty root area closes every stacked activity for a logged-in user.
 * Each screen publishes its root view through LayoutHolder, so the next screen hides it on resume
 * and shows it again on finish.
 */
package com.weldania.smsdk.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.manager.ContentLayoutManager;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.uuid.UuidManager;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.PlaySessionManager;
import com.weldania.smsdk.app.SdkSession;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.CountryCodeUtils;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.LayoutHolder;
import com.weldania.smsdk.utils.SidebarManager;
import com.weldania.smsdk.utils.SidebarManager.SidebarHost;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Implements SidebarHost so SidebarManager can add and remove views in both sidebar containers and
 * read the current side through getSidebarTag.
 */
public abstract class X7BaseAct2SDK extends FragmentActivity implements View.OnClickListener, SidebarHost {

    /**
     * Guards saveAreaCode so the system area code is written at most once per activity instance.
     */
    private boolean areaCodePending = true;
    /**
     * Slide duration in milliseconds; in portrait, switchSide delays the background swap by the
     * same amount so the swap comes after the slide ends.
     */
    protected static final long animDuration = 300;

    /**
     * Root view of the previously shown SDK screen, read from LayoutHolder in onCreate before
     * initViews replaces that reference; it is hidden shortly after onResume and shown again in
     * finish.
     */
    private RelativeLayout cachedRootView;

    /**
     * 根节点
     */
    public RelativeLayout rootView;

    /**
     * 左右切换箭头
     *
     */
    private ImageView rightArrow;
    private ImageView leftArrow;

    /**
     * 可左右滑动的主体布局
     *
     */
    public ViewGroup baseLayout;

    // 关闭提示
    public TextView closeHintTop;
    public TextView closeHintBottom;
    protected LinearLayout sidebar;
    protected LinearLayout upperSidebar;
    // 内容布局
    protected FrameLayout baseFrame;

    /**
     * A positive value is returned as-is by getSidebarWidth instead of computing the width from
     * the orientation.
     */
    private int sidebarWidthCache;

    /**
     * 存档
     *
     */
    protected SharedPreferences prefs;

    /**
     * 布局初始所在的一侧 / 当前所在的一侧
     */
    protected String sidePosition = "RIGHT";
    /**
     * Side the frame currently shows. switchSide updates it together with ContentLayoutManager,
     * and onResume compares the two to catch a switch made on another screen; sidePosition instead
     * records which base layout was inflated.
     */
    protected String currentSide;
    /**
     * Orientation captured once in onCreate; isLandscape reads this cached value, while
     * getSidebarWidth and switchSide query the live configuration.
     */
    private int orientation;

    /**
     * return 布局文件
     *
     * @return int R.layout
     */
    public abstract int getLayoutResId();

    /**
     * Only in cloud-game mode is the base context replaced by one with a forced Chinese locale, so
     * resources resolve in that locale before any view is created.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Context ctx = newBase;
        if (CloudGameManager.isCloudGame()) {
            ctx = applyLocale(newBase);
        }
        super.attachBaseContext(ctx);
    }

    /**
     * Copies the current configuration instead of changing it, sets both the JVM default locale
     * and the copy's locale, and returns a new context built from the copy. Region "86" or
     * localeType 1 selects Simplified Chinese; any other value, including a null region, selects
     * Traditional Chinese.
     */
    public static Context applyLocale(Context base) {
        Resources resources = base.getResources();
        Configuration newConfig = new Configuration(resources.getConfiguration());

        if ("86".equals(CloudGameManager.region) || CloudGameManager.localeType == 1) {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            newConfig.setLocale(Locale.SIMPLIFIED_CHINESE);
        } else {
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            newConfig.setLocale(Locale.TRADITIONAL_CHINESE);
        }

        return base.createConfigurationContext(newConfig);
    }

    @Override
    public void onClick(View v) {
        // baseFrame gets this listener in setClickListeners, so taps inside the content frame land
        // here and do nothing instead of counting as a tap outside.
        if (v == baseFrame) {
            return;
        }

        // An arrow acts only when the frame is on the opposite side, so tapping the arrow of the
        // side already shown does nothing.
        if (v == leftArrow && ContentLayoutManager.isSide("RIGHT")) {
            switchSide("LEFT", true);
        } else if (v == rightArrow && ContentLayoutManager.isSide("LEFT")) {
            switchSide("RIGHT", true);
        } else if (v == rootView) {
            if (!canClose()) {
                return;
            }
            KeyboardUtil.hideSoftInput(rootView);

            if (!AppManager.getInstance().isLoggedIn()) {
                return;
            }

            // Records that the user has tapped outside, so the close hints stay hidden from now
            // on.
            hideCloseHints();

            List<FragmentActivity> stack = AppUtils2.getActivityStack();
            int size = stack.size();
            if (stack != null && size >= 1) {
                // Each tracked activity is finished; when a website screen closes after a
                // real-name submission, the flag is reset and the login status is checked again.
                for (FragmentActivity a : stack) {
                    a.finish();
                    if (a instanceof OfficialWebsiteActivitySDK && PlaySessionManager.getInstance().realNameSubmitted) {
                        PlaySessionManager.getInstance().realNameSubmitted = false;
                        PlaySessionManager.getInstance().checkLoginStatus();
                    }
                }
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            FrameManager.getInstance().finishAllFrames();
        }
    }

    /**
     * Hook for subclasses to block closing by tapping outside; the default allows it.
     */
    protected boolean canClose() {
        return true;
    }

    /**
     * The side argument (-1 for left, 1 for right, from switchSide) is not read; SidebarManager
     * reapplies gravity from the activity itself.
     */
    public void notifyPortraitSlide(int side) {
        SidebarManager.getInstance().applyGravity(this);
    }

    public void notifyLandscapeSlide(int side) {
        SidebarManager.getInstance().applyGravity(this);
    }

    /**
     * In landscape the frame shifts by the root width minus 350 dp: a 2000 px root at density 3
     * gives 2000 - 1050 = 950 px. In portrait it is a fixed 67 dp. The landscape result needs
     * rootView to be measured already, since an unmeasured root has width 0.
     */
    public int getSidebarWidth() {
        if (sidebarWidthCache > 0) return sidebarWidthCache;
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getRootWidth() - AppContextHolder.dpToPx(350)
                : AppUtils2.dp2px(67);
    }

    /**
     * Returns 0 until rootView has been through its first measure pass.
     */
    public int getRootWidth() {
        return rootView.getMeasuredWidth();
    }

    /**
     * The view is added to every sidebar container that exists; any exception from addView, such
     * as a view that already has a parent, is logged and swallowed.
     */
    @Override
    public void addSidebar(View view, ViewGroup.LayoutParams params) {
        try {
            if (sidebar != null) {
                if (params == null) {
                    sidebar.addView(view);
                } else {
                    sidebar.addView(view, params);
                }
            }
            if (upperSidebar != null) {
                if (params == null) {
                    upperSidebar.addView(view);
                } else {
                    upperSidebar.addView(view, params);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Removes the view from both containers, since addSidebar may have put it into either one.
     */
    @Override
    public void removeSidebar(View view) {
        if (sidebar != null) {
            sidebar.removeView(view);
        }
        if (upperSidebar != null) {
            upperSidebar.removeView(view);
        }
    }

    /**
     * Reports currentSide, "LEFT" or "RIGHT", to SidebarManager.
     */
    @Override
    public String getSidebarTag() {
        return currentSide;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Hook run in onCreate after the base layout is set but before initViews, so the view fields
     * are still unbound here.
     */
    public void onPostInit() {
    }

    /**
     * Subclasses overriding this must call super before touching the base view fields, because
     * they are bound here and the content layout is inflated here.
     */
    @CallSuper
    public void initViews() {
        rightArrow = findViewById(R.id.x7_right_arrow);
        leftArrow = findViewById(R.id.x7_left_arrow);
        closeHintTop = findViewById(R.id.closeHint_top_tv);
        closeHintBottom = findViewById(R.id.closeHint_bottom_tv);
        sidebar = findViewById(R.id.sidebar_ll);
        upperSidebar = findViewById(R.id.upper_sidebar_ll);
        baseLayout = findViewById(R.id.base_ll);
        baseFrame = findViewById(R.id.base_fl);
        rootView = findViewById(R.id.rootView);
        // Replaces the previous screen's reference, which onCreate has already copied into
        // cachedRootView.
        LayoutHolder.layoutRef = new WeakReference<>(rootView);

        updateCloseHints();
        inflateContentLayout();

    }

    /**
     * In cloud-game mode the locale is applied to the resources again before inflating, so the
     * content layout's strings use it. Any earlier content is removed first, so repeated calls
     * replace the content rather than stack it.
     */
    private void inflateContentLayout() {
        if (CloudGameManager.isCloudGame()) {
            CloudGameManager.applyLocale(this.getResources());
        }
        int layoutRes = getLayoutResId();
        View contentView = View.inflate(this, layoutRes, null);
        baseFrame.removeAllViews();
        baseFrame.addView(contentView);
    }

    /**
     * Starts the default-country setup only when no country_name has been stored yet, with "-1"
     * serving as the missing marker.
     */
    protected void checkIpCountry() {
        String country = prefs.getString("country_name", "-1");
        if ("-1".equals(country)) {
            runDeferredInit("ip");
        }
    }

    /**
     * Hook called on the UI thread right after default country values are written.
     */
    protected void onDefaultsApplied() {
    }

    /**
     * Maps the country of the device's default locale to a code through CountryCodeUtils and
     * stores the result under system_area_code.
     */
    private void saveAreaCode() {
        if (areaCodePending) {
            String country = Locale.getDefault().getCountry();
            prefs.edit().putString("system_area_code", CountryCodeUtils.getInstance().getCountryCode(country)).apply();
            areaCodePending = false;
        }
    }

    /**
     * isSessionValid is checked when the posted task runs on the UI thread, not at call time, so a
     * session that becomes valid in between skips the defaults.
     */
    private void runDeferredInit(final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!AppManager.getInstance().isSessionValid) {
                    setDefaultCountry();
                    onDefaultsApplied();
                }
            }
        });
    }

    private void setDefaultCountry() {
        // Reads "area_code" from the AppUtils2 preferences but writes defaults into prefs. It
        // writes only while that value is empty and the session is still invalid.
        String sysArea = AppUtils2.getSharedPreferences().getString("area_code", "");
        if (StrUtilsSDK.isExitEmptyParameter(sysArea) && !AppManager.getInstance().isSessionValid) {
            prefs.edit().putString("country_name", AppContextHolder.getString(R.string.x7_chinese)).apply();
            prefs.edit().putString("area_code", "86").apply();
        }
    }

    /**
     * Must run after initViews, because all four views are looked up there; an exception here is
     * caught and logged by onCreate.
     */
    protected void setClickListeners() {
        rightArrow.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rootView.setOnClickListener(this);
        baseFrame.setOnClickListener(this);
    }

    /**
     * The bottom hint is only changed in portrait; in landscape it keeps the visibility the layout
     * gives it.
     */
    private void updateCloseHints() {
        if (shouldShowCloseHint()) {
            closeHintTop.setVisibility(View.VISIBLE);
            if (!isLandscape()) {
                closeHintBottom.setVisibility(View.VISIBLE);
            }
        } else {
            closeHintTop.setVisibility(View.INVISIBLE);
            if (!isLandscape()) {
                closeHintBottom.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The file work runs on a background pool. It creates the web cache directory when storage
     * permission is available, stores the seen flag, and then hides the hints on the UI thread. A
     * directory that exists also makes later shouldShowCloseHint calls return false.
     */
    private void hideCloseHints() {
        if (shouldShowCloseHint()) {
            ThreadManager.getBackgroundPool().submit(new Runnable() {
                @Override
                public void run() {
                    if (!UuidManager.lacksStoragePermission()) {
                        File cacheDir = new File(SdkConfig.webCacheDir);
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                    }

                    prefs.edit().putBoolean(CLICK_KONG_KEY, true).apply();
                    runOnUiThread(() -> {
                        closeHintTop.setVisibility(View.INVISIBLE);
                        if (!isLandscape()) {
                            closeHintBottom.setVisibility(View.INVISIBLE);
                        }
                    });
                    ThreadManager.getBackgroundPool().remove(this);
                }
            });
        }
    }

    /**
     * Preference key set once the user has tapped outside; while it is true the close hints stay
     * hidden.
     */
    private static final String CLICK_KONG_KEY = "alreadyClickKong";

    /**
     * Shows the hint only to a logged-in user who has not tapped outside and whose web cache
     * directory does not exist. If the directory exists, the flag is stored as a side effect, so
     * later calls stop at the first check. An error during the check falls back to showing the
     * hint.
     */
    private boolean shouldShowCloseHint() {
        if (prefs.getBoolean(CLICK_KONG_KEY, false)) return false;
        if (!AppManager.getInstance().isLoggedIn()) return false;

        try {
            File cacheDir = new File(SdkConfig.webCacheDir);
            if (!cacheDir.exists()) {
                return true;
            }
            prefs.edit().putBoolean(CLICK_KONG_KEY, true).apply();
            return false;
        } catch (Exception e) {
            LogUtils.logError(LogUtils.stackTraceToString(e));
            return true;
        }
    }

    /**
     * Attaches the sidebar for the given side and shows the invite item only for a logged-in user.
     */
    protected void registerSidebar(int side) {
        SidebarManager.getInstance().attachSidebar(this, side);
        SidebarManager.getInstance().setInviteItemVisible(AppManager.getInstance().isLoggedIn());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                Class<?> allowedTypes = lp.getClass();
                allowedTypes.getDeclaredField("layoutInDisplayCutoutMode");
                allowedTypes.getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT");
                getWindow().setAttributes(lp);
            }
        } catch (Throwable t) {
            try {
                LogUtils.logError(t.toString());
            } catch (Exception e) {
                LogUtils.logError(LogUtils.stackTraceToString(e));
                return;
            }
        }

        try {
            super.onCreate(savedInstanceState);
            orientation = getResources().getConfiguration().orientation;

            // Keeps prefs already set by a subclass, otherwise uses the shared SDK preferences;
            // saveAreaCode and the close-hint checks read it.
            if (prefs == null) {
                prefs = AppManager.getInstance().getPrefs();
            }

            // The saved side chooses between two mirrored base layouts. sidePosition keeps that
            // value for the activity's lifetime, while currentSide starts equal to it and changes
            // with each switch.
            if (ContentLayoutManager.isSide("LEFT")) {
                sidePosition = "LEFT";
                currentSide = "LEFT";
                setContentView(R.layout.x7_act_base_left);
            } else {
                sidePosition = "RIGHT";
                currentSide = "RIGHT";
                setContentView(R.layout.x7_act_base_right);
            }
            AppUtils2.addActivity(this);

            // Must be read before initViews, which points LayoutHolder.layoutRef at this
            // activity's own root.
            WeakReference<RelativeLayout> ref = LayoutHolder.layoutRef;
            if (ref != null && ref.get() != null) {
                cachedRootView = ref.get();
            }
            // Order matters: hook, then view binding and content inflation, then listeners that
            // need those views, then the one-time area code save. Any exception is logged, and the
            // activity stays open with whatever was set up.
            onPostInit();
            initViews();
            setClickListeners();
            saveAreaCode();
        } catch (Exception e) {
            LogUtils.logError(LogUtils.stackTraceToString(e));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onFinishing runs only when the activity stops because it is being finished, not when it
        // is merely covered.
        if (isFinishing()) {
            onFinishing();
        }
    }

    protected void onFinishing() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Another screen may have switched sides while this one was in the background, so the
            // frame is moved without animation to match ContentLayoutManager.
            if (!ContentLayoutManager.getSide().equals(currentSide)) {
                switchSide(ContentLayoutManager.getSide(), false);
            }
            // Takes LayoutHolder back, so a screen opened next hides this root rather than an
            // older one.
            LayoutHolder.layoutRef = new WeakReference<>(rootView);

            if (cachedRootView != null) {
                // The previous screen's root is hidden after a 25 ms delay.
                AppUtils2.getMainHandler().postDelayed(() -> cachedRootView.setVisibility(View.GONE), 25);
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.stackTraceToString(e));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // When finishing, this screen's root is hidden as soon as the screen pauses.
            if (isFinishing()) {
                rootView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkSession.getInstance().removeActivity(this);
        DialogUtil2.getInstance().cancelTimers(this);

        // For one specific host package name, the login-in-progress flag is cleared whenever any
        // SDK screen is destroyed.
        if ("com.fbqb.xqt.x7sy".equals(AppContextHolder.getPackageName())) {
            AppManager.getInstance().loginInProgress = false;
        }
    }

    @Override
    public void finish() {
        // Shows the previous screen's root again before finishing, undoing the hide done in
        // onResume.
        if (cachedRootView != null) {
            cachedRootView.setVisibility(View.VISIBLE);
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the login-flow screens, Back cancels the login and is consumed; on every other
            // screen, Back finishes the activity and is still passed to the default handler.
            if (this instanceof LoginActivitySDK
                    || this instanceof PhoneCodeLoginActivitySDK
                    || this instanceof ChooseSmallAccountLoginActSDK
                    || this instanceof NoticeActivitySDK
                    || this instanceof AutoLoginActivitySDK
                    || this instanceof ChooseVisitorLoginActivity) {

                cancelLogin();
                return true;
            }
            finishActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void cancelLogin() {
        try {
            // Only the auto-login, account-login and visitor-login screens notify the listener;
            // other login-flow screens that reach here just finish.
            boolean isLogin = this instanceof AutoLoginActivitySDK
                    | this instanceof LoginActivitySDK
                    | this instanceof ChooseVisitorLoginActivity;

            if (isLogin) {
                SMLoginListener listener = AppManager.getInstance().getLoginListener();
                // With a listener set, the area check is marked done, cancellation is reported
                // with a localized message and loginInProgress is cleared; with no listener,
                // nothing changes.
                if (listener != null) {
                    AppManager.getInstance().setLoginAreaChecked(true);
                    listener.onLoginCancell(AppContextHolder.getString(R.string.x7_user_cancel_login));
                    AppManager.getInstance().loginInProgress = false;
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        // The activity is finished in every case, even when the callback throws.
        finishActivity(this);
    }

    /**
     * Single exit path used by onKeyDown and cancelLogin, so a subclass can override how its
     * screen closes.
     */
    public void finishActivity(X7BaseAct2SDK activity) {
        activity.finish();
    }

    /**
     * Computes start and end translationX for baseLayout from the inflated layout (sidePosition)
     * and the requested side. It then updates the arrows, ContentLayoutManager and currentSide,
     * moves the frame, and adjusts the landscape anchors and the portrait background.
     */
    private void switchSide(String side, boolean animate) {
        baseLayout.clearAnimation();

        int currentX = getSidebarWidth();
        int targetX;

        if (null != this.sidebar) {
            this.sidebar.getMeasuredWidth();
        }
        closeHintTop.getMeasuredWidth();

        // Layout inflated on the right rests at 0, and the left side is reached by shifting by
        // minus the sidebar width; with width 950, LEFT animates 0 to -950 and RIGHT animates -950
        // to 0.
        if ("RIGHT".equals(sidePosition)) {
            if ("LEFT".equals(side)) {
                targetX = -currentX;
                currentX = 0;
                // Only the arrow pointing back toward the other side stays visible.
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                ContentLayoutManager.setSide("LEFT");
                currentSide = "LEFT";
            } else {
                targetX = 0;
                currentX = -currentX;
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
                ContentLayoutManager.setSide("RIGHT");
                currentSide = "RIGHT";
            }
        } else {
            // Layout inflated on the left rests at 0 for LEFT and reaches RIGHT at plus the width;
            // with width 950, RIGHT animates 0 to 950 and LEFT animates 950 to 0.
            if ("LEFT".equals(side)) {
                targetX = 0;
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                ContentLayoutManager.setSide("LEFT");
                currentSide = "LEFT";
            } else {
                targetX = currentX;
                currentX = 0;
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
                ContentLayoutManager.setSide("RIGHT");
                currentSide = "RIGHT";
            }
        }

        if (animate) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(baseLayout, "translationX", currentX, targetX);
            anim.setDuration(animDuration);
            anim.start();
        } else {
            // Without animation the frame jumps straight to the target, as when onResume resyncs
            // the side.
            baseLayout.setTranslationX(targetX);
        }

        // In landscape the sidebar is anchored beside the 350 dp guide line of the chosen side and
        // the top hint beside the sidebar, mirrored for each side; the rule of the opposite
        // direction is overwritten each time.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && null != sidebar) {
            RelativeLayout.LayoutParams sLp = (RelativeLayout.LayoutParams) sidebar.getLayoutParams();
            RelativeLayout.LayoutParams cLp = (RelativeLayout.LayoutParams) closeHintTop.getLayoutParams();

            if (ContentLayoutManager.getSide().equals("LEFT")) {
                sLp.addRule(RelativeLayout.LEFT_OF, -1);
                sLp.addRule(RelativeLayout.RIGHT_OF, R.id.line_left_350);

                cLp.addRule(RelativeLayout.LEFT_OF, -1);
                cLp.addRule(RelativeLayout.RIGHT_OF, this.sidebar.getId());
            } else {
                sLp.addRule(RelativeLayout.RIGHT_OF, -1);
                sLp.addRule(RelativeLayout.LEFT_OF, R.id.line_right_350);

                cLp.addRule(RelativeLayout.RIGHT_OF, -1);
                cLp.addRule(RelativeLayout.LEFT_OF, this.sidebar.getId());
            }
            sidebar.requestLayout();
        }

        int cornerRes;
        // The rounded-corner background follows the requested side.
        if ("LEFT".equals(side)) {
            cornerRes = R.drawable.x7_corner_10_solid_cc333333_left;
        } else {
            cornerRes = R.drawable.x7_corner_10_solid_cc333333_right;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // When animating, the background swap and the sidebar gravity update wait
            // animDuration, so they happen after the slide ends.
            if (animate) {
                AppUtils2.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        baseLayout.setBackgroundResource(cornerRes);
                        notifyPortraitSlide("LEFT".equals(side) ? -1 : 1);
                    }
                }, animDuration);
            } else {
                baseLayout.setBackgroundResource(cornerRes);
                notifyPortraitSlide("LEFT".equals(side) ? -1 : 1);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape only refreshes sidebar gravity and keeps the frame's background unchanged.
            notifyLandscapeSlide("LEFT".equals(side) ? -1 : 1);
        }
    }

    /**
     * Uses the orientation cached in onCreate, not the live configuration.
     */
    public boolean isLandscape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
