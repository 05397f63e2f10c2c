/*
 * Base for the SDK's sliding side-panel frames. onCreate picks a left or right base layout from
 * the side stored in ContentLayoutManager, binds the shared views and inflates the subclass
 * content into base_fl, calling bindViews, setupListeners and onInitComplete in that order. The
 * arrows slide the content across by the sidebar width and write the new side back to
 * ContentLayoutManager; onResume compares against that stored side to catch up with moves made in
 * other frames. Frames chain through LayoutHolder.layoutRef: each one hides the previous frame's
 * root while it shows and reveals that root again in finishFrame.
 */
package com.weldania.smsdk.frames;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.annotation.CallSuper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.x7.bean.eventbus.JumpToPicWatcherEvent;
import com.weldania.base.manager.ContentLayoutManager;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.uuid.UuidManager;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.OfficialWebsiteActivitySDK;
import com.weldania.smsdk.activity.pay.ConsumePayActivity;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.PlaySessionManager;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.framekit.Frame;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.CountryCodeUtils;
import com.weldania.smsdk.utils.LayoutHolder;
import com.weldania.smsdk.utils.SidebarManager;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply getLayoutResId and may extend bindViews and setupListeners, but they must call
 * super, because the base versions assign the fields that onClick, animateSide and updateCloseHint
 * dereference.
 */
public abstract class SidebarFrameActivity extends Frame implements View.OnClickListener, SidebarManager.SidebarHost {

    public static final int REQUEST_CODE = 46;
    /**
     * Preference flag set to true once the close hint has been dismissed, or found already
     * dismissed; shouldShowCloseHint checks it before anything else.
     */
    private static final String CLICK_KONG_KEY = "alreadyClickKong";
    private static final long ANIM_DURATION = 300L;

    protected SharedPreferences prefs;
    public RelativeLayout rootView;
    public ViewGroup baseLayout;
    /**
     * Side of the base layout loaded in onCreate. animateSide uses it to decide whether the
     * content's resting translation is at the start or at the end of the slide.
     */
    protected String defaultSide = "RIGHT";
    /**
     * Side the content is shown on right now. getSidebarTag reports it, and onResume compares it
     * with ContentLayoutManager's side.
     */
    private String currentSide = "RIGHT";
    /**
     * Orientation captured once in onCreate. isLandscape and configureSidebar use this snapshot,
     * while animateSide and getSidebarWidth read the live configuration.
     */
    private int orientation;
    /**
     * Set by onEvent. While true, onPause keeps rootView visible and onResume leaves the previous
     * frame's root showing; onResume clears it afterwards.
     */
    private boolean pendingReturn = false;
    /**
     * Makes saveAreaCode write at most once per frame instance.
     */
    private boolean areaCodePending = true;

    /**
     * Root view of the frame that was in front before this one, taken from LayoutHolder in
     * onCreate.
     */
    private RelativeLayout sidebarContainer;
    private LinearLayout sidebarLayout, upperSidebarLayout;
    private ImageView leftArrow, rightArrow;
    private TextView closeHintTop, closeHintBottom;
    private FrameLayout baseFrame;
    private View inflatedView;

    /**
     * Moves the content to the given side.
     *
     * @param side "LEFT" or "RIGHT"
     * @param immediate true to animate the move, false to apply it at once
     */
    private void animateSide(String side, boolean immediate) {
        baseLayout.clearAnimation();
        int shift = getSidebarWidth();
        int dirDefault = sidebarLayout != null ? sidebarLayout.getMeasuredWidth() : 0;
        int dirSide = closeHintTop.getMeasuredWidth();

        int fromX;
        int targetX;
        // With defaultSide RIGHT, the content rests at 0 and moving LEFT slides it to -shift. With
        // defaultSide LEFT, moving RIGHT slides it to +shift. For example, in portrait at density
        // 3, dp2px(67) is 201, so a RIGHT layout moving LEFT animates translationX from 0 to -201.
        // Only the arrow pointing toward the other side stays visible.
        if ("RIGHT".equals(defaultSide)) {
            if ("LEFT".equals(side)) {
                fromX = 0;
                targetX = -shift;
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                ContentLayoutManager.setSide("LEFT");
                currentSide = "LEFT";
            } else {
                fromX = -shift;
                targetX = 0;
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
                ContentLayoutManager.setSide("RIGHT");
                currentSide = "RIGHT";
            }
        } else {
            if ("LEFT".equals(side)) {
                fromX = shift;
                targetX = 0;
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                ContentLayoutManager.setSide("LEFT");
                currentSide = "LEFT";
            } else {
                fromX = 0;
                targetX = shift;
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
                ContentLayoutManager.setSide("RIGHT");
                currentSide = "RIGHT";
            }
        }

        // The animated path starts from fromX and runs for ANIM_DURATION. The direct path jumps to
        // targetX, which onResume uses to sync without motion.
        if (immediate) {
            ObjectAnimator.ofFloat(baseLayout, "translationX", fromX, targetX).setDuration(ANIM_DURATION).start();
        } else {
            baseLayout.setTranslationX(targetX);
        }

        // In landscape the sidebar is re-anchored to the guideline on the content's side and the
        // close hint sits next to the sidebar. This reads the side that ContentLayoutManager just
        // stored above.
        if (getResources2().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && sidebarLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sidebarLayout.getLayoutParams();
            RelativeLayout.LayoutParams hintParams =
                    (RelativeLayout.LayoutParams) closeHintTop.getLayoutParams();
            if (ContentLayoutManager.getSide().equals("LEFT")) {
                params.addRule(RelativeLayout.LEFT_OF, -1);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.line_left_350);
                hintParams.addRule(RelativeLayout.LEFT_OF, -1);
                hintParams.addRule(RelativeLayout.RIGHT_OF, sidebarLayout.getId());
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, -1);
                params.addRule(RelativeLayout.LEFT_OF, R.id.line_right_350);
                hintParams.addRule(RelativeLayout.RIGHT_OF, -1);
                hintParams.addRule(RelativeLayout.LEFT_OF, sidebarLayout.getId());
            }
            sidebarLayout.requestLayout();
        }

        int bgRes = "LEFT".equals(side)
                ? R.drawable.x7_corner_10_solid_cc333333_left
                : R.drawable.x7_corner_10_solid_cc333333_right;

        // portrait vs landscape
        if (getResources2().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The 300 ms delay equals ANIM_DURATION, so the background and gravity change only
            // after the slide has finished. The layout hooks receive -1 for LEFT and 1 otherwise.
            if (immediate) {
                AppUtils2.getMainHandler().postDelayed(() -> {
                    baseLayout.setBackgroundResource(bgRes);
                    onPortraitLayout("LEFT".equals(side) ? -1 : 1);
                }, 300);
            } else {
                baseLayout.setBackgroundResource(bgRes);
                onPortraitLayout("LEFT".equals(side) ? -1 : 1);
            }
        } else if (getResources2().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscapeLayout("LEFT".equals(side) ? -1 : 1);
        }
    }


    /**
     * Maps the default locale's country through CountryCodeUtils and stores the result as
     * system_area_code. Clearing the flag turns later calls into no-ops.
     */
    private void saveAreaCode() {
        if (areaCodePending) {
            String country = Locale.getDefault().getCountry();
            prefs.edit().putString("system_area_code",
                    CountryCodeUtils.getInstance().getCountryCode(country)).apply();
            areaCodePending = false;
        }
    }

    /**
     * Applies the default country/area code on the UI thread while no session is active.
     */
    private void checkAreaThenSetup(final String ip) {
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                // The session check runs when the UI thread executes the runnable. If a session is
                // valid by then, neither the default area nor onSidebarReady runs.
                if (!AppManager.getInstance().isSessionValid) {
                    setDefaultArea();
                    onSidebarReady();
                }

            }
        });
    }

    /**
     * The existing code is read from AppUtils2's preferences, but the defaults are written to
     * prefs. The defaults apply only when that code is empty and no session is valid.
     */
    private void setDefaultArea() {
        String existingCode = AppUtils2.getSharedPreferences().getString("area_code", "");
        if (StrUtilsSDK.isExitEmptyParameter(existingCode) ){
            if (!AppManager.getInstance().isSessionValid) {
                // fall back to China (+86)
                String name = AppContextHolder.getString(R.string.x7_chinese);
                prefs.edit().putString("country_name", name).apply();
                prefs.edit().putString("area_code", "86").apply();
            }
        }
    }

    /**
     * The bottom hint is only touched in portrait; in landscape it keeps whatever visibility the
     * layout gave it.
     */
    private void updateCloseHint() {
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

    private void dismissCloseHint() {
        // Once the hint no longer applies, this returns before any background work or preference
        // write.
        if (!shouldShowCloseHint()) {
            return;
        }
        // On the pool thread it creates largePictureDir when storage permission is available. That
        // folder's presence later makes shouldShowCloseHint record the dismissal even if the
        // preference flag is absent. The view changes are posted back to the UI thread.
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                if (!UuidManager.lacksStoragePermission()) {
                    File dir = new File(SdkConfig.largePictureDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
                prefs.edit().putBoolean(CLICK_KONG_KEY, true).apply();
                runOnUiThread2(() -> {
                    closeHintTop.setVisibility(View.INVISIBLE);
                    if (!isLandscape()) {
                        closeHintBottom.setVisibility(View.INVISIBLE);
                    }
                });
                ThreadManager.getMainPool().remove(this);
            }
        });
    }

    /**
     * Returns true only when the flag is unset, the user is logged in and largePictureDir does not
     * exist. An exception during the folder check falls through to true.
     */
    private boolean shouldShowCloseHint() {
        boolean has = prefs.getBoolean(CLICK_KONG_KEY, false);
        if (has) {
            return false;
        }
        if (!AppManager.getInstance().isLoggedIn()) {
            return false;
        }
        try {
            File dir = new File(SdkConfig.largePictureDir);
            if (dir.exists()) {
                prefs.edit().putBoolean(CLICK_KONG_KEY, true).apply();
                return false;
            }
        } catch (Exception e) {
            LogUtils.logException(LogUtils.getStackTrace(e));
        }
        return true;
    }

    /**
     * Provide layout resource for concrete sidebar.
     */
    public abstract int getLayoutResId();

    @Override
    protected void onCreate() {
        // The whole setup sits in one try block, so a failure in any step, including a subclass
        // bindViews, is logged and the remaining steps are skipped.
        try {
            if (CloudGameManager.isCloudGame()) {
                CloudGameManager.applyLocale(getResources2());
            }
            super.onCreate();
            orientation = getResources2().getConfiguration().orientation;
            // An already assigned prefs is kept; otherwise the frame uses AppManager's
            // preferences.
            if (prefs == null) {
                prefs = AppManager.getInstance().getPrefs();
            }
            // the side bar, there for the panels made with the frame (see onResume); built before the
            // frame takes its side, which the portrait bar's constructor sets, as for later frames
            configureSidebar(orientation);
            int layoutRes;
            // The side stored in ContentLayoutManager chooses the base layout and seeds both
            // defaultSide and currentSide.
            if (ContentLayoutManager.isSide("LEFT")) {
                defaultSide = "LEFT";
                currentSide = "LEFT";
                layoutRes = R.layout.x7_act_base_left;
            } else {
                defaultSide = "RIGHT";
                currentSide = "RIGHT";
                layoutRes = R.layout.x7_act_base_right;
            }
            setContentView(layoutRes);
            // This must run before bindViews, which replaces LayoutHolder.layoutRef with this
            // frame's root. Read here, the reference still holds the previous frame's root. If
            // that root has been collected, sidebarContainer stays null, and finishFrame and
            // onResume skip it.
            if (LayoutHolder.layoutRef != null && LayoutHolder.layoutRef.get() != null) {
                sidebarContainer = (RelativeLayout) LayoutHolder.layoutRef.get();
            }
            bindViews();
            setupListeners();
            onInitComplete();
            // Runs after the subclass hooks, and only if none of the earlier steps threw.
            saveAreaCode();
        } catch (Exception e) {
            LogUtils.logException(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Called once all common views are bound.
     */
    @CallSuper
    protected void bindViews() {
        rightArrow = (ImageView) findViewById2(R.id.x7_right_arrow);
        leftArrow = (ImageView) findViewById2(R.id.x7_left_arrow);
        closeHintTop = (TextView) findViewById2(R.id.closeHint_top_tv);
        closeHintBottom = (TextView) findViewById2(R.id.closeHint_bottom_tv);
        sidebarLayout = (LinearLayout) findViewById2(R.id.sidebar_ll);
        upperSidebarLayout = (LinearLayout) findViewById2(R.id.upper_sidebar_ll);
        baseLayout = (ViewGroup) findViewById2(R.id.base_ll);
        // Stores baseLayout as a tag on the window's content view, so the current frame's base
        // layout can be found by that id. onResume sets the tag again so it points at the frame in
        // front.
        getFrameWindow().getWindow()
                .getDecorView()
                .findViewById(android.R.id.content)
                .setTag(R.id.x7base_sdk_base_frame_base_ll, baseLayout);
        baseFrame = (FrameLayout) findViewById2(R.id.base_fl);
        rootView = (RelativeLayout) findViewById2(R.id.rootView);
        LayoutHolder.layoutRef = new WeakReference<>(rootView);
        // updateCloseHint reads prefs, which onCreate assigns before calling bindViews.
        updateCloseHint();
        // The subclass content is inflated without a parent and becomes the only child of base_fl;
        // removeAllViews keeps a repeated call from stacking copies.
        inflatedView = View.inflate(getActivity(), getLayoutResId(), null);
        baseFrame.removeAllViews();
        baseFrame.addView(inflatedView);
    }

    protected View getInflatedView() {
        return inflatedView;
    }



    /**
     * base_fl gets a listener so taps on the content are consumed there and never reach rootView,
     * whose tap closes everything.
     */
    @CallSuper
    protected void setupListeners() {
        // default listeners for all frames
        rightArrow.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rootView.setOnClickListener(this);
        baseFrame.setOnClickListener(this);
    }

    /**
     * Hook after listeners set.
     */
    @CallSuper
    public void onInitComplete() {
    }

    /**
     * Adds the view to whichever of the two sidebar layouts exists, using addView's default
     * parameters when params is null. Any exception is logged instead of thrown.
     */
    @Override
    public void addSidebar(View view, ViewGroup.LayoutParams params) {
        try {
            if (sidebarLayout != null) {
                if (params == null) {
                    sidebarLayout.addView(view);
                } else {
                    sidebarLayout.addView(view, params);
                }
            }
            if (upperSidebarLayout != null) {
                if (params == null) {
                    upperSidebarLayout.addView(view);
                } else {
                    upperSidebarLayout.addView(view, params);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void removeSidebar(View view) {
        if (sidebarLayout != null) {
            sidebarLayout.removeView(view);
        }
        if (upperSidebarLayout != null) {
            upperSidebarLayout.removeView(view);
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public String getSidebarTag() {
        return currentSide;
    }

    @Override
    @CallSuper
    public void onClick(View v) {
        // Taps on the content area end here, so they can never trigger the close-all branch.
        if (v == baseFrame) return;
        // arrows
        if (v == leftArrow && ContentLayoutManager.isSide("RIGHT")) {
            animateSide("LEFT", true);
        } else if (v == rightArrow && ContentLayoutManager.isSide("LEFT")) {
            animateSide("RIGHT", true);
        }
        // root tap: close all
        else if (v == rootView) {
            // The close-all tap is ignored until a user is logged in, which also leaves the close
            // hint in place.
            if (!AppManager.getInstance().isLoggedIn()) {
                return;
            }
            dismissCloseHint();
            // Finishes each activity on AppUtils2's stack. A payment activity reports cancellation
            // to the pay listener with a fixed message. An official-website activity with
            // realNameSubmitted set resets that flag and re-runs the login check.
            List<?> stack = AppUtils2.getActivityStack();
            int count = stack.size();
            if (stack != null && count >= 1) {
                for (int i = 0; i < count ;i++) {
                    FragmentActivity act  = (FragmentActivity) stack.get(i);
                    act.finish();
                    if (act instanceof ConsumePayActivity) {
                        if (AppManager.getInstance().payListener != null) {
                            AppManager.getInstance().payListener.onPayCancell("用户取消支付");
                        }
                    }
                    if (act instanceof OfficialWebsiteActivitySDK) {
                        if (PlaySessionManager.getInstance().realNameSubmitted) {
                            PlaySessionManager.getInstance().realNameSubmitted = false;
                            PlaySessionManager.getInstance().checkLoginStatus();
                        }
                    }
                }
            }
            // The frames are finished after the activities.
            FrameManager.getInstance().finishAllFrames();
        }
    }

    /**
     * Called when portrait.
     */
    public void onPortraitLayout(int side) {
        // By default both layout hooks ignore the side argument and let SidebarManager set the
        // gravity for this host.
        SidebarManager.getInstance().applyGravity(this);
    }

    /**
     * Called when landscape.
     *
     * @param side 1=right, -1=left
     */
    public void onLandscapeLayout(int side) {
        SidebarManager.getInstance().applyGravity(this);
    }

    protected int getSidebarWidth() {
        // In landscape the result is the root width minus 350dp; for example, a 1920 px root at
        // density 3 gives 1920 - 1050 = 870. In portrait it is a fixed 67dp. The landscape value
        // depends on rootView having been measured.
        return getResources2().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? (getRootWidth() - AppContextHolder.dpToPx(350))
                : AppUtils2.dp2px(67);
    }

    protected int getRootWidth() {
        return rootView.getMeasuredWidth();
    }

    protected void initCountryIfUnknown() {
        // The "-1" default means country_name has never been stored.
        String country = prefs.getString("country_name", "-1");
        if ("-1".equals(country)) {
            checkAreaThenSetup("ip");
        }
    }

    /**
     * Hook after default area set.
     */
    protected void onSidebarReady() { }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finishFrame() {
        // Shows the previous frame's root again before finishing, undoing the delayed GONE applied
        // in onResume.
        if (sidebarContainer != null) {
            sidebarContainer.setVisibility(View.VISIBLE);
        }
        super.finishFrame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Applies a side change made in another frame while this one was behind, without
            // animation.
            if (!ContentLayoutManager.getSide().equals(currentSide)) {
                animateSide(ContentLayoutManager.getSide(), false);
            }
            // The frames share one side bar, for the orientation (2 landscape: Sidebar, 1 portrait:
            // UpperSidebar): the frame showing takes it, so it comes back when a frame over this one closes.
            configureSidebar(orientation);
            // Reclaims the LayoutHolder reference and the content-view tag for this frame, since a
            // frame opened over it overwrote both.
            LayoutHolder.layoutRef = new WeakReference<>(rootView);
            getFrameWindow().getWindow()
                    .getDecorView()
                    .findViewById(android.R.id.content)
                    .setTag(R.id.x7base_sdk_base_frame_base_ll, baseLayout);

            if (pendingReturn) {
                isLandscape();
            } else if (sidebarContainer != null) {
                // Hides the previous frame's root 25 ms after resuming, unless this resume follows
                // a picture-viewer jump.
                AppUtils2.getMainHandler().postDelayed(() ->
                        sidebarContainer.setVisibility(View.GONE), 25L);
            }
            pendingReturn = false;
        } catch (Exception e) {
            LogUtils.logException(LogUtils.getStackTrace(e));
        }
    }

    protected void configureSidebar(int width) {
        // Callers pass the orientation captured in onCreate. After attaching, the invite item is
        // shown only when a user is logged in.
        SidebarManager.getInstance().attachSidebar(this, width);
        SidebarManager.getInstance().setInviteItemVisible(AppManager.getInstance().isLoggedIn());
    }

    public boolean isLandscape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JumpToPicWatcherEvent evt) {
        if (evt == null) return;
        // Marks a return as pending both in FrameManager and in this frame, so the pause and
        // resume around the picture viewer skip their hiding steps.
        FrameManager.getInstance().setPendingBack(true);
        pendingReturn = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (pendingReturn) {
                isLandscape();
            } else if (isFinished()) {
                // A finished frame hides its root as soon as it pauses.
                rootView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logException(e.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The onFinishing hook fires only when the frame stops while finished.
        if (isFinished()) {
            onFinishing();
        }
    }

    /** Hook called on stop once the frame is finishing. */
    protected void onFinishing() { }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
