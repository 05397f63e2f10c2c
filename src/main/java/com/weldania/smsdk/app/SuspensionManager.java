/*
 * Runs a single floating ball overlay for the SDK. It builds the ball view, either a speed-up
 * variant with a notice strip or a normal one, and adds it to the WindowManager one second later
 * through MSG_INIT. FloatHandler messages then drive dragging, edge snapping, a hide hot zone near
 * the bottom centre, and a delayed fade into the edge. A prioritised chain of checks picks the
 * badge or count shown beside the ball and writes the matching tab to the "selectTab" preference.
 * A push ad fetched from the server is bound into mirrored left and right panels, and the
 * position, side and show flags are persisted so a rebuilt ball starts where the last one was
 * snapped. showFloat refreshes the activity field before anything else, and every window, token
 * and dialog call reads that field.
 */
package com.weldania.smsdk.app;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.SDKAdListener;
import com.weldania.smsdk.bean.ad.SDKAdInfo;
import com.weldania.smsdk.bean.im.YunXinBaseInfoBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.manager.YunXinBaseInfoHolder;
import com.weldania.smsdk.myview.FloatingBall;
import com.weldania.smsdk.myview.SpeedUpBall;
import com.weldania.smsdk.myview.SuspensionHintDialog;
import com.weldania.smsdk.myview.SuspensionHintForWebDialog;
import com.weldania.smsdk.myview.X7FloatingBall;
import com.weldania.smsdk.myview.X7HideDialog;
import com.weldania.smsdk.myview.floating.BlessingBagTipsFloatingRl;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.NotchScreenHelper;
import com.weldania.smsdk.utils.ad.SdkAdLoader;
import com.weldania.smsdk.utils.ImageLoader;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.UserTipChecker;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.im.YunXinGroupHelper;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.x7market.component_base.myinterface.VoidAction;
import com.weldania.x7market.component_base.utils.ShakeDetector;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮球管理类
 */
public class SuspensionManager {

    /**
     * Lazily created by getInstance. The private constructor means every caller shares one
     * handler, one set of view references and one saved position.
     */
    private static SuspensionManager instance;
    /**
     * Host activity used for view context, dialogs and the panel window token. showFloat replaces
     * it with AppManager's current activity on every call, and the ad listener reads whatever
     * value it holds when the loader fires.
     */
    Activity activity;
    WindowManager windowManager;
    /**
     * Created once in initWindowParams and then changed in place. Because gravity is TOP|LEFT, x
     * and y are the view's top-left corner in screen pixels. Every drag, snap and fade writes here
     * before calling updateViewLayout.
     */
    WindowManager.LayoutParams windowParams;
    /**
     * Root overlay view, a SpeedUpBall or a FloatingBall. removeFloat and setFloatingBall(null)
     * set it to null, and showFloat then builds a fresh one.
     */
    X7FloatingBall floatingBall;
    /**
     * Half the side of the square hide hot zone, in raw pixels and not scaled by density. It stays
     * 0 until initScreenSize sets it.
     */
    private int hitMargin;

    /**
     * Set on each createFloatingBall call. In this mode hidden text badges use INVISIBLE rather
     * than GONE, so they keep their space in the layout, and snapSpeedHint moves the notice strip
     * when the ball snaps.
     */
    boolean isSpeedUpMode;

    /**
     * Makes initScreenSize run only once. Methods that need current sizes read DisplayUtil again
     * themselves.
     */
    private boolean needsScreenInit = true;
    /**
     * Message codes for FloatHandler. MSG_INIT attaches the window, MSG_REFRESH redraws badges and
     * the ad after a snap, and MSG_AUTO_HIDE fades the ball into the edge. Each touch event
     * removes any pending refresh and fade.
     */
    private static final int MSG_INIT = 4;
    private static final int MSG_REFRESH = 7;
    private static final int MSG_AUTO_HIDE = 8;
    FloatHandler handler;

    /**
     * Preference store for the saved position, the side, the hint and notice flags and the show
     * switch. Writes use apply, so they complete asynchronously.
     */
    private final SharedPreferences prefs;

    /**
     * Preference flag for whether the ball is shown; showFloat treats a missing value as true. A
     * confirmed drag into the hot zone sets it false, and a shake sets it true again.
     */
    public static final String KEY_SHOW_SUSPENSION = "isShowSuspension";


    /**
     * Enabled value of server string flags; it is compared with is_custom and isHaveTask.
     */
    private static final String FLAG_ON = "1";
    /**
     * Image badges on both sides of the ball. Only the one facing the screen centre is made
     * visible, so a ball snapped to the left edge uses the right badge. bindHintViews looks them
     * up, and setFloatingBall(null) clears them.
     */
    private ImageView messageHintRight;
    private ImageView messageHintLeft;
    /**
     * Text badges for a count or a custom message. showCountHint shows one of these in place of
     * the image badges.
     */
    private TextView hintTextLeft;
    private TextView hintTextRight;

    /**
     * Records hot-zone crossings during a drag in showHideDialog by appending "true" or "false".
     * It is emptied once it holds both values in either order.
     */
    private String sideState = "";
    /**
     * Drag hint dialog. It is created on the first move of a drag and dismissed and set to null on
     * release.
     */
    private X7HideDialog hideDialog;
    /**
     * Edge the ball last snapped to. It decides the badge side, the ad panel side and the x used
     * by updateFloatPosition, and initWindowParams restores it from preferences.
     */
    private boolean isOnLeft = true;

    /**
     * Set from outside; resetFlags clears it when the ball is clicked.
     */
    public boolean hasNewTeamActivity = false;

    /**
     * Static count set from outside. Any value above zero can select the customer-message badge in
     * both hint chains.
     */
    public static int pendingCustomerMsgCount = 0;

    /**
     * Ball icon saved before it is replaced by the gift icon during a guest upgrade. It is
     * restored and cleared once the upgrade ends.
     */
    private Drawable originalIcon;
    private ImageView floatIcon;


    /**
     * Values written to "selectTab" along with each badge, naming the tab that goes with the
     * current hint.
     */
    public static final int TAB_MESSAGE = 0;
    public static final int TAB_GIFT = 1;
    public static final int TAB_COUPON = 2;
    public static final int TAB_RECHARGE = 3;

    //广告
    private RelativeLayout adLeftRoot;
    /**
     * Mirrored push-ad panels; only the side away from the screen edge is shown. bindAdViews looks
     * up every ad view field that is null, and clearAdViewRefs nulls them all together, so the
     * next bind finds them again on the current ball.
     */
    private RelativeLayout adRightRoot;

    private ImageView adLeftDelete, adRightDelete;
    private TextView adLeftTitle, adRightTitle;
    private TextView adLeftDot, adRightDot;
    private RelativeLayout adLeftContainer;
    private LinearLayout adRightContainer;

    private TextView adLeftDesc, adRightDesc;
    private Button adLeftButton, adRightButton;
    private ImageView adLeftIcon, adRightIcon;
    private ImageView adLeftSelect, adRightSelect;
    private TextView adLeftBackground, adRightBackground;

    /**
     * Container of the ball body. Its left margin is shifted while a left badge and the right ad
     * panel are visible together.
     */
    private RelativeLayout floatRootLayout;

    private boolean hasNewTeamAnnouncement = false;
    /**
     * Set by refreshFloatView when the server's task id differs from the one stored under
     * "TASK_hINT_FLOATING". A click opens the task page and stores that id, which ends the badge.
     */
    private boolean hasNewTask = false;

    /**
     * True while the count text badge is the current hint. MSG_REFRESH checks it to show text
     * badges rather than image badges on the new side.
     */
    private boolean showingCount = false;
    /**
     * Set when the customer-message badge is chosen. onFloatClick needs this flag and a positive
     * pending count before it opens the service page.
     */
    private boolean hasNewCustomerMsg = false;

    /**
     * Original left margins, captured the first time updateFloatPosition shifts the layout. A
     * value of 0 means not captured, and restoreAdMargins does nothing while either one is 0.
     */
    private int floatRootMarginLeft = 0;
    private int adRightBgMarginLeft = 0;

    private RelativeLayout.LayoutParams floatRootParams;
    private RelativeLayout.LayoutParams adRightBgParams;

    /**
     * Last ad returned by the server, or null. isFloatShowing needs it to be non-null, with the ad
     * not dismissed and the ball visible.
     */
    SDKAdInfo pushAdInfo;
    /**
     * Set when the user closes or clicks the ad. While it is set, showAd ignores every call;
     * resetAdState clears it.
     */
    private boolean adDismissed = false;

    /**
     * Set by showRechargeHint when it places a recharge badge. The next click opens the user
     * centre and clears it.
     */
    private boolean hasRechargeAct = false;

    private int hintViewId;

    /**
     * Notice strip next to the speed-up ball. Its close button hides it and saves a preference, so
     * later speed-up balls start without it.
     */
    LinearLayout speedUpHintLayout;

    /**
     * Countdown panel shown in place of normalFloatRoot while a blessing bag exists. The hint
     * chains swap the two views, and refreshFloatView resets them at the start of each pass.
     */
    private BlessingBagTipsFloatingRl blessingTips;
    private RelativeLayout normalFloatRoot;

    // 悬浮球可移动的边界
    private int minX = 0, minY = 0;
    /**
     * Movement bounds in pixels, recomputed by loadNotchRects from the display cutout rectangles.
     * moveFloatTo clamps to them, and animateToEdge compares x with minX and with maxX minus the
     * view width to tell whether the ball sits on an edge.
     */
    private int maxX, maxY;

    /**
     * Copy of the speed notice preference, taken when the ball is built. While speed-up mode is on
     * and the notice is still showing, ads are neither requested nor shown.
     */
    boolean hasSpeedNotice;
    /**
     * Cached cutout rectangles. They are fetched once, unless the "is_re_get_notch_patch"
     * preference forces a new fetch on every call.
     */
    private List<Rect> notchRects;

    /**
     * Creates the manager on the first call. Construction also registers the ad and shake
     * listeners, so both are active from the first access.
     */
    public static SuspensionManager getInstance() {
        if (instance == null) {
            instance = new SuspensionManager();
        }
        return instance;
    }

    /**
     * A Handler built with no arguments binds to the Looper of the creating thread, so the first
     * getInstance call must come from a thread that has one. All delayed messages run on that
     * thread.
     */
    private SuspensionManager() {
        handler = new FloatHandler(this);
        prefs = AppUtils2.getSharedPreferences();
        initListeners();
    }

    private void initListeners() {
        // 设置广告监听器
        SdkAdLoader.getInstance().setListener(new SDKAdListener() {
            @Override
            public void showSdkPushAd() {
                // Requests an ad unless speed-up mode is on and its notice is still showing. The
                // request uses the activity held when the loader fires.
                if (!isSpeedUpMode || !hasSpeedNotice) {
                    requestPushAd(activity);
                }

            }
        });

        // A shake brings the ball back. The detector unregisters itself so one shake acts only
        // once; 500 ms later the show flag is set back to true and AppManager shows the ball
        // again.
        ShakeDetector.getInstance().setShakeListener(new VoidAction() {
            @Override
            public void execute() {
                ShakeDetector.getInstance().unregister();
                AppContextHolder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils2.getSharedPreferences().edit().putBoolean(SuspensionManager.KEY_SHOW_SUSPENSION, true).apply();
                        AppManager.getInstance().showFloatBall(false);
                    }
                }, 500);
            }
        });
    }

    /*
        创建浮窗
    */
    private void createFloatingBall(boolean isSpeedUpMode, boolean needShowHint) {
        // 获取屏幕尺寸
        initScreenSize();
        // Stored before the view is built, because bindHintViews and showCountHint read it to
        // choose INVISIBLE or GONE for the text badges.
        this.isSpeedUpMode = isSpeedUpMode;

        // The speed-up ball has a notice strip that stays until its close button is tapped once.
        // The choice is saved under "is_show_speed_float_notice".
        if (isSpeedUpMode) {
            floatingBall = new SpeedUpBall(activity);
            speedUpHintLayout = floatingBall.findViewById(R.id.ll_hint);
            boolean isShowHint = prefs.getBoolean("is_show_speed_float_notice", true);
            if (isShowHint) {
                hintViewId = R.id.iv_floating_view;
                ImageView ivClose = floatingBall.findViewById(R.id.iv_close_floating_hint);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        speedUpHintLayout.setVisibility(View.GONE);

                        // Closing the strip makes the view narrower. If the ball sits on the right
                        // (x above 16 dp and its right end past mid-screen), x is pushed right to
                        // keep the ball at the edge. Example: with a 1080 px screen, a 400 px
                        // view, a 250 px strip and 8 dp taken as 24 px, x = 1080 - 400 + 250 + 24
                        // = 954.
                        if (windowParams.x > AppUtils2.dp2px(16) && ((windowParams.x + floatingBall.getMeasuredWidth()) > screenWidth / 2)) {
                            windowParams.x = screenWidth - floatingBall.getMeasuredWidth() + speedUpHintLayout.getMeasuredWidth() + AppUtils2.dp2px(8);
                            windowManager.updateViewLayout(floatingBall, windowParams);
                        }


                        prefs.edit().putBoolean("is_show_speed_float_notice", false).apply();
                    }
                });
            } else {
                speedUpHintLayout.setVisibility(View.GONE);
            }
        } else {
            floatingBall = new FloatingBall(activity);
        }
        floatingBall.setVisibility(View.VISIBLE);
        floatIcon = floatingBall.findViewById(R.id.iv_floating_view);
        blessingTips = floatingBall.findViewById(R.id.blessing_bag_floating_tips);
        normalFloatRoot = floatingBall.findViewById(R.id.normal_floating_with_tips_rl);
        // The view is added to the window one second later by MSG_INIT, so for that second it
        // exists but is not attached. refreshFloatView only updates child views, so it can run
        // before the attach.
        handler.sendEmptyMessageDelayed(MSG_INIT, 1000);
        refreshFloatView(needShowHint);
        // Read after the strip state has been chosen above. showFloat and the ad listener check it
        // to keep ads away while the notice is showing.
        this.hasSpeedNotice = AppUtils2.getSharedPreferences().getBoolean("is_show_speed_float_notice", true);
    }

    /**
     * 初始化浮窗参数
     */
    private void initWindowParams() {
        // The WindowManager comes from the application context and is created once. The params
        // object is also built once and reused for every later attach.
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (windowParams == null) {
            windowParams = new WindowManager.LayoutParams();
            windowParams.width = LayoutParams.WRAP_CONTENT; // 浮窗的宽
            windowParams.height = LayoutParams.WRAP_CONTENT; // 浮窗的高
            // Without overlay permission the ball becomes an application panel, which must be tied
            // to an activity window. That is why the token below is needed and why showFloat
            // re-adds the view when the activity changes.
            if (hasOverlayPermission(activity)) {
                // 有悬浮窗权限时使用系统级窗口类型
                if (Build.VERSION.SDK_INT >= 26) {
                    windowParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    windowParams.type = LayoutParams.TYPE_PHONE;
                }
            } else {
                windowParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
            }
            // FLAG_NOT_FOCUSABLE 获取不了焦点，收不到返回和菜单键事件
            // FLAG_NOT_TOUCH_MODAL 不阻断事件传递到后面的窗口。
            // FLAG_LAYOUT_NO_LIMITS 允许窗口扩展到屏幕之外。
            // FLAG_FULLSCREEN 全屏显示
            windowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_FULLSCREEN;
            // 设置透明背景
            windowParams.format = PixelFormat.TRANSLUCENT;
            windowParams.gravity = Gravity.TOP | Gravity.LEFT; // 调整悬浮窗口显示的停靠位置为左侧置顶
            // Restores the saved position and side from the last snap. The default y is meant to
            // centre the ball vertically; if the view has not been measured yet, its height is 0,
            // so on a 2000 px screen the default y is 1000.
            windowParams.x = prefs.getInt("FloatingView_x", 0);
            windowParams.y = prefs.getInt("FloatingView_y", screenHeight / 2 - floatingBall.getHeight() / 2);
            isOnLeft = prefs.getBoolean("FloatingView_isOnLeft", true);
        }
        // Set on every call because the params outlive any one activity. A panel window added with
        // a stale token cannot be attached.
        windowParams.token = activity.getWindow().getDecorView().getWindowToken(); // 窗口令牌
    }

    /*
     刷新悬浮球主体提示
    */
    private void refreshMessageHint() {
        // The first matching case wins: custom notice, new task, cloud-game recharge, blessing
        // bag, team gift, package, coupon, news, team activity, announcement, the hasAitMessage
        // check, unread count, customer messages, and finally no badge. Most branches also write
        // their tab to "selectTab"; the task and news branches do not.
        if (UserTipChecker.getInstance().shouldShowNewsTip() && FLAG_ON.equals(UserSessionData.getUserBaseInfo().is_custom)) {
            showCountHint();
            // The custom text is written into both text badges. showCountHint, called just above,
            // has already chosen which one is visible from isOnLeft.
            hintTextLeft.setText(UserSessionData.getUserBaseInfo().custom_message);
            hintTextRight.setText(UserSessionData.getUserBaseInfo().custom_message);
            prefs.edit().putInt("selectTab", TAB_MESSAGE).apply();
        } else if (hasNewTask) {
            setHintIcons(messageHintLeft, R.drawable.x7_iv_new_task, messageHintRight, R.drawable.x7_iv_new_task);
        } else if (UserSessionData.userBaseInfo.smallaccount.guid.equals(AppManager.getInstance().cloudGameUserId)) {
            showRechargeHint();
        } else if (BlessingBagManager.getInstance().hasBags() && BlessingBagManager.getInstance().getCurrentBag() != null) {
            blessingTips.setCountDownTime(BlessingBagManager.getInstance().getCurrentBag());
            blessingTips.setVisibility(View.VISIBLE);
            normalFloatRoot.setVisibility(View.GONE);
            prefs.edit().putInt("selectTab", TAB_MESSAGE).apply();
        } else if (AppManager.getInstance().isTeamChatEnabled) {
            if (AppManager.getInstance().isSessionValid) {
                setHintIcons(messageHintLeft, R.drawable.x7_fund_gift_tw, messageHintRight, R.drawable.x7_fund_gift_tw);
            } else {
                setHintIcons(messageHintLeft, R.drawable.x7_fund_gift, messageHintRight, R.drawable.x7_fund_gift);
            }
            // The team gift flag is consumed here, so the gift badge appears on one refresh and
            // later refreshes fall through to lower branches.
            AppManager.getInstance().isTeamChatEnabled = false;
            prefs.edit().putInt("selectTab", TAB_GIFT).apply();
        } else if (UserTipChecker.getInstance().shouldShowPackageTip()) {
            loadHintImage(UserSessionData.userBaseInfo.package_new_image);
            prefs.edit().putInt("selectTab", TAB_GIFT).apply();
        } else if (UserTipChecker.getInstance().shouldShowCouponTip() || UserTipChecker.getInstance().hasCouponGuide()) {
            loadHintImage(UserSessionData.userBaseInfo.coupon_type_new_image);
            prefs.edit().putInt("selectTab", TAB_COUPON).apply();
        } else if (UserTipChecker.getInstance().shouldShowNewsTip()) {
            loadHintImage(UserSessionData.userBaseInfo.user_news_new_image);
        } else if (hasNewTeamActivity) {
            setHintIcons(messageHintLeft, R.drawable.x7_iv_im_new_team_huodong, messageHintRight, R.drawable.x7_iv_im_new_team_huodong);
            prefs.edit().putInt("selectTab", TAB_MESSAGE).apply();
        } else if (YunXinGroupHelper.getInstance().hasAnnouncement()) {
            setHintIcons(messageHintLeft, R.drawable.x7_iv_im_new_team_announcement, messageHintRight, R.drawable.x7_iv_im_new_team_announcement);
            prefs.edit().putInt("selectTab", TAB_MESSAGE).apply();
        } else if (YunXinGroupHelper.getInstance().hasAitMessage()) {
            setHintIcons(messageHintLeft, R.drawable.x7_iv_im_someone_ait_you, messageHintRight, R.drawable.x7_iv_im_someone_ait_you);
            prefs.edit().putInt("selectTab", TAB_MESSAGE).apply();
        } else if (YunXinGroupHelper.getInstance().getUnreadCount() > 0 && "0".equals(YunXinGroupHelper.getInstance().getTeamMute())) {
            showingCount = true;
            showCountHint();
            String countStr = YunXinGroupHelper.getInstance().getUnreadCount() + "";
            hintTextLeft.setText(countStr);
            hintTextRight.setText(countStr);
            prefs.edit().putInt("selectTab", TAB_MESSAGE).apply();
        } else if (pendingCustomerMsgCount > 0) {
            hasNewCustomerMsg = true;
            setHintIcons(messageHintLeft, R.drawable.x7_iv_new_customer_msg, messageHintRight, R.drawable.x7_iv_new_customer_msg);
            prefs.edit().putInt("selectTab", TAB_MESSAGE).apply();
        } else {
            // 没有提示消息
            setHintIcons(messageHintLeft, 0, messageHintRight, 0);
            // Clearing the image resource still leaves an empty view in the layout, so both badges
            // are also set to GONE.
            messageHintRight.setVisibility(View.GONE);
            messageHintLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定悬浮球提示图标对应的布局 ，设置对应图片的显示和隐藏
     */
    private boolean bindHintViews() {
        // Returns true only when there is no ball, and callers treat true as a signal to stop;
        // every other path, including a caught exception, returns false. The four badge views are
        // looked up only when all four are null. Visibility is then reset from the current side:
        // the image badge facing the screen centre is shown and both text badges are hidden.
        try {
            if (floatingBall != null && messageHintRight == null && messageHintLeft == null && hintTextLeft == null && hintTextRight == null) {
                messageHintRight = floatingBall.findViewById(R.id.iv_message_hint_right);
                messageHintLeft = floatingBall.findViewById(R.id.iv_message_hint_left);
                hintTextLeft = floatingBall.findViewById(R.id.tv_newMessage_hint_left);
                hintTextRight = floatingBall.findViewById(R.id.tv_newMessage_hint_right);
            }
            if (floatingBall == null) {
                return true;
            }
            if (blessingTips == null) {
                blessingTips = floatingBall.findViewById(R.id.blessing_bag_floating_tips);
            }
            if (normalFloatRoot == null) {
                normalFloatRoot = floatingBall.findViewById(R.id.normal_floating_with_tips_rl);
            }
            if (messageHintLeft != null) {
                messageHintLeft.setVisibility(isOnLeft ? View.GONE : View.VISIBLE);
            }
            if (messageHintRight != null) {
                messageHintRight.setVisibility(isOnLeft ? View.VISIBLE : View.GONE);
            }
            // Text badges start hidden. In speed-up mode INVISIBLE keeps their layout space.
            if (hintTextLeft != null) {
                hintTextLeft.setVisibility(isSpeedUpMode ? View.INVISIBLE : View.GONE);
            }
            if (hintTextRight != null) {
                hintTextRight.setVisibility(isSpeedUpMode ? View.INVISIBLE : View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            return false;
        }
        return false;
    }

    /**
     * Shorter hint chain: recharge line, blessing bag, team gift, team activity, announcement, the
     * hasAitMessage check, unread count, customer messages, then no badge. refreshFloatView runs
     * it before refreshMessageHint when the user has clicked and hints are wanted, so the later
     * call can replace what this one set. Any selectedLineIndex other than "-1" leads to
     * showRechargeHint, which only acts on "0" or "1".
     */
    private void refreshTabHint() {
        if (!"-1".equals(AppManager.getInstance().selectedLineIndex)) {
            showRechargeHint();
        } else if (BlessingBagManager.getInstance().hasBags() && BlessingBagManager.getInstance().getCurrentBag() != null) {
            blessingTips.setCountDownTime(BlessingBagManager.getInstance().getCurrentBag());
            blessingTips.setVisibility(View.VISIBLE);
            normalFloatRoot.setVisibility(View.GONE);
            prefs.edit().putInt("selectTab", TAB_MESSAGE).apply();
        } else if (AppManager.getInstance().isTeamChatEnabled) {
            if (AppManager.getInstance().isSessionValid) {
                setHintIcons(messageHintLeft, R.drawable.x7_fund_gift_tw, messageHintRight, R.drawable.x7_fund_gift_tw);
            } else {
                setHintIcons(messageHintLeft, R.drawable.x7_fund_gift, messageHintRight, R.drawable.x7_fund_gift);
            }
            AppManager.getInstance().isTeamChatEnabled = false;
            prefs.edit().putInt("selectTab", TAB_GIFT).apply();
        } else if (hasNewTeamActivity) {
            setHintIcons(messageHintLeft, R.drawable.x7_iv_im_new_team_huodong, messageHintRight, R.drawable.x7_iv_im_new_team_huodong);
            prefs.edit().putInt("selectTab", TAB_MESSAGE).apply();
        } else if (YunXinGroupHelper.getInstance().hasAnnouncement()) {
            setHintIcons(messageHintLeft, R.drawable.x7_iv_im_new_team_announcement, messageHintRight, R.drawable.x7_iv_im_new_team_announcement);
            prefs.edit().putInt("selectTab", TAB_MESSAGE).apply();
        } else if (YunXinGroupHelper.getInstance().hasAitMessage()) {
            setHintIcons(messageHintLeft, R.drawable.x7_iv_im_someone_ait_you, messageHintRight, R.drawable.x7_iv_im_someone_ait_you);
            prefs.edit().putInt("selectTab", TAB_MESSAGE).apply();
        } else if (YunXinGroupHelper.getInstance().getUnreadCount() > 0 && "0".equals(YunXinGroupHelper.getInstance().getTeamMute())) {
            showingCount = true;
            showCountHint();
            String countStr = YunXinGroupHelper.getInstance().getUnreadCount() + "";
            hintTextLeft.setText(countStr);
            hintTextRight.setText(countStr);
            prefs.edit().putInt("selectTab", TAB_MESSAGE).apply();
        } else if (pendingCustomerMsgCount > 0) {
            hasNewCustomerMsg = true;
            setHintIcons(messageHintLeft, R.drawable.x7_iv_new_customer_msg, messageHintRight, R.drawable.x7_iv_new_customer_msg);
            prefs.edit().putInt("selectTab", TAB_MESSAGE).apply();
        } else {
            // 没有提示消息
            setHintIcons(messageHintLeft, 0, messageHintRight, 0);
            messageHintRight.setVisibility(View.GONE);
            messageHintLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 设置两个 ImageView 的图标
     */
    private void setHintIcons(ImageView left, int leftRes, ImageView right, int rightRes) {
        // A resource id of 0 clears the image; callers use that to blank both badges.
        left.setImageResource(leftRes);
        right.setImageResource(rightRes);
    }

    /**
     * 按 URL 加载提示图片
     */
    private void loadHintImage(String url) {
        // Loads the same remote image into both badges. Which one is visible is decided elsewhere
        // from the side.
        ImageLoader.getInstance().loadImage(messageHintRight, url);
        ImageLoader.getInstance().loadImage(messageHintLeft, url);
    }

    /**
     * 隐藏图标类小红点，只显示文字类小红点
     */
    private void showCountHint() {
        // Hides both image badges and shows only the text badge facing the screen centre. For
        // example, a ball on the left edge shows hintTextRight, while hintTextLeft is hidden with
        // INVISIBLE or GONE depending on the mode.
        messageHintLeft.setVisibility(View.GONE);
        messageHintRight.setVisibility(View.GONE);
        if (isOnLeft) {
            hintTextLeft.setVisibility(isSpeedUpMode ? View.INVISIBLE : View.GONE);
            hintTextRight.setVisibility(View.VISIBLE);
        } else {
            hintTextLeft.setVisibility(View.VISIBLE);
            hintTextRight.setVisibility(isSpeedUpMode ? View.INVISIBLE : View.GONE);
        }

    }

    /**
     * Runs once. Width and height are swapped when the activity reports landscape but the display
     * values read taller than wide. Example: 1080 x 2400 read in landscape becomes width 2400 and
     * height 1080.
     */
    private void initScreenSize() {
        if (!needsScreenInit) return;
        screenHeight = DisplayUtil.getScreenHeight();
        screenWidth = DisplayUtil.getScreenWidth();
        if (isLandscape()) {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }
        // Hot-zone half size in raw pixels. It is not scaled by density, so on denser screens the
        // zone covers a smaller physical area.
        hitMargin = 180;
        needsScreenInit = false;
    }

    /**
     * Reads the screenHeight and screenWidth fields, so callers assign them first. It returns true
     * only when the orientation name is "landscape" and the stored height is greater than the
     * width, which means the two values still need swapping.
     */
    private boolean isLandscape() {
        return "landscape".equals(DisplayUtil.getOrientationName(activity)) && screenHeight > screenWidth;
    }

    /**
     * 监听悬浮球移动事件
     */
    @SuppressLint("ClickableViewAccessibility")
    final void setTouchListener(){
        // Installed after the view is added to the window in MSG_INIT. On down the listener
        // records the raw touch point and the window position; on move it offsets by the raw
        // delta; on release it treats a small gesture as a click, hides the ball in the hot zone,
        // or snaps it to an edge.
        try {
            floatingBall.setOnTouchListener(new View.OnTouchListener() {
                private int startParamX;
                private int downRawX;
                private int startParamY;
                private int downRawY;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 有触摸事件就先移除所有消息，触摸完再把消息发出去
                    handler.removeMessages(MSG_REFRESH);
                    handler.removeMessages(MSG_AUTO_HIDE);
                    // Movement threshold of 5 dp. At density 3 that is 15 px, so a finger drifting
                    // 10 px still counts as a tap.
                    int moveLimit = AppUtils2.dp2px(5);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downRawX = (int) event.getRawX();
                            downRawY = (int) event.getRawY();
                            startParamX = windowParams.x;
                            startParamY = windowParams.y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int nowRawX = (int) event.getRawX();
                            int nowRawY = (int) event.getRawY();
                            int xx = nowRawX - downRawX;
                            int yy = nowRawY - downRawY;
                            // Each axis moves only once its own delta reaches the threshold. A
                            // mostly horizontal drag leaves y unchanged until the vertical delta
                            // passes 5 dp as well.
                            if (Math.abs(xx) >= moveLimit) {
                                windowParams.x = startParamX + xx;
                            }
                            if (Math.abs(yy) >= moveLimit) {
                                windowParams.y = startParamY + yy;
                            }
                            // 未移动则忽略
                            if (nowRawX == downRawX && nowRawY == downRawY) {
                                return true;
                            }
                            // Ad panels become INVISIBLE while dragging, which keeps their space.
                            // showHideDialog then shows the drag dialog, styled green while the
                            // finger is inside the hot zone.
                            hideAdViewsTemporarily();
                            windowManager.updateViewLayout(floatingBall, windowParams);
                            showHideDialog(nowRawX, nowRawY, activity);
                            break;
                        case MotionEvent.ACTION_UP:
                            // The drag dialog is closed on every release, before the code chooses
                            // between click, hide and snap.
                            if (hideDialog != null && hideDialog.isShowing()) {
                                hideDialog.dismiss();
                                hideDialog = null;
                            }
                            int upX = (int) event.getRawX();
                            int upY = (int) event.getRawY();
                            int deltaX = upX - downRawX;
                            int deltaY = upY - downRawY;
                            // 移动量太小,视为点击
                            if (Math.abs(deltaX) < moveLimit && Math.abs(deltaY) < moveLimit) {
                                onFloatClick();
                                break;
                            }
                            // 在隐藏热区内,弹出隐藏悬浮窗的提示界面或者隐藏悬浮窗
                            if (isInHotZone(upX, upY)) {
                                // When "isShowController" is false, a confirmation dialog asks
                                // first; client sources 3 and 4 get the web dialog. When it is
                                // true, the ball is hidden at once: snapped, removed, the show
                                // flag turned off, shake detection re-armed, and a msg_type 2
                                // message sent to the cloud game if the user is logged in.
                                boolean isNeedAlwaysShowHintDialog = prefs.getBoolean("isShowController", false);
                                if (!isNeedAlwaysShowHintDialog) {
                                    int clientSource = CloudGameManager.getClientSource();
                                    // 客户端来源为 3 或 4 时显示 web 版的悬浮球隐藏提示框
                                    if (clientSource == 3 || clientSource == 4) {
                                        showSuspensionHintWeb(activity, upX, upY);
                                    } else {
                                        showSuspensionHint(activity, upX, upY);
                                    }
                                } else {
                                    if (floatingBall != null) {
                                        // Snaps before removing, so the saved position is the edge
                                        // position where the ball will reappear. Half the view
                                        // height is subtracted on both axes to turn the release
                                        // point into a top-left corner.
                                        moveFloatTo(upX - floatingBall.getHeight() / 2, upY - floatingBall.getHeight() / 2);
                                    }
                                    removeFloat();
                                    AppManager.getInstance().getPrefs().edit().putBoolean(KEY_SHOW_SUSPENSION, false).apply();
                                    ShakeDetector.getInstance().register();
                                    if (CloudGameManager.isUserLoggedIn()) {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("msg_type", 2);
                                            CloudGameManager.sendAppMessage(activity, activity.getPackageName(), jsonObject.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            LogUtils.logError(LogUtils.getStackTraceString(e));
                                        }
                                    }

                                }
                            } else {
                                // 拖动距离很小时候，视为点击不进行吸边处理
                                if (Math.abs(deltaX) > moveLimit || Math.abs(deltaY) > moveLimit) {
                                    // 加速模式下调整提示条的位置
                                    if (isSpeedUpMode) {
                                        // The strip is re-anchored before the snap, so the view
                                        // width measured in moveFloatTo belongs to the new layout.
                                        snapSpeedHint(upX);
                                    }
                                    // 使拖拽时候吸附在边框上
                                    moveFloatTo(upX - floatingBall.getHeight() / 2, upY - floatingBall.getHeight() / 2);
                                }
                            }
                            // Resets the drag origin to the release point and the current window
                            // position, so any later move event is measured from here.
                            downRawX = upX;
                            downRawY = upY;
                            startParamX = windowParams.x;
                            startParamY = windowParams.y;
                            break;
                        default:
                            // Other actions, such as cancel, are not consumed. The refresh and
                            // fade messages removed at the top are not sent again in that case.
                            return false;
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }


    /**
     * 吸附速度悬浮窗左右
     */
    private void snapSpeedHint(int rawX) {
        // Acts only while the notice strip is visible. On the right half the ball content is
        // placed right of the strip; on the left half the strip is placed right of the content, so
        // the strip always sits toward the screen centre. removeRule needs API 17, so on older
        // devices the layout stays as it is.
        if (speedUpHintLayout == null || speedUpHintLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // Reads the raw display width, without the landscape swap used in moveFloatTo.
        screenWidth = DisplayUtil.getScreenWidth();

        RelativeLayout.LayoutParams hintLp = (RelativeLayout.LayoutParams) speedUpHintLayout.getLayoutParams();
        RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) normalFloatRoot.getLayoutParams();
        if (Build.VERSION.SDK_INT >= 17) {
            // Each view drops the opposite RIGHT_OF rule; if both rules remained, each view would
            // be placed right of the other, a circular dependency that RelativeLayout cannot
            // resolve.
            if (rawX > screenWidth / 2) {
                contentLp.addRule(RelativeLayout.RIGHT_OF, R.id.ll_hint);
                normalFloatRoot.setLayoutParams(contentLp);
                hintLp.leftMargin = 0;
                hintLp.rightMargin = AppUtils2.dp2px(8);
                hintLp.removeRule(RelativeLayout.RIGHT_OF);
                speedUpHintLayout.setLayoutParams(hintLp);
            } else {
                hintLp.rightMargin = 0;
                hintLp.leftMargin = AppUtils2.dp2px(8);
                hintLp.addRule(RelativeLayout.RIGHT_OF, R.id.normal_floating_with_tips_rl);
                speedUpHintLayout.setLayoutParams(hintLp);
                contentLp.removeRule(RelativeLayout.RIGHT_OF);
                normalFloatRoot.setLayoutParams(contentLp);
            }
        }
    }

    /**
     * 贴边半隐藏并降低透明度
     */
    private void animateToEdge() {
        // Runs from MSG_AUTO_HIDE and acts only on a ball that is shown and sits exactly on an
        // edge position. At minX it shifts half of a 46 dp ball off screen. At maxX minus the view
        // width, x becomes maxX - 23 dp - (view width - 46 dp), which leaves the view's right end
        // 23 dp past maxX. Example: density 3, view 138 px, maxX 1080 gives x = 1080 - 69 - 0 =
        // 1011. Alpha then fades to 0.65 over 300 ms.
        screenWidth = DisplayUtil.getScreenWidth();
        screenHeight = DisplayUtil.getScreenHeight();

        if (null == floatingBall || !floatingBall.isShown()) {
            return;
        }

        int layerFloatWidth = AppUtils2.dp2px(46);
        int xx = windowParams.x;
        int yy = windowParams.y;

        // 贴边时向屏幕外偏移半个悬浮球
        if (xx == minX) {
            xx = minX - layerFloatWidth / 2;
        }
        int layerSpeedWidth = floatingBall.getMeasuredWidth();
        if (xx == maxX - layerSpeedWidth) {
            xx = maxX - layerFloatWidth / 2 - (layerSpeedWidth - layerFloatWidth);
        }

        windowParams.x = xx;
        windowParams.y = yy;
        windowManager.updateViewLayout(floatingBall, windowParams);
        ObjectAnimator anim = ObjectAnimator.ofFloat(floatingBall, "alpha", floatingBall.getAlpha(), 0.65f);
        anim.setDuration(300);
        anim.start();
    }

    /**
     * 判断隐藏悬浮球热区
     */
    private boolean isInHotZone(int x, int y) {
        // Square of side 2 * hitMargin, centred horizontally and 68 dp above the bottom, with
        // inclusive bounds. Example: a 1080 x 2400 screen at density 3 (68 dp = 204 px) with
        // hitMargin 180 gives x from 360 to 720 and y from 2016 to 2376.
        int hotZoneTop = screenHeight - AppUtils2.dp2px(68) - hitMargin;
        int hotZoneBottom = screenHeight - AppUtils2.dp2px(68) + hitMargin;
        int hotZoneLeft = screenWidth / 2 - hitMargin;
        int hotZoneRight = screenWidth / 2 + hitMargin;
        return hotZoneTop <= y && y <= hotZoneBottom && hotZoneLeft <= x && x <= hotZoneRight;
    }

    /**
     * 移动悬浮窗并贴边处理
     */
    private void moveFloatTo(int rawX, int rawY) {
        // Turns a proposed top-left corner into a snapped one. It refreshes the screen size
        // (swapped for landscape), recomputes the cutout bounds, clamps to them, then picks an
        // edge by which half x falls in. The result goes to the window and to preferences, so the
        // next created ball starts here, and MSG_REFRESH is queued to redraw badges and the ad.
        int floatWidth = floatingBall.getMeasuredWidth();
        int layerFloatWidth = AppUtils2.dp2px(46);
        screenWidth = DisplayUtil.getScreenWidth();
        screenHeight = DisplayUtil.getScreenHeight();

        if (isLandscape()) {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }


        loadNotchRects();

        // A value of 2 records that the right clamp fired. That forces the right edge below, even
        // if clamping moved x into the left half.
        int midPos = 1;

        // 禁止自动隐藏
        handler.removeMessages(MSG_AUTO_HIDE);

        // 限制左右边界
        if (rawX < minX) {
            rawX = minX;
        }
        // The right clamp applies only to positions already in the right half. Example: width
        // 1080, view 200, maxX 1080, x 950 becomes 880.
        if (rawX + floatWidth > maxX && rawX > screenWidth / 2) {
            rawX = maxX - floatWidth;
            midPos = 2;
        }

        // 限制下边界
        if (rawY + layerFloatWidth > maxY) {
            rawY = maxY - layerFloatWidth;
        }

        // 限制上边界
        if (rawY < minY) {
            rawY = minY;
        }

        // 判断是否吸边
        if (rawX <= screenWidth / 2 && midPos != 2) {
            rawX = minX;
            isOnLeft = true;
        } else {
            rawX = maxX - floatWidth;
            isOnLeft = false;
        }

        // While an ad is showing, a ball pinned exactly to the top or bottom bound is moved 18 dp
        // inward.
        if (isFloatShowing()) {
            if (rawY == minY) {
                rawY += AppUtils2.dp2px(18);
            }
            // 当有广告时候走这个判断
            if (rawY == maxY - layerFloatWidth) {
                rawY -= AppUtils2.dp2px(18);
            }
        }

        // 更新坐标
        windowParams.x = rawX;
        windowParams.y = rawY;
        windowManager.updateViewLayout(floatingBall, windowParams);

        // 在右侧时候存储坐标
        if (!isOnLeft && isFloatShowing()) {
            int floatingBallX = 0;
            floatingBallX = screenWidth - floatingBall.getWidth();
            if (adRightContainer.getWidth() == 0) {
                floatingBallX += adLeftContainer.getWidth();
            } else {
                floatingBallX += adRightContainer.getWidth();
            }
            prefs.edit().putInt("FloatingView_x", floatingBallX - AppUtils2.dp2px(23)).apply();
        } else {
            prefs.edit().putInt("FloatingView_x", windowParams.x).apply();
        }
        // 存储坐标
        prefs.edit().putInt("FloatingView_y", windowParams.y).apply();
        prefs.edit().putBoolean("FloatingView_isOnLeft", isOnLeft).apply();
        // 刷新提示
        handler.sendEmptyMessageDelayed(MSG_REFRESH, 300);
    }

    /**
     * 获取刘海信息,计算悬浮球可移动的边界
     */
    private void loadNotchRects() {
        // Landscape is judged here from the stored sizes alone (width greater than height). Each
        // rectangle overwrites the bounds in turn, so with several rectangles the last one
        // decides.
        boolean isLandscape = screenWidth > screenHeight;
        boolean isReGet = prefs.getBoolean("is_re_get_notch_patch", false);
        if (isReGet || notchRects == null) {
            notchRects = NotchScreenHelper.getInstance().getNotchRects(activity);
        }
        int size = notchRects.size();
        // With no rectangles the whole screen is allowed, and the loop below does nothing.
        if (size == 0) {
            minX = 0;
            maxX = screenWidth;
            minY = 0;
            maxY = screenHeight;
        }
        for (int i = 0; i < size; i++) {
            Rect rect = notchRects.get(i);
            if (isLandscape) {
                minY = AppContextHolder.dpToPx(23);
                maxY = screenHeight - AppContextHolder.dpToPx(23);
                // With the re-get flag, the rectangle's own edges bound the ball: a rectangle in
                // the right half caps maxX at its left edge, otherwise minX starts at its right
                // edge. Without the flag, the rectangle's height (bottom minus top) is reserved on
                // both sides. Example: top 0 and bottom 90 on a 2400 px landscape width give minX
                // 90 and maxX 2310. In landscape, y is kept 23 dp from the top and bottom.
                if (isReGet) {
                    if (rect.left > screenWidth / 2) {
                        minX = 0;
                        maxX = rect.left;
                    } else {
                        minX = rect.right;
                        maxX = screenWidth;
                    }
                } else {
                    minX = rect.bottom - rect.top;
                    maxX = screenWidth - minX;
                    // One device model string resets minX to 0.
                    if ("redmi 6 pro".equals(NotchScreenHelper.getInstance().getDeviceModel())) {
                        minX = 0;
                    }
                }
            } else {
                // In portrait, x spans the full width and the rectangle limits y. With the re-get
                // flag, a rectangle in the bottom half caps maxY at its top and minY is 23 dp;
                // otherwise minY starts at its bottom. Without the flag, its height is reserved at
                // the top and the bottom.
                minX = 0;
                maxX = screenWidth;
                if (isReGet) {
                    if (rect.top > screenHeight / 2) {
                        minY = AppContextHolder.dpToPx(23);
                        maxY = rect.top;
                    } else {
                        minY = rect.bottom;
                        maxY = screenHeight;
                    }
                } else {
                    minY = rect.bottom - rect.top;
                    maxY = screenHeight - minY;
                }
            }
        }
    }

    /**
     * 悬浮球点击事件 点击悬浮球图标后悬浮球小红点/悬浮球效果解除
     */
    private void onFloatClick() {
        // Marks the user as having clicked, which sends later refreshFloatView calls through the
        // refreshTabHint path. The first matching case then chooses the target: custom notice,
        // task page, blessing bag, recharge, customer service, or the user centre. The bag case
        // and the default case also clear group unread records and team flags.
        UserSessionData.getUserBaseInfo().hasClick = true;

        // 自定义通知消息
        if (UserTipChecker.getInstance().shouldShowNewsTip() && FLAG_ON.equals(UserSessionData.getUserBaseInfo().is_custom)) {
            SdkNavigator.getInstance().openUserCenterFrame(activity);
            return;
        }


        // 新任务
        if (hasNewTask) {
            SdkNavigator.getInstance().openAccelerateWeb(AppManager.getInstance().getCurrentActivity());
            messageHintLeft.setVisibility(View.GONE);
            messageHintRight.setVisibility(View.GONE);
            // Stores the task id, so refreshFloatView treats it as already seen and drops the
            // badge.
            prefs.edit().putString("TASK_hINT_FLOATING", UserSessionData.getUserBaseInfo().task_addon.taskId).apply();
            hasNewTask = false;
        } else if (BlessingBagManager.getInstance().hasBags()) {
            blessingTips.onClick();
            BlessingBagManager.getInstance().openFirstBag(activity);
            clearGroupUnread();
            resetFlags();
        } else if (hasRechargeAct) {
            SdkNavigator.getInstance().openUserCenterFrame(activity);
            messageHintLeft.setVisibility(View.GONE);
            messageHintRight.setVisibility(View.GONE);
            hasRechargeAct = false;
        } else if (pendingCustomerMsgCount > 0 && hasNewCustomerMsg) {
            // The service page opens only outside cloud games. Neither branch changes badges or
            // flags.
            if (!CloudGameManager.isCloudGame()) {
                MarketJumpHelper.getInstance().openServiceUrl(activity, "7");
            }
        } else {
            SdkNavigator.getInstance().openUserCenterFrame(activity);
            clearGroupUnread();
            // 重置群未读状态
            resetFlags();
        }
    }

    /**
     * 重置群未读状态
     */
    private void resetFlags() {
        // Clears only the two team flags. Unread counts are cleared by clearGroupUnread.
        hasNewTeamActivity = false;
        hasNewTeamAnnouncement = false;

    }

    /**
     * 清除群聊未读记录
     */
    private void clearGroupUnread() {
        // Keys are the member id, gid and group tid joined with "$", followed by a suffix. The
        // writes reset the announcement flag, the unread amount and the someoneAitYou flag; the
        // gift key leaves out the tid. Example: mid 5, gid 9, tid 12 gives
        // "5$9$12unReadMessageAmount".
        YunXinBaseInfoBean instance = YunXinBaseInfoHolder.getInstance();
        String gid = UserSessionData.userBaseInfo.gid;
        SharedPreferences sharedPreferences = AppUtils2.getSharedPreferences();
        // 清空群公告更新提示
        sharedPreferences.edit().putBoolean(UserSessionData.userBaseInfo.member_data.mid + "$" + gid + "$" + instance.group_tid + "announcement", false).apply();
        // 清空普通消息未读提示
        sharedPreferences.edit().putInt(UserSessionData.userBaseInfo.member_data.mid + "$" + gid + "$" + instance.group_tid + "unReadMessageAmount", 0).apply();
        // 清除@消息记录
        sharedPreferences.edit().putBoolean(UserSessionData.userBaseInfo.member_data.mid + "$" + gid + "$" + instance.group_tid + "someoneAitYou", false).apply();
        // 重置送礼标识
        sharedPreferences.edit().putBoolean(UserSessionData.userBaseInfo.member_data.mid + "$" + gid + "showGift", false).apply();
        // The latest announcement text is saved per member and tid, but only when
        // StrUtilsSDK.allIsNotKong accepts it.
        if (StrUtilsSDK.allIsNotKong(instance.teamNoticeContent)) {
            sharedPreferences.edit().putString(UserSessionData.userBaseInfo.member_data.mid + "$" + instance.group_tid + "SAVE_teamAnnouncement_text", instance.teamNoticeContent).apply();
        }
    }


    /**
     * 绑定广告视图
     */
    private boolean bindAdViews() {
        // Same contract as bindHintViews: it returns true only when there is no ball. Each ad view
        // is looked up only when its field is null, so after clearAdViewRefs the next call binds
        // them all again on the current ball.
        try {
            if (floatingBall == null) return true;
            if (adLeftRoot == null)
                adLeftRoot = floatingBall.findViewById(R.id.rl_root_float_ad_left);
            if (adLeftDot == null)
                adLeftDot = floatingBall.findViewById(R.id.tv_float_ad_title_dot_left);
            if (adLeftTitle == null)
                adLeftTitle = floatingBall.findViewById(R.id.tv_float_ad_title_left);
            if (adLeftContainer == null)
                adLeftContainer = floatingBall.findViewById(R.id.rl_float_ad_left);
            if (adRightContainer == null)
                adRightContainer = floatingBall.findViewById(R.id.ll_float_ad_right);
            if (adLeftDesc == null)
                adLeftDesc = floatingBall.findViewById(R.id.tv_float_ad_desc_left);
            if (adLeftButton == null)
                adLeftButton = floatingBall.findViewById(R.id.btn_float_ad_left);
            if (adLeftIcon == null)
                adLeftIcon = floatingBall.findViewById(R.id.iv_float_ad_game_icon_left);
            if (adLeftSelect == null)
                adLeftSelect = floatingBall.findViewById(R.id.iv_float_ad_select_left);
            if (adLeftDelete == null)
                adLeftDelete = floatingBall.findViewById(R.id.iv_float_ad_delete_left);
            if (adLeftBackground == null)
                adLeftBackground = floatingBall.findViewById(R.id.tv_float_ad_round_background_left);

            if (adRightRoot == null)
                adRightRoot = floatingBall.findViewById(R.id.rl_root_float_ad_right);
            if (adRightDot == null)
                adRightDot = floatingBall.findViewById(R.id.tv_float_ad_title_dot_right);
            if (adRightTitle == null)
                adRightTitle = floatingBall.findViewById(R.id.tv_float_ad_title_right);
            if (adRightDesc == null)
                adRightDesc = floatingBall.findViewById(R.id.tv_float_ad_desc_right);
            if (adRightButton == null)
                adRightButton = floatingBall.findViewById(R.id.btn_float_ad_right);
            if (adRightIcon == null)
                adRightIcon = floatingBall.findViewById(R.id.iv_float_ad_game_icon_right);
            if (adRightSelect == null)
                adRightSelect = floatingBall.findViewById(R.id.iv_float_ad_select_right);
            if (adRightDelete == null)
                adRightDelete = floatingBall.findViewById(R.id.iv_float_ad_delete_right);
            if (adRightBackground == null)
                adRightBackground = floatingBall.findViewById(R.id.tv_float_ad_round_background_right);
            if (floatRootLayout == null)
                floatRootLayout = floatingBall.findViewById(R.id.rl_floating_view);

        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 绑定广告数据
     */
    private void bindAdContent(final SDKAdInfo sdkAdInfo) {
        // ad_extend is converted to JSON through Gson. A "jump_type" key marks an app jump, which
        // shows the select marker in the larger styles and makes onAdClick open the market. Title,
        // description, image and button text are each applied to both panels only when present.
        try {
            final boolean isAppJump;
            String jsonString = new Gson().toJson(sdkAdInfo.ad_extend);
            JSONObject jsonObject = new JSONObject(jsonString);
            isAppJump = jsonObject.has("jump_type");

            if (!ArrayUtils.isAllEmpty(new String[]{sdkAdInfo.getAd_show_title()})) {
                adLeftTitle.setText(sdkAdInfo.getAd_show_title());
                adRightTitle.setText(sdkAdInfo.getAd_show_title());
            }
            if (!ArrayUtils.isAllEmpty(new String[]{sdkAdInfo.getAd_description()})) {
                adLeftDesc.setText(sdkAdInfo.getAd_description());
                adRightDesc.setText(sdkAdInfo.getAd_description());
            }
            if (!ArrayUtils.isAllEmpty(new String[]{sdkAdInfo.getAd_image()})) {
                // Both icons load the same image through Glide, at 50 dp square.
                GlideImageLoader.loadUrl(activity, sdkAdInfo.getAd_image(), adLeftIcon, AppUtils2.dp2px(50), AppUtils2.dp2px(50));
                GlideImageLoader.loadUrl(activity, sdkAdInfo.getAd_image(), adRightIcon, AppUtils2.dp2px(50), AppUtils2.dp2px(50));
            }
            if (!ArrayUtils.isAllEmpty(new String[]{sdkAdInfo.getAd_button_content()})) {
                adLeftButton.setText(sdkAdInfo.getAd_button_content());
                adRightButton.setText(sdkAdInfo.getAd_button_content());
            }

            // 点击浮窗（不为广告部分）不会关闭广告
            floatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFloatClick();
                }
            });

            // The button and the container on each side all call onAdClick. It reports the click,
            // opens the market for app jumps, and closes the ad 200 ms later.
            adLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick(isAppJump, sdkAdInfo);


                }
            });
            adRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick(isAppJump, sdkAdInfo);
                }
            });
            adLeftContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick(isAppJump, sdkAdInfo);
                }
            });
            adRightContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick(isAppJump, sdkAdInfo);
                }
            });

            // The delete button closes the ad and snaps the ball, then schedules the fade 3 s
            // later.
            adLeftDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAdAndSnap();
                    handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000);
                }
            });

            adRightDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAdAndSnap();
                    handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000);
                }
            });


            // 广告显示类型布局规则
            layoutAdByType(isAppJump);

        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /*
        广告显示类型布局规则
     */
    private void layoutAdByType(boolean isAppJump) {
        // Only the panel, background and delete button on the side away from the edge are shown.
        // The style comes from pushAdInfo's show type: "1" has a small title, a dot and a button,
        // with the containers made unclickable; "2" has a title, description and icon and no
        // button; "3" has a large title and description only. In "2" and "3" the select marker
        // shows for app jumps. Any other type leaves the inner views as they were.
        if (isOnLeft) {
            adLeftRoot.setVisibility(View.VISIBLE);
            adRightRoot.setVisibility(View.GONE);

            adLeftBackground.setVisibility(View.VISIBLE);
            adRightBackground.setVisibility(View.GONE);

            adLeftDelete.setVisibility(View.VISIBLE);
            adRightDelete.setVisibility(View.GONE);
        } else {
            adLeftRoot.setVisibility(View.GONE);
            adRightRoot.setVisibility(View.VISIBLE);

            adLeftBackground.setVisibility(View.GONE);
            adRightBackground.setVisibility(View.VISIBLE);

            adLeftDelete.setVisibility(View.GONE);
            adRightDelete.setVisibility(View.VISIBLE);
        }
        switch (pushAdInfo.getAd_show_type()) {
            case "1":
                adLeftTitle.setTextSize(12);
                adRightTitle.setTextSize(12);
                adLeftContainer.setClickable(false);
                adRightContainer.setClickable(false);
                if (isOnLeft) {
                    // 左侧显示
                    adLeftTitle.setVisibility(View.VISIBLE);
                    adRightTitle.setVisibility(View.GONE);
                    adLeftDot.setVisibility(View.VISIBLE);
                    adRightDot.setVisibility(View.GONE);
                    adLeftDesc.setVisibility(View.GONE);
                    adRightDesc.setVisibility(View.GONE);
                    adLeftIcon.setVisibility(View.GONE);
                    adRightIcon.setVisibility(View.GONE);
                    adLeftSelect.setVisibility(View.GONE);
                    adRightSelect.setVisibility(View.GONE);
                    adLeftButton.setVisibility(View.VISIBLE);
                    adRightButton.setVisibility(View.GONE);
                } else {
                    // 右侧显示
                    adLeftTitle.setVisibility(View.GONE);
                    adRightTitle.setVisibility(View.VISIBLE);
                    adLeftDot.setVisibility(View.GONE);
                    adRightDot.setVisibility(View.VISIBLE);
                    adLeftDesc.setVisibility(View.GONE);
                    adRightDesc.setVisibility(View.GONE);
                    adLeftIcon.setVisibility(View.GONE);
                    adRightIcon.setVisibility(View.GONE);
                    adLeftSelect.setVisibility(View.GONE);
                    adRightSelect.setVisibility(View.GONE);
                    adLeftButton.setVisibility(View.GONE);
                    adRightButton.setVisibility(View.VISIBLE);
                }
                break;
            case "2":
                adLeftTitle.setTextSize(14);
                adRightTitle.setTextSize(14);
                adLeftDesc.setTextSize(10);
                adRightDesc.setTextSize(10);
                if (isOnLeft) {
                    adLeftTitle.setVisibility(View.VISIBLE);
                    adRightTitle.setVisibility(View.GONE);
                    adLeftDot.setVisibility(View.GONE);
                    adRightDot.setVisibility(View.GONE);
                    adLeftDesc.setVisibility(View.VISIBLE);
                    adRightDesc.setVisibility(View.GONE);
                    adLeftIcon.setVisibility(View.VISIBLE);
                    adRightIcon.setVisibility(View.GONE);
                    adLeftSelect.setVisibility(isAppJump ? View.VISIBLE : View.GONE);
                    adRightSelect.setVisibility(View.GONE);
                    adLeftButton.setVisibility(View.GONE);
                    adRightButton.setVisibility(View.GONE);
                } else {
                    adLeftTitle.setVisibility(View.GONE);
                    adRightTitle.setVisibility(View.VISIBLE);
                    adLeftDot.setVisibility(View.GONE);
                    adRightDot.setVisibility(View.GONE);
                    adLeftDesc.setVisibility(View.GONE);
                    adRightDesc.setVisibility(View.VISIBLE);
                    adLeftIcon.setVisibility(View.GONE);
                    adRightIcon.setVisibility(View.VISIBLE);
                    adLeftSelect.setVisibility(View.GONE);
                    adRightSelect.setVisibility(isAppJump ? View.VISIBLE : View.GONE);
                    adLeftButton.setVisibility(View.GONE);
                    adRightButton.setVisibility(View.GONE);
                }
                break;
            case "3":
                adLeftTitle.setTextSize(18);
                adRightTitle.setTextSize(18);
                adLeftDesc.setTextSize(12);
                adRightDesc.setTextSize(12);
                if (isOnLeft) {
                    adLeftTitle.setVisibility(View.VISIBLE);
                    adRightTitle.setVisibility(View.GONE);
                    adLeftDot.setVisibility(View.GONE);
                    adRightDot.setVisibility(View.GONE);
                    adLeftDesc.setVisibility(View.VISIBLE);
                    adRightDesc.setVisibility(View.GONE);
                    adLeftIcon.setVisibility(View.GONE);
                    adRightIcon.setVisibility(View.GONE);
                    adLeftSelect.setVisibility(isAppJump ? View.VISIBLE : View.GONE);
                    adRightSelect.setVisibility(View.GONE);
                    adLeftButton.setVisibility(View.GONE);
                    adRightButton.setVisibility(View.GONE);
                } else {
                    adLeftTitle.setVisibility(View.GONE);
                    adRightTitle.setVisibility(View.VISIBLE);
                    adLeftDot.setVisibility(View.GONE);
                    adRightDot.setVisibility(View.GONE);
                    adLeftDesc.setVisibility(View.GONE);
                    adRightDesc.setVisibility(View.VISIBLE);
                    adLeftIcon.setVisibility(View.GONE);
                    adRightIcon.setVisibility(View.GONE);
                    adLeftSelect.setVisibility(View.GONE);
                    adRightSelect.setVisibility(isAppJump ? View.VISIBLE : View.GONE);
                    adLeftButton.setVisibility(View.GONE);
                    adRightButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 关闭广告并重新贴边
     */
    private void hideAdAndSnap() {
        // Marks the ad dismissed so showAd stops rebinding, hides both panels and backgrounds,
        // then reloads x from the saved preference. Margins are restored and every ad view
        // reference is dropped at the end, so the delete buttons lose their bindings until
        // resetAdState and a new showAd run.
        adDismissed = true;
        if (adLeftRoot != null) {
            adLeftRoot.setVisibility(View.GONE);
        }
        if (adRightRoot != null) {
            adRightRoot.setVisibility(View.GONE);
        }
        // 隐藏广告背景图
        if (adLeftBackground != null) {
            adLeftBackground.setVisibility(View.GONE);
        }
        if (adRightBackground != null) {
            adRightBackground.setVisibility(View.GONE);
        }
        windowParams.x = prefs.getInt("FloatingView_x", 0);
        // Applies only when the saved x is on the right half and equals one of the two 5 dp edge
        // values. x is then recomputed from the right ad container's width; for example 1080 - 500
        // + 300 - 69 = 811 for a 500 px view, a 300 px container and 23 dp taken as 69 px.
        if (windowParams.x > AppUtils2.dp2px(16) && ((windowParams.x + floatingBall.getWidth()) > screenWidth / 2) && (windowParams.x == AppContextHolder.dpToPx(5) || windowParams.x == (screenWidth - floatingBall.getWidth() - AppUtils2.dp2px(5)))) {
            windowParams.x = screenWidth - floatingBall.getWidth() + adRightContainer.getWidth() - AppUtils2.dp2px(23);
        }
        windowManager.updateViewLayout(floatingBall, windowParams);

        restoreAdMargins();
        clearAdViewRefs();
    }

    /**
     * 临时隐藏广告视图
     */
    private void hideAdViewsTemporarily() {
        // INVISIBLE keeps the panels' space, so the wrap-content window does not resize during a
        // drag. MSG_REFRESH later calls showAd, whose layout step shows the correct side again
        // unless the ad was dismissed.
        if (adLeftRoot != null && adLeftRoot.getVisibility() == View.VISIBLE) {
            adLeftRoot.setVisibility(View.INVISIBLE);
        }
        if (adRightRoot != null && adRightRoot.getVisibility() == View.VISIBLE) {
            adRightRoot.setVisibility(View.INVISIBLE);
        }
        if (adLeftBackground != null && adLeftBackground.getVisibility() == View.VISIBLE) {
            adLeftBackground.setVisibility(View.INVISIBLE);
        }
        if (adRightBackground != null && adRightBackground.getVisibility() == View.VISIBLE) {
            adRightBackground.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports the jump first; only app-jump ads also open the market with the raw ad_extend_json.
     * If neither call throws, the ad closes 200 ms later on the main thread.
     */
    private void onAdClick(boolean isAppJump, SDKAdInfo sdkAdInfo) {
        try {
            SdkApiClient.getInstance().reportSdkAdJump(activity, sdkAdInfo.getAd_id());
            if (isAppJump) {
                MarketJumpHelper.getInstance().startMarketWithData(activity, sdkAdInfo.ad_extend_json.toString());
            }
            // 延迟0.2秒关闭广告
            AppUtils2.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideAdAndSnap();

                }
            }, 200);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }


    /**
     * True only while an ad is attached and shown: it has not been dismissed, ad data is present,
     * and the ball exists and is visible.
     */
    private boolean isFloatShowing() {
        return !adDismissed && pushAdInfo != null && floatingBall != null && floatingBall.getVisibility() == View.VISIBLE;
    }

    /**
     * 游戏横竖屏切换后更新浮窗位置
     */
    final void updateFloatPosition() {
        // Recomputes the screen size, then adjusts margins and x after orientation changes or ad
        // binding. When the left badge and the right ad panel are both visible, the body is pulled
        // left and the ad background pushed right by the same offset, starting from margins
        // captured the first time; otherwise the margins are restored. The x adjustment is posted
        // to the main thread and runs only while an ad is showing.
        screenWidth = DisplayUtil.getScreenWidth();
        screenHeight = DisplayUtil.getScreenHeight();
        if (isLandscape()) {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }
        if (messageHintLeft != null && messageHintLeft.getVisibility() == View.VISIBLE && adRightRoot != null && adRightRoot.getVisibility() == View.VISIBLE) {
            if (floatRootParams == null) {
                floatRootParams = (RelativeLayout.LayoutParams) floatRootLayout.getLayoutParams();
                floatRootMarginLeft = floatRootParams.leftMargin;
            }
            if (adRightBgParams == null) {
                adRightBgParams = (RelativeLayout.LayoutParams) adRightBackground.getLayoutParams();
                adRightBgMarginLeft = adRightBgParams.leftMargin;
            }
            // Offset is the badge width minus 20 dp. Example: a 90 px badge at density 3 gives 90
            // - 60 = 30, so a body margin of 100 becomes 70 and an ad margin of 40 becomes 70.
            int offset = messageHintLeft.getWidth() - AppUtils2.dp2px(20);
            floatRootParams.leftMargin = floatRootMarginLeft - offset;
            adRightBgParams.leftMargin = adRightBgMarginLeft + offset;
            floatRootLayout.setLayoutParams(floatRootParams);
            adRightBackground.setLayoutParams(adRightBgParams);
        } else {
            restoreAdMargins();
        }

        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // x is first set to 0 or screenWidth from the side. The test then sends the right
                // side to screenWidth minus the view width minus 5 dp and the left side to 5 dp.
                // Example: width 1080, view 400, density 3 gives 665 on the right and 15 on the
                // left.
                if (SuspensionManager.getInstance().isFloatShowing() && SuspensionManager.getInstance().windowParams != null) {
                    if (SuspensionManager.getInstance().isOnLeft) {
                        SuspensionManager.getInstance().windowParams.x = 0;
                    } else {
                        SuspensionManager.getInstance().windowParams.x = SuspensionManager.getInstance().screenWidth;
                    }
                    if ((SuspensionManager.getInstance().windowParams.x > AppUtils2.dp2px(16)) && (SuspensionManager.getInstance().windowParams.x + floatingBall.getWidth()) > (screenWidth / 2)) {
                        SuspensionManager.getInstance().windowParams.x = screenWidth - floatingBall.getWidth() - AppUtils2.dp2px(5);
                    } else {
                        SuspensionManager.getInstance().windowParams.x = AppContextHolder.dpToPx(5);
                    }
                    // updateViewLayout throws for a view that is not attached to the window
                    // manager, so the update runs only for an attached ball, or on devices below
                    // API 19, where isAttachedToWindow is not available.
                    if (Build.VERSION.SDK_INT < 19 || floatingBall.isAttachedToWindow()) {
                        SuspensionManager.getInstance().windowManager.updateViewLayout(SuspensionManager.getInstance().floatingBall, SuspensionManager.getInstance().windowParams);
                    }
                }
            }
        });
    }

    /**
     * 恢复广告边距
     */
    private void restoreAdMargins() {
        // Does nothing until both margins have been captured and all four references exist. A
        // stored margin of 0 also skips the restore, because 0 is the value meaning not captured.
        if (floatRootParams != null && adRightBgParams != null && floatRootLayout != null && adRightBackground != null) {
            if (floatRootMarginLeft == 0 || adRightBgMarginLeft == 0) {
                return;
            }
            floatRootParams.leftMargin = floatRootMarginLeft;
            adRightBgParams.leftMargin = adRightBgMarginLeft;
            floatRootLayout.setLayoutParams(floatRootParams);
            adRightBackground.setLayoutParams(adRightBgParams);
        }
    }

    /**
     * 清空广告视图引用
     */
    private void clearAdViewRefs() {
        // Drops every ad view reference, including floatRootLayout, so the next bindAdViews finds
        // them on the current ball. The captured LayoutParams and margins are kept; resetAdState
        // clears those.
        adLeftRoot = null;
        adRightRoot = null;
        adLeftDot = null;
        adRightDot = null;
        adLeftTitle = null;
        adRightTitle = null;
        adLeftContainer = null;
        adRightContainer = null;
        adLeftDesc = null;
        adRightDesc = null;
        adLeftButton = null;
        adRightButton = null;
        adLeftIcon = null;
        adRightIcon = null;
        adLeftSelect = null;
        adRightSelect = null;
        adLeftDelete = null;
        adRightDelete = null;
        adLeftBackground = null;
        adRightBackground = null;
        floatRootLayout = null;
    }


    /**
     * 请求广告数据
     */
    private void requestPushAd(Activity context) {
        // When errorno is 0, the ad is stored, shown and followed by a posted position update. Any
        // other code only schedules the fade in 3 s. Parse failures are logged, and no fade is
        // scheduled in that case.
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().getUserPushAd(context, new RequestHelper(), false, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String s) {
                try {
                    JSONObject errorObject = new JSONObject(s);
                    int error = errorObject.getInt("errorno");
                    if (error == 0) {
                        pushAdInfo = JsonParser.fromJson(errorObject.get("sdkPushAdInfo").toString(), SDKAdInfo.class);
                        showAd(pushAdInfo);
                        AppUtils2.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                updateFloatPosition();
                            }
                        });
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000);
                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * SYSTEM_ALERT_WINDOW监测
     */
    private boolean hasOverlayPermission(Context context) {
        // The check depends on the API level. Below 19 permission is assumed. From 19 to 22 the
        // app op is read through reflection on Context and AppOpsManager, and any reflection
        // failure returns false. From 23 to 25 canDrawOverlays alone decides. From 26, either
        // canDrawOverlays or an allowed app op is enough.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 19) {
            return true;
        } else if (sdkInt < 23) {
            try {
                Class clsContext = Class.forName("android.content.Context");
                Field field = clsContext.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);
                Object object = field.get(clsContext);
                if (!(object instanceof String)) {
                    return false;
                }
                String strAppOps = (String) object;
                Object objAppOps = clsContext.getMethod("getSystemService", String.class).invoke(context, strAppOps);
                Class clsAppOps = Class.forName("android.app.AppOpsManager");
                Field field2 = clsAppOps.getDeclaredField("MODE_ALLOWED");
                field2.setAccessible(true);
                Method method = clsAppOps.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                int result = (Integer) method.invoke(objAppOps, 24, Binder.getCallingUid(), context.getPackageName());
                return result == field2.getInt(clsAppOps);
            } catch (Exception ignore) {
                return false;
            }
        } else if (sdkInt >= 26) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return false;
            }
            int checkOpNoThrow = appOpsManager.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
            return Settings.canDrawOverlays(context) || checkOpNoThrow == AppOpsManager.MODE_ALLOWED;
        } else {
            return Settings.canDrawOverlays(context);
        }
    }

    public void hideFloat() {
        if (floatingBall != null) {
            // Hides the ball without detaching it. The window stays added, and showFloat later
            // makes the view visible again.
            AppContextHolder.getMainHandler().post(() -> floatingBall.setVisibility(View.GONE));
        }
    }

    /**
     * 刷新悬浮球
     */
    public void refreshFloatView(final boolean isNeedHint) {
        // All the work runs in a main-thread post, so the try here only guards posting. Order:
        // bind the badge views and stop if there is no ball, reset the body and bag panels, detect
        // a new task, clear the per-pass flags, then pick a badge. A guest upgrade overrides every
        // other hint with the first-recharge badge and the gift icon. Otherwise, a user who has
        // clicked gets refreshTabHint, or no badge when isNeedHint is false, and
        // refreshMessageHint runs after it.
        try {
            AppUtils2.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (bindHintViews()) {
                        return;
                    }
                    normalFloatRoot.setVisibility(View.VISIBLE);
                    blessingTips.setVisibility(View.GONE);
                    // The new-task flag changes only when the server reports a task; otherwise it
                    // keeps its last value.
                    if (UserSessionData.getUserBaseInfo().task_addon != null && FLAG_ON.equals(UserSessionData.getUserBaseInfo().task_addon.isHaveTask)) {
                        String oldTaskId = prefs.getString("TASK_hINT_FLOATING", "noTask");
                        if (!oldTaskId.equals(UserSessionData.getUserBaseInfo().task_addon.taskId)) {
                            hasNewTask = true;
                        } else {
                            hasNewTask = false;
                        }
                    }
                    hasNewCustomerMsg = false;
                    showingCount = false;
                    // 角标显示
                    if (GuestUpgradeManager.getInstance().isUpgrading()) {
                        // Saved once, so repeated refreshes during the upgrade keep the icon from
                        // before the swap rather than the gift icon.
                        if (originalIcon == null) {
                            originalIcon = floatIcon.getDrawable();
                        }
                        setHintIcons(messageHintLeft, R.drawable.x7_iv_first_recharge, messageHintRight, R.drawable.x7_iv_first_recharge);
                        floatIcon.setImageResource(R.drawable.x7_icon_gift);
                        prefs.edit().putInt("selectTab", TAB_RECHARGE).apply();
                    } else {
                        if (originalIcon != null) {
                            floatIcon.setImageDrawable(originalIcon);
                            originalIcon = null;
                        }
                        if (UserSessionData.getUserBaseInfo().hasClick) {
                            // 是否需要显示 tips信息
                            if (isNeedHint) {
                                // 刷新 Tab 提示
                                refreshTabHint();
                            } else {
                                // 隐藏提示图标
                                setHintIcons(messageHintLeft, 0, messageHintRight, 0);
                                messageHintRight.setVisibility(View.GONE);
                                messageHintLeft.setVisibility(View.GONE);
                                return;
                            }
                        }
                        // 刷新悬浮球主体显示类型
                        refreshMessageHint();
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.logError("updateFloatView()出错:" + LogUtils.getStackTraceString(e));
        }
    }

    /**
     * 设置activity
     */
    public void setActivity(Activity mActivity) {
        // showFloat overwrites this with AppManager's current activity whenever it runs.
        this.activity = mActivity;
    }

    /**
     * 显示浮窗
     */
    public void showFloat(final boolean isAllowShowFloat, final boolean isSpeedUpMode, final boolean needShowHint) {
        // Takes the current activity from AppManager first. It stops if the server disallows the
        // ball, and removes the ball if the user hid it. On the UI thread a missing ball is built
        // and attached a second later by MSG_INIT; an existing ball is re-added with the new token
        // when there is no overlay permission. Then hints refresh and, unless the speed notice
        // blocks it, the cached ad is shown and the position updated.
        activity = AppManager.getInstance().getCurrentActivity();
        if (!isAllowShowFloat) {//从接口检查参数
            return;
        }
        if (!prefs.getBoolean(KEY_SHOW_SUSPENSION, true)) {//根据用户操作检查隐藏缓存
            removeFloat();
            return;
        }
        // runOnUiThread runs the block at once when called on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatingBall == null) {
                    createFloatingBall(isSpeedUpMode, needShowHint);
                } else {
                    if (!hasOverlayPermission(activity)) {
                        if (windowManager == null) {
                            initWindowParams();
                        }
                        // 防止重复添加 View 报错 java.lang.IllegalStateException: View has already been added to the window manager
                        try {
                            // Removal comes first, so the later addView never sees the view
                            // already attached. Failures are ignored because the view may not be
                            // attached at all.
                            windowManager.removeView(floatingBall);
                        } catch (Exception ignore) {
                        }
                        // A panel window is tied to an activity window, so the params get the
                        // current activity's token before the view is re-added.
                        if (windowParams.token != activity.getWindow().getDecorView().getWindowToken()) {
                            windowParams.token = activity.getWindow().getDecorView().getWindowToken();
                        }
                        try {
                            windowManager.addView(floatingBall, windowParams);
                        } catch (Exception e) {
                            LogUtils.logError(LogUtils.getStackTraceString(e));
                        }
                    }
                    floatingBall.setVisibility(View.VISIBLE);
                }
            }
        });
        // refreshFloatView posts its work to the main thread, so it runs after the block above
        // whether that block ran inline or was posted.
        refreshFloatView(needShowHint);
        if (!isSpeedUpMode || !hasSpeedNotice) {
            // 展示广告浮层
            showAd(pushAdInfo);
            if (windowParams != null) {
                AppUtils2.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateFloatPosition();
                    }
                });
            }
        }
    }

    /**
     * 移除浮窗
     */
    public void removeFloat() {
        // Cancels the pending attach and fade, detaches the view if it is attached, and nulls
        // floatingBall so the next showFloat builds a new one. If removeView throws, floatingBall
        // is kept. Badge view references are not cleared here; setFloatingBall(null) clears them.
        if (handler != null) {
            handler.removeMessages(MSG_INIT);
            handler.removeMessages(MSG_AUTO_HIDE);//取消自动隐藏消息
        }
        if (windowManager != null && floatingBall != null) {
            try {
                if (Build.VERSION.SDK_INT >= 19) {
                    if (floatingBall.isAttachedToWindow()) {
                        windowManager.removeView(floatingBall);
                    }
                } else {
                    windowManager.removeView(floatingBall);
                }
                floatingBall = null;
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * 显示悬浮球隐藏提示框
     */
    protected void showHideDialog(int x, int y, Activity context) {
        // Called on every move event. The dialog is created once per drag, styled green inside the
        // hot zone and white outside, and shown if it is not already showing.
        if (context.isFinishing()) return;

        // 初始化 View
        if (hideDialog == null) {
            hideDialog = new X7HideDialog(context, R.style.X7HideDialog);
        }
        if (isInHotZone(x, y)) {
            hideDialog.setGreenStyle();
            // sideState gains "true" on entering the zone and "false" on leaving it; repeated
            // moves on the same side append nothing. Once it holds both values in either order it
            // is emptied, for example "" becomes "true", then "truefalse", then "".
            if ("".equals(sideState) || "false".equals(sideState)) {
                sideState = sideState + "true";
            }
        } else {
            hideDialog.setWhiteStyle();
            if ("".equals(sideState) || "true".equals(sideState)) {
                sideState = sideState + "false";
            }
        }
        if (!StrUtilsSDK.isExitEmptyParameter(sideState) && sideState.contains("truefalse") || !StrUtilsSDK.isExitEmptyParameter(sideState) && sideState.contains("falsetrue")) {
            sideState = "";
        }
        if (hideDialog != null && !hideDialog.isShowing()) {
            hideDialog.show();
        }
    }


    /**
     * web 端隐藏悬浮球时的提示弹窗
     */
    protected void showSuspensionHintWeb(Activity context, final int x, final int y) {
        // Confirm snaps the ball to the release point, removes it and turns the show flag off;
        // unlike showSuspensionHint it does not re-arm shake detection or send the cloud-game
        // message. Cancel only snaps. setCancelable(false) means the back key does not close the
        // dialog, so one of the two buttons has to be used.
        SuspensionHintForWebDialog mDialog = new SuspensionHintForWebDialog(context, R.style.X7FloatDialog) {
            @Override
            public void ensureClick() {
                // 加速模式下调整提示条的位置
                if (isSpeedUpMode) {
                    snapSpeedHint(x);
                }
                moveFloatTo(x, y);
                //隐藏悬浮窗
                getInstance().removeFloat();
                if (isFloatShowing()) {
                    // 关闭广告
                    hideAdAndSnap();
                }
                AppManager.getInstance().getPrefs().edit().putBoolean(KEY_SHOW_SUSPENSION, false).apply();
            }

            @Override
            public void cancelClick() {
                if (isSpeedUpMode) {
                    snapSpeedHint(x);
                }
                moveFloatTo(x, y);
            }
        };
        mDialog.setCancelable(false);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 显示悬浮球隐藏提示框
     */
    protected void showSuspensionHint(Activity context, final int x, final int y) {
        // Confirm follows the same path as the immediate hide in the touch handler: snap, remove,
        // turn the show flag off, re-arm shake detection so a shake brings the ball back, and send
        // a msg_type 2 message to the cloud game when the user is logged in. Cancel only snaps.
        SuspensionHintDialog mDialog = new SuspensionHintDialog(context, R.style.X7FloatDialog) {
            @Override
            public void sureClick() {
                // 加速模式下调整提示条的位置
                if (isSpeedUpMode) {
                    snapSpeedHint(x);
                }
                moveFloatTo(x, y);
                //隐藏悬浮窗
                getInstance().removeFloat();
                if (isFloatShowing()) {
                    hideAdAndSnap();
                }
                AppManager.getInstance().getPrefs().edit().putBoolean(KEY_SHOW_SUSPENSION, false).apply();
                // 注册摇一摇监听
                ShakeDetector.getInstance().register();
                if (CloudGameManager.isUserLoggedIn()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("msg_type", 2);
                        CloudGameManager.sendAppMessage(SuspensionManager.this.activity, SuspensionManager.this.activity.getPackageName(), jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.logError(LogUtils.getStackTraceString(e));
                    }
                }
            }

            @Override
            public void cancelClick() {
                if (isSpeedUpMode) {
                    snapSpeedHint(x);
                }
                moveFloatTo(x, y);
            }
        };
        mDialog.setCancelable(false);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /*
        主Handler
    */
    class FloatHandler extends Handler {
        /**
         * The manager this handler belongs to; handleMessage reads its activity.
         */
        SuspensionManager owner;

        FloatHandler(SuspensionManager clss) {
            owner = clss;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_INIT builds the params and bounds on the handler's thread, then queues two
            // UI-thread blocks in order: remove the view, then add it, so a view still attached
            // from an earlier pass is detached first. The add is skipped for a finishing activity,
            // and the touch listener is set right after it.
            switch (msg.what) {
                case MSG_INIT:
                    // 初始化窗口参数
                    initWindowParams();
                    loadNotchRects();
                    // 开始显示
                    try {
                        owner.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    windowManager.removeView(floatingBall);
                                } catch (Exception ex) {
                                    LogUtils.logError(ex.toString());
                                }
                            }
                        });
                    } catch (Exception ignore) {

                    }
                    try {
                        // 向窗口管理器(windowsManager)添加悬浮窗
                        owner.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (owner.activity.isFinishing()) return;
                                windowManager.addView(floatingBall, windowParams);
                                setTouchListener();
                                if (!isSpeedUpMode || !hasSpeedNotice) {
                                    // 添加到窗口之后再更新位置
                                    AppUtils2.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateFloatPosition();
                                        }
                                    });
                                }
                            }
                        });

                    } catch (Exception e) {
                        LogUtils.logError(LogUtils.getStackTraceString(e));
                    }
                    break;
                case MSG_REFRESH:
                    // After a snap, shows the current badge kind on the new side, rebinds the ad
                    // for that side and posts a position update. The fade is scheduled only when
                    // no ad is showing, so a ball with an ad stays fully opaque.
                    if (showingCount) {
                        showCountHint();
                    } else {
                        if (isOnLeft) {
                            messageHintLeft.setVisibility(View.GONE);
                            messageHintRight.setVisibility(View.VISIBLE);
                        } else {
                            messageHintLeft.setVisibility(View.VISIBLE);
                            messageHintRight.setVisibility(View.GONE);
                        }
                        hintTextLeft.setVisibility(View.GONE);
                        hintTextRight.setVisibility(View.GONE);
                    }
                    showAd(pushAdInfo);
                    AppUtils2.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateFloatPosition();
                        }
                    });
                    if (!isFloatShowing()) {
                        handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000);
                    }
                    break;
                case MSG_AUTO_HIDE:
                    animateToEdge();
                    break;
                default:
                    break;
            }
        }
    }

    public View getFloatView() {
        return floatingBall;
    }

    /**
     * Passing null also clears the badge references. bindHintViews looks them up only when all
     * four are null, so the next ball's views get bound.
     */
    public void setFloatingBall(X7FloatingBall floatingBall) {
        this.floatingBall = floatingBall;
        if (floatingBall == null) {
            // 请及时将这些 ImageView 设为 null 避免重新显示悬浮球时,找不到控件
            messageHintRight = null;
            messageHintLeft = null;
            hintTextLeft = null;
            hintTextRight = null;
        }
    }

    /**
     * Screen size in pixels. initScreenSize, moveFloatTo and updateFloatPosition store it in
     * landscape order when needed; snapSpeedHint and animateToEdge store the raw display values.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * 显示广告信息
     */
    public void showAd(final SDKAdInfo adInfo) {
        // Posted to the main thread. It skips when the ad has been dismissed, when the ad is null,
        // or when there is no ball, then binds content and side layout. layoutAdByType reads the
        // show type from pushAdInfo, so callers pass that same ad.
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adDismissed) return;
                    if (null == adInfo) return;
                    if (bindAdViews()) {
                        return;
                    }
                    bindAdContent(adInfo);
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 重置广告展示主状态
     */
    public void resetAdState() {
        // Prepares for a new ad. On the right edge, x is first set to the screen width minus the
        // body width minus 5 dp, without pushing the change to the window. The dismissed flag,
        // captured margins and params, and the ad data are then cleared, and the view references
        // are dropped.
        if (!isOnLeft && floatRootLayout != null) {
            windowParams.x = screenWidth - floatRootLayout.getWidth() - AppUtils2.dp2px(5);
        }
        adDismissed = false;
        floatRootMarginLeft = 0;
        adRightBgMarginLeft = 0;
        floatRootParams = null;
        adRightBgParams = null;
        pushAdInfo = null;
        clearAdViewRefs();
    }

    /**
     * Acts only when selectedLineIndex is "0" or "1", each with its own badge and a separate image
     * when the session is valid. Both branches consume the trigger by resetting the index to "-1"
     * and the cloud-game user id to empty, set the gift tab and the new recharge activity flag,
     * and set hasRechargeAct for the next click. Any other value returns with no changes.
     */
    public void showRechargeHint() {
        try {
            boolean isShowRecharge = false;
            if ("0".equals(AppManager.getInstance().selectedLineIndex)) {
                if (AppManager.getInstance().isSessionValid) {
                    messageHintLeft.setImageResource(R.drawable.x7_new_reward_tw);
                    messageHintRight.setImageResource(R.drawable.x7_new_reward_tw);
                } else {
                    messageHintLeft.setImageResource(R.drawable.x7_new_reward);
                    messageHintRight.setImageResource(R.drawable.x7_new_reward);
                }
                AppManager.getInstance().selectedLineIndex = "-1";
                AppManager.getInstance().cloudGameUserId = "";
                prefs.edit().putInt("selectTab", TAB_GIFT).apply();
                prefs.edit().putBoolean("isNewRechargeActivity", true).apply();
                isShowRecharge = true;
            } else if ("1".equals(AppManager.getInstance().selectedLineIndex)) {
                if (AppManager.getInstance().isSessionValid) {
                    messageHintLeft.setImageResource(R.drawable.x7_new_recharge_act_tw);
                    messageHintRight.setImageResource(R.drawable.x7_new_recharge_act_tw);
                } else {
                    messageHintLeft.setImageResource(R.drawable.x7_new_recharge_act);
                    messageHintRight.setImageResource(R.drawable.x7_new_recharge_act);
                }
                AppManager.getInstance().selectedLineIndex = "-1";
                AppManager.getInstance().cloudGameUserId = "";
                prefs.edit().putInt("selectTab", TAB_GIFT).apply();
                prefs.edit().putBoolean("isNewRechargeActivity", true).apply();
                isShowRecharge = true;

            } else {
                return;
            }
            hasRechargeAct = isShowRecharge;
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

}
