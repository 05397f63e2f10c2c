/*
 * Runs a sidebar screen with four tabs (message, gift, voucher and user center) whose panels are
 * created on first use and swapped inside the pager container through the PanelManager from
 * getPanel(). onCreate restores the last tab from prefs, or forces the user-center tab while a
 * guest upgrade runs. selectTab hides every panel before it adds or re-shows the chosen one, and
 * tab clicks save the choice under "selectTab". bindViews wires the views, lays them out by side
 * and orientation, adds a floating button, and starts two requests: one stores a recharge-activity
 * flag in prefs, the other feeds invite state to SidebarManager. Activity results, frame results
 * and EventBus events lead back into selectTab or into panel refreshes.
 */
package com.weldania.smsdk.frames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.manager.ContentLayoutManager;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.BaseFragment;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.event.HomepageFrameTabPositionEvent;
import com.weldania.smsdk.bean.event.SendBlessingBagEvent;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.framekit.panel.Panel;
import com.weldania.smsdk.framekit.panel.PanelManager;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.manager.YunXinBaseInfoHolder;
import com.weldania.smsdk.myview.AccelerateLinearLayout;
import com.weldania.smsdk.panels.GiftTabFragment;
import com.weldania.smsdk.panels.GuestPersonCenterFragment;
import com.weldania.smsdk.panels.MessageAndTeamPanel;
import com.weldania.smsdk.panels.PersonCenterPanel;
import com.weldania.smsdk.panels.VoucherFragment;
import com.weldania.smsdk.utils.ImageLoader;
import com.weldania.smsdk.utils.MiuiUtils;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SidebarManager;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.UserTipChecker;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.floatwindow.FloatWindowManager;
import com.weldania.smsdk.utils.floatwindow.OverlayPermission;
import com.weldania.smsdk.utils.http.SdkApiClient;
import com.weldania.smsdk.utils.netRequest.SdkApiRequest;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.x7market.component_base.SdkManager;

import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 个人中心Frame
 */
public class UserCenterFrame extends SidebarFrameActivity implements View.OnClickListener {
    /**
     * Tab indexes shared by selectTab, ensurePanelCreated and the persisted "selectTab" pref.
     * Valid values are 0 to 3, and 0 (message) is the default when nothing has been saved.
     */
    public static final int TAB_MESSAGE = 0;
    public static final int TAB_GIFT = 1;
    public static final int TAB_VOUCHER = 2;
    public static final int TAB_USER_CENTER = 3;
    private static final int ANIM_DURATION_MS = 500;
    /**
     * REQUEST_REFRESH is matched in two ways in onActivityResultToFrame. A result code equal to 18
     * refreshes the gift lists, while RESULT_OK switches to the message tab.
     */
    private static final int REQUEST_REFRESH = 18;
    private static final int REQUEST_FLOAT_WINDOW_PERMISSION = 19;
    /**
     * Stays -1 until the first selectTab. The click listener compares against it, so tapping the
     * tab that is already active does not reload its panel.
     */
    private int currentTab = -1;
    /**
     * Static, so a value set through setShouldRefresh is shared by every instance of this frame.
     */
    private static boolean shouldRefresh = false;
    private int tabContainerId;
    private int pagerViewId;
    private FrameLayout pagerContainer;
    private LinearLayout tabContainer;
    private View messageTab, giftTab, voucherTab, userCenterTab;
    private ImageView messageUnreadIcon, giftUnreadIcon, voucherUnreadIcon, userUnreadIcon;
    private LinearLayout userUnreadLayout;
    private RelativeLayout.LayoutParams floatingParams;
    private MessageAndTeamPanel messagePanel;
    private GiftTabFragment giftPanel;
    private VoucherFragment voucherPanel;
    private BaseFragment personCenterPanel;
    private AlphaAnimation fadeAnimation;
    private RelativeLayout contentLayout, userCentreLayout;
    /**
     * The tab the user last settled on. rebuildPersonCenterPanel reads it to decide whether the
     * user-center tab must be reopened after its panel is rebuilt.
     */
    private int lastSelectedTab;
    /**
     * Compared against resultCode, not requestCode, in onActivityResultToFrame, while
     * REQUEST_PERSON_CENTER is compared against requestCode.
     */
    private int REQUEST_MESSAGE_DETAIL = 5143;
    private int REQUEST_PERSON_CENTER = 5;
    /**
     * Set before the blessing-bag request and cleared in both the success and the failure
     * callback. Events that arrive while a request is in flight are dropped.
     */
    private boolean isSendingBlessing = false;
    /**
     * Kept so onDestroy can unregister the listener when the guest upgrade never finished while
     * this frame was alive. It is null otherwise.
     */
    private GuestUpgradeManager.UpgradeCallback upgradeCallback;
    public String tabSide;

    /**
     * Stores "isHaveRechargeActivity" in prefs. For example, code 200 with "1" stores true, code
     * 200 with "0" stores false, and any other code stores false. If the key is missing, getString
     * throws, the exception is logged and the stored value is left unchanged. The same happens
     * when the StringUtils.isAllNotEmpty check fails.
     */
    private void fetchRechargeActivityFlag() {
        // onSuccess is left empty because the work needs the HTTP code, which only
        // onSuccessForJava receives.
        SdkApiClient.getInstance().hasRechargeActivity(new RequestHelper(), true,new HttpCallback() {
            @Override
            public void onSuccess(Call call, String json) {

            }

            @Override
            public void onSuccessForJava(Call call,int code, String json) {
                try {
                    super.onSuccessForJava(call,code, json);
                    JSONObject jsonObject = new JSONObject(json);
                    if (code == 200) {
                        if (StringUtils.isAllNotEmpty(new String[]{jsonObject.getString("isHaveRechargeActivity")})){
                            if ("1".equals(jsonObject.getString("isHaveRechargeActivity"))){
                                prefs.edit().putBoolean("isHaveRechargeActivity",true).apply();
                            }else{
                                prefs.edit().putBoolean("isHaveRechargeActivity",false).apply();
                            }
                        }
                    } else {
                        prefs.edit().putBoolean("isHaveRechargeActivity",false).apply();
                    }
                }catch (Exception e){
                    LogUtils.e(LogUtils.getStackTrace(e));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created in setupFloatingButton, moved by updateFloatingSide and shut down in onDestroy. It
     * stays null if construction failed, and every user checks for that.
     */
    private AccelerateLinearLayout floatingButton;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_user_center_sdk;
    }

    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

    /**
     * While a guest upgrade is in progress the saved tab is ignored, so the guest variant of the
     * person center opens. Registration with EventBus is paired with the unregister call in
     * onDestroy.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        if (GuestUpgradeManager.getInstance().isUpgrading()) {
            lastSelectedTab = TAB_USER_CENTER;
        } else {
            // 读取上次选中的 tab，默认为消息tab
            lastSelectedTab = prefs.getInt("selectTab", TAB_MESSAGE);
        }

        selectTab(lastSelectedTab);
        EventBus.getDefault().register(this);//注册

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // These ids are kept as ints because the RelativeLayout rules in onLandscapeLayout and the
        // addPanelWithTag calls need ids, not views.
        tabContainerId = R.id.tab_container;
        pagerViewId = R.id.mpager;
        pagerContainer = findViewById2(R.id.mpager);
        userCentreLayout = findViewById2(R.id.rl_user_centre);
        userUnreadLayout = findViewById2(R.id.ll_user_centre_unread);
        tabContainer = findViewById2(R.id.tab_container);
        messageTab = findViewById2(R.id.tab_message);
        giftTab = findViewById2(R.id.tab_gift);
        voucherTab = findViewById2(R.id.tab_voucher);
        userCenterTab = findViewById2(R.id.tab_user_center);
        messageUnreadIcon = findViewById2(R.id.iv_message_unread);
        giftUnreadIcon = findViewById2(R.id.iv_gift_unread);
        userUnreadIcon = findViewById2(R.id.iv_user_unread);
        voucherUnreadIcon = findViewById2(R.id.iv_voucher_unread);
        contentLayout = findViewById2(R.id.rl_content);
        messageTabBg = findViewById2(R.id.tab_message_bg_iv);
        userCenterTabBg = findViewById2(R.id.tab_user_center_bg_iv);
        contentLayout = findViewById2(R.id.rl_content);

        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(ANIM_DURATION_MS);
        tabSide = defaultSide;
        // The side convention here is -1 for "LEFT" and 1 for anything else. onLandscapeLayout,
        // onPortraitLayout and updateFloatingSide all use it, so "RIGHT" gives 1: tabs at the
        // right edge and the pager to their left.
        int side = "LEFT".equals(defaultSide) ? -1 : 1;
        // This runs before setupFloatingButton, so on this first pass updateFloatingSide finds
        // floatingButton null and returns early. The button gets its side from setupFloatingButton
        // instead.
        onLandscapeLayout(side);
        // Badges are not turned on during a guest upgrade. selectTab only ever hides them.
        if (!GuestUpgradeManager.getInstance().isUpgrading()) {
            refreshUnreadBadges();
        }

        setupFloatingButton();
        requestInviteState();

        // 获取用户是否有充值活动
        fetchRechargeActivityFlag();

        // The static default margin is 50dp in landscape and 0 in portrait. It is fixed from the
        // orientation at bind time.
        if (getResources2().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            ContentLayoutManager.defaultMargin = AppContextHolder.dpToPx(50);
        else
            ContentLayoutManager.defaultMargin = 0;
        // In landscape the drawer width is the root width minus 350dp. For example, a 2000px root
        // at density 3 gives 2000 - 1050 = 950px. In portrait it is a fixed 67dp.
        ContentLayoutManager.setSizeProvider(new ContentLayoutManager.SizeProvider() {
            @Override
            public int getDrawerWidth(Context context) {
                return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? getRootWidth() - AppContextHolder.dpToPx(350) : AppContextHolder.dpToPx(67);
            }

            @Override
            public int getScreenWidth(Context context) {
                return AppContextHolder.getScreenHeight();
            }
        });
        // The listener waits for the upgrade to end, then rebuilds the person-center panel so the
        // regular panel replaces the guest one. It then unregisters itself and clears the field,
        // so onDestroy does not unregister it a second time.
        if (GuestUpgradeManager.getInstance().isUpgrading()) {
            GuestUpgradeManager.getInstance().toggleListener(true, upgradeCallback = new GuestUpgradeManager.UpgradeCallback() {
                @Override
                public void onUpgradeChanged(boolean isUpgrading, String info) {
                    if (!isUpgrading) {
                        rebuildPersonCenterPanel();
                        GuestUpgradeManager.getInstance().toggleListener(false, this);
                        upgradeCallback = null;
                    }
                }
            });
        }
        AppContextHolder.getPreferences().edit().putString("app_type", "sdk").apply();
        int loginTimes = AppContextHolder.getPreferences().getInt("login_times", 0);
        boolean floatWindowMode = AppContextHolder.getPreferences().getBoolean("float_window_mode_turn_on", false);
// 登录三次且还没选择过的时候才有可能跳出弹窗
        FloatWindowManager.getInstance().notifyObservers();
        if (loginTimes == 3 && !floatWindowMode && !FloatWindowManager.getInstance().getUserChoiceMade() && FloatWindowManager.getInstance().isFloatWindowAvailable()) {
            FloatWindowManager.getInstance().showOpenModeDialog(getActivity());
        }

        // In portrait, the message tab gets the left-corner drawable only on the right side, and
        // the user-center tab gets the corner drawable only on the left side. Landscape uses the
        // plain background for both. This matches the mapping in onPortraitLayout.
        boolean isLeft = "LEFT".equals(defaultSide);

        messageTabBg.setBackgroundResource(!isLandscape() && !isLeft ? R.drawable.x7_user_radiobutton_left_corner_10_bg : R.drawable.x7_user_radiobutton_bg);
        userCenterTabBg.setBackgroundResource(!isLandscape() && isLeft ? R.drawable.x7_user_radiobutton_corner_10_bg : R.drawable.x7_user_radiobutton_bg);
    }

    /**
     * The panel is removed and nulled so the next ensurePanelCreated picks
     * GuestPersonCenterFragment or PersonCenterPanel again from the current upgrade state.
     * Reselecting is deferred through postDelayed and happens only when the user-center tab was
     * the last one selected.
     */
    public void rebuildPersonCenterPanel() {
        getPanel().removePanel(personCenterPanel);
        personCenterPanel = null;
        if (lastSelectedTab == TAB_USER_CENTER) {
            AppContextHolder.postDelayed(() -> {
                selectTab(TAB_USER_CENTER);
            }, 0);
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        messageTab.setOnClickListener(tabClickListener);
        giftTab.setOnClickListener(tabClickListener);
        voucherTab.setOnClickListener(tabClickListener);
        userCenterTab.setOnClickListener(tabClickListener);
    }

    /**
     * A new tab is selected only when it differs from the current one. The current index is saved
     * and mirrored into lastSelectedTab on every click, including clicks on the active tab.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == messageTab && currentTab != TAB_MESSAGE) {
                selectTab(TAB_MESSAGE);
            } else if (v == giftTab && currentTab != TAB_GIFT) {
                selectTab(TAB_GIFT);
            } else if (v == voucherTab && currentTab != TAB_VOUCHER) {
                selectTab(TAB_VOUCHER);
            } else if (v == userCenterTab && currentTab != TAB_USER_CENTER) {
                selectTab(TAB_USER_CENTER);
            }
            prefs.edit().putInt("selectTab", currentTab).apply();
            lastSelectedTab = currentTab;
        }
    };

    /**
     * currentTab is set before anything else. A failure to hide the keyboard is logged and does
     * not stop the switch. hideAllPanels runs before the chosen panel is shown, so at most one tab
     * panel stays visible. Each case resets the saved list positions of the other tabs so they
     * reopen at their first item.
     */
    public void selectTab(int tabIndex) {
        currentTab = tabIndex;
        try {
            KeyboardUtil.hideSoftInput(messageTab);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }
        // 更新选中状态
        messageTab.setSelected(tabIndex == TAB_MESSAGE);
        giftTab.setSelected(TAB_GIFT == tabIndex);
        voucherTab.setSelected(TAB_VOUCHER == tabIndex);
        userCenterTab.setSelected(TAB_USER_CENTER == tabIndex);
        // 显示对应的 Fragment
        PanelManager manager = getPanel();

        hideAllPanels();

        switch (tabIndex) {
            case TAB_MESSAGE:
                prefs.edit().putInt("voucherFrag_position", 0).apply();
                prefs.edit().putInt("giftFrag_position", 0).apply();
                prefs.edit().putInt("giftRecFrag_position", 0).apply();
                prefs.edit().putInt("giftFrag_page", 0).apply();
                messageUnreadIcon.setVisibility(View.INVISIBLE);
                // ensurePanelCreated returns true only for a newly created panel, which is then
                // added to the pager. An existing panel has resetState called on it and is shown
                // again.
                if (ensurePanelCreated(TAB_MESSAGE) && manager.findPanelByTag("mMsgAndTeamPanel") == null) {
                    manager.addPanelWithTag(pagerViewId, messagePanel, "mMsgContainerFragmentSDK");
                } else {
                    if (messagePanel != null) messagePanel.resetState();
                    manager.showPanel(messagePanel);
                }
                break;
            case TAB_GIFT:
                giftUnreadIcon.setVisibility(View.INVISIBLE);
                // Saves package_time under the sGM() prefix plus the member id, so the record is
                // kept per member. This needs a loaded session, because userBaseInfo and
                // member_data are read without null checks.
                prefs.edit().putString(UrlAndConstanUtils.sGM() + UserSessionData.userBaseInfo.member_data.mid, UserSessionData.userBaseInfo.package_time).apply();
                prefs.edit().putInt("voucherFrag_position", 0).apply();
                if (ensurePanelCreated(TAB_GIFT) && manager.findPanelByTag("mGiftFragmentSdk_main") == null) {
                    manager.addPanelWithTag(pagerViewId, giftPanel, "mGiftFragmentSdk_main");
                } else {
                    // An existing gift panel whose inner gift fragment reports needsReload is
                    // reinitialised through initData before it is shown.
                    if (giftPanel.giftFragment != null && giftPanel.giftFragment.needsReload()) {
                        giftPanel.giftFragment.initData();
                        manager.showPanel(giftPanel);
                    } else {
                        manager.showPanel(giftPanel);
                    }
                }
                // 有新的充值活动时切换到第二页
                if (prefs.getBoolean("isNewRechargeActivity", false)) {
                    // The flag is read once, jumps to page index 1 and is then cleared, so later
                    // visits open on the normal page.
                    giftPanel.viewPager.setCurrentItem(1);
                    prefs.edit().putBoolean("isNewRechargeActivity", false).apply();
                }
                break;
            case TAB_VOUCHER:
                // Saves coupon_type_time under the sVM() prefix plus the member id, with the same
                // session requirement as the gift tab.
                prefs.edit().putString(UrlAndConstanUtils.sVM() + UserSessionData.userBaseInfo.member_data.mid, UserSessionData.userBaseInfo.coupon_type_time).apply();
                prefs.edit().putInt("giftFrag_position", 0).apply();
                prefs.edit().putInt("giftRecFrag_position", 0).apply();
                prefs.edit().putInt("giftFrag_page", 0).apply();
                voucherUnreadIcon.setVisibility(View.INVISIBLE);
                if (ensurePanelCreated(TAB_VOUCHER) && manager.findPanelByTag("mVoucherFragmentPanel") == null) {
                    manager.addPanelWithTag(pagerViewId, voucherPanel, "mVoucherFragmentPanel");
                } else if (voucherPanel != null && voucherPanel.isListEmpty()) {
                    voucherPanel.lazyLoad();
                    manager.showPanel(voucherPanel);
                } else {
                    manager.showPanel(voucherPanel);
                }

                break;
            case TAB_USER_CENTER:
                prefs.edit().putInt("voucherFrag_position", 0).apply();
                prefs.edit().putInt("giftFrag_position", 0).apply();
                prefs.edit().putInt("giftRecFrag_position", 0).apply();
                prefs.edit().putInt("giftFrag_page", 0).apply();
                if (ensurePanelCreated(TAB_USER_CENTER) && manager.findPanelByTag("mPersonCenterPanel") == null) {
                    manager.addPanelWithTag(pagerViewId, personCenterPanel, "mPersonCenterPanel");
                } else {
                    // checkAndClearFailure both reports and resets the image-loader failure, so
                    // the avatar reload happens once per failure. It applies only to
                    // PersonCenterPanel, not to the guest fragment.
                    if (personCenterPanel != null && ImageLoader.getInstance().checkAndClearFailure() && personCenterPanel instanceof PersonCenterPanel) {
                        ((PersonCenterPanel) personCenterPanel).loadAvatar();
                    }
                    manager.showPanel(personCenterPanel);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResultToFrame(int requestCode, int resultCode, Intent data) {
        super.onActivityResultToFrame(requestCode, resultCode, data);
        if (resultCode == REQUEST_MESSAGE_DETAIL) {
            data.getIntExtra("msgUnreadNum", 0);
        } else if (requestCode == resultCode && requestCode == REQUEST_REFRESH) {
            // This needs the gift panel to exist, because giftPanel and its two inner fragments
            // are read without null checks.
            giftPanel.giftFragment.onRefresh();
            giftPanel.receivedFragment.onRefresh();
        } else if (requestCode == REQUEST_PERSON_CENTER) {
            if (personCenterPanel instanceof PersonCenterPanel)
                ((PersonCenterPanel) personCenterPanel).refreshMemberInfoIfNeeded();
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_REFRESH) {
            selectTab(TAB_MESSAGE);
            // joinTeamFromEntrance runs 1000 ms after the switch to the message tab. If
            // messagePanel is null by then, it does nothing.
            AppUtils2.postDelayedOnMain(new Runnable() {
                @Override
                public void run() {
                    joinTeamFromEntrance();
                }
            }, 1000);
        } else if (requestCode == REQUEST_FLOAT_WINDOW_PERMISSION) {
            boolean isPermission = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getActivity())) {//悬浮窗权限
                    ToastUtils.show(getActivity(), AppContextHolder.getString(R.string.x7_permission_get_failure));
                } else {//后台弹窗权限
                    if (MiuiUtils.isXiaomi() && !MiuiUtils.hasBackgroundPopupPermission(getActivity())) {
                        ToastUtils.show(getActivity(), AppContextHolder.getString(R.string.x7_permission_get_failure));
                    } else {
                        isPermission = true;
                        ToastUtils.show(getActivity(), AppContextHolder.getString(R.string.x7_permission_get_success));
                    }
                }
            } else {
                if (MiuiUtils.isXiaomi() && (!OverlayPermission.canDrawOverlays(getActivity()) || !MiuiUtils.hasBackgroundPopupPermission(getActivity()))) {
                    ToastUtils.show(getActivity(), AppContextHolder.getString(R.string.x7_permission_get_failure));
                } else {
                    isPermission = true;
                    ToastUtils.show(getActivity(), AppContextHolder.getString(R.string.x7_permission_get_success));
                }
            }
            AppContextHolder.getPreferences().edit().putBoolean("float_window_mode_turn_on", isPermission).apply();
            FloatWindowManager.getInstance().notifyObservers();
        }
        if (messagePanel != null) messagePanel.forwardActivityResult(requestCode, resultCode, data);
    }

    /**
     * 通過Frame跳轉后返回時，刷新礼包列表
     */
    @Override
    protected void onFrameResult(int reqCode, int resultCode, @Nullable FrameArgs args) {
        // Frame-based navigation uses the same rule as the activity path: a result equal to
        // REQUEST_REFRESH refreshes both gift lists, which needs giftPanel to exist.
        super.onFrameResult(reqCode, resultCode, args);
        if (reqCode == resultCode && reqCode == REQUEST_REFRESH) {
            giftPanel.giftFragment.onRefresh();
            giftPanel.receivedFragment.onRefresh();
        }
    }


    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Returns true only when it has just created the panel for the tab. It returns false for an
     * existing panel or an unknown index, and selectTab uses that to choose between add and show.
     */
    public boolean ensurePanelCreated(int tab) {
        switch (tab) {
            case TAB_MESSAGE:
                if (messagePanel == null) {
                    messagePanel = new MessageAndTeamPanel();
                    return true;
                }
                break;
            case TAB_GIFT:
                if (giftPanel == null) {
                    giftPanel = new GiftTabFragment();
                    return true;
                }
                break;
            case TAB_VOUCHER:
                if (voucherPanel == null) {
                    voucherPanel = new VoucherFragment();
                    return true;
                }
                break;
            case TAB_USER_CENTER:
                // The class is chosen from the upgrade state at creation time.
                // rebuildPersonCenterPanel nulls the field so this choice is made again.
                if (personCenterPanel == null) {
                    if (GuestUpgradeManager.getInstance().isUpgrading()) {
                        personCenterPanel = new GuestPersonCenterFragment();
                    } else {
                        personCenterPanel = new PersonCenterPanel();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Hides the panel tagged "mMoreSettingsPanel" along with every tab panel created so far.
     * Panels not yet created are skipped.
     */
    public void hideAllPanels() {
        // 隐藏所有Panel
        Panel morePanel = getPanel().findPanelByTag("mMoreSettingsPanel");
        if (morePanel != null) {
            getPanel().hidePanel(morePanel);
        }
        if (personCenterPanel != null) {
            getPanel().hidePanel(personCenterPanel);
        }
        if (giftPanel != null) {
            getPanel().hidePanel(giftPanel);
        }
        if (voucherPanel != null) {
            getPanel().hidePanel(voucherPanel);
        }
        if (messagePanel != null) {
            getPanel().hidePanel(messagePanel);
        }
    }

    /**
     * Passes SdkManager.valueTen through. It does nothing until the message panel has been
     * created.
     */
    public void joinTeamFromEntrance() {
        if (messagePanel != null) {
            messagePanel.joinTeamFromEntrance(SdkManager.valueTen);
        }
    }

    private ImageView messageTabBg, userCenterTabBg;

    /**
     * The floating button is moved in every orientation, but the layout params change only in
     * landscape. The tab strip spans the full height on the chosen edge and the pager fills the
     * rest. For side -1 the tabs align left and the pager sits RIGHT_OF them. The unread overlay
     * reuses the strip's params so it lines up with the tabs.
     */
    @Override
    public void onLandscapeLayout(int side) {
        super.onLandscapeLayout(side);
        updateFloatingSide(side);
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams tabLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            RelativeLayout.LayoutParams pagerLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            if (side == -1) {
                pagerLayoutParams.addRule(RelativeLayout.RIGHT_OF, tabContainerId);
                tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                pagerLayoutParams.addRule(RelativeLayout.LEFT_OF, tabContainerId);
            }
            tabContainer.setLayoutParams(tabLayoutParams);
            userUnreadLayout.setLayoutParams(tabLayoutParams);
            pagerContainer.setLayoutParams(pagerLayoutParams);
        }
    }

    @Override
    public void onPortraitLayout(int side) {
        super.onPortraitLayout(side);
        // The check reads the actual configuration, so a portrait callback while in landscape
        // changes nothing.
        if (getResources2().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            messageTabBg.setBackgroundResource(side == -1 ? R.drawable.x7_user_radiobutton_bg : R.drawable.x7_user_radiobutton_left_corner_10_bg);
            userCenterTabBg.setBackgroundResource(side == -1 ? R.drawable.x7_user_radiobutton_corner_10_bg : R.drawable.x7_user_radiobutton_bg);
            updateFloatingSide(side);
        }
    }

    /**
     * The button goes on the edge opposite the sidebar. A "LEFT" sidebar puts it at the parent's
     * right with a 3dp margin and show mode 1, and any other side puts it at the left with mode 2.
     * In portrait it is lifted 46dp from the bottom. Any exception is logged and the screen
     * carries on without the button.
     */
    private void setupFloatingButton() {
        try {
            floatingButton = new AccelerateLinearLayout(getActivity());
            floatingParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            floatingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if ("LEFT".equals(defaultSide)) {
                floatingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                floatingParams.rightMargin = AppUtils2.dp2px(3);
                floatingButton.setShowMode(1);
            } else {
                floatingParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                floatingParams.leftMargin = AppUtils2.dp2px(3);
                floatingButton.setShowMode(2);
            }
            if (getResources2().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                floatingParams.bottomMargin = AppUtils2.dp2px(46);
            }
            rootView.addView(floatingButton, floatingParams);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    public View getTabContainer() {
        return tabContainer;
    }

    /**
     * Only turns badges on: a news tip shows the gift icon, a coupon tip the voucher icon and a
     * package tip the message icon. selectTab hides each one when its tab opens.
     */
    private void refreshUnreadBadges() {
        if (UserTipChecker.getInstance().shouldShowNewsTip()) {
            giftUnreadIcon.setVisibility(View.VISIBLE);
        }
        if (UserTipChecker.getInstance().shouldShowCouponTip()) {
            voucherUnreadIcon.setVisibility(View.VISIBLE);
        }
        if (UserTipChecker.getInstance().shouldShowPackageTip()) {
            messageUnreadIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes the EventBus registration, the pending upgrade listener and the floating button.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (upgradeCallback != null) {
            GuestUpgradeManager.getInstance().toggleListener(false, upgradeCallback);
            upgradeCallback = null;
        }
        if (floatingButton != null) {
            floatingButton.exit();
        }
    }

    /**
     * 根据横竖屏变化，改变悬浮球位置
     */
    private void updateFloatingSide(int side) {
        try {
            if (floatingButton == null)
                return;
            if (side == 1) {
                floatingParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                floatingParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                floatingButton.setShowMode(2);
            } else { // 右侧
                floatingParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                floatingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                floatingButton.setShowMode(1);
            }
            floatingButton.setLayoutParams(floatingParams);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * Selects the tab index carried by the event. Unlike a click, this does not save it to prefs.
     * Index 0 (message) also schedules joinTeamFromEntrance after 500 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(HomepageFrameTabPositionEvent tabPositionEvent) {
        if (tabPositionEvent != null) {
            selectTab(tabPositionEvent.selectTabTag);
            if (tabPositionEvent.selectTabTag == 0) {
                AppUtils2.postDelayedOnMain(new Runnable() {
                    @Override
                    public void run() {
                        joinTeamFromEntrance();
                    }
                }, 500);
            }
        }
    }

    /**
     * Sends to the group id currently held by YunXinBaseInfoHolder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendBlessingBagEvent(SendBlessingBagEvent sendBlessingBagEvent) {
        if (sendBlessingBagEvent != null) {
            sendBlessingBag(YunXinBaseInfoHolder.getInstance().group_tid);
        }
    }

    private void sendBlessingBag(String groupTid) {
        if (isSendingBlessing)
            return;
        isSendingBlessing = true;
        YunXinHttpUtil.getInstance().sendBlessingBag(getActivity(), groupTid, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {

            }

            @Override
            public void onSuccessForJava(Call call,int code, String response) {
                try {
                    isSendingBlessing = false;
                    if (code == 200) {
                    } else {
                        LogUtils.e(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(LogUtils.getStackTrace(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                isSendingBlessing = false;
                e.printStackTrace();
                LogUtils.e(LogUtils.getStackTrace(e));
                LogUtils.e("发送群聊福袋的接口报错");
            }
        });
    }

    public static void setShouldRefresh(boolean should) {
        shouldRefresh = should;
    }

    /**
     * On errorno 0, all three fields are read before any is applied, so a missing key throws, is
     * logged and nothing changes. game_invite "1" enables the entry and any other value becomes
     * "-1". The reward and guide values pass through unchanged, and item visibility follows the
     * login state. A non-zero errorno toasts the server's errormsg.
     */
    private void requestInviteState() {
        SdkApiRequest.getInstance().requestGameInviteData(getActivity(),new RequestHelper(),new HttpCallback() {
            @Override
            public void onSuccess(Call call, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("errorno") == 0) {
                        String inviteStatus = jsonObject.getString("game_invite");
                        String rewardStatus = jsonObject.getString("is_get_reward");
                        String guideStatus = jsonObject.getString("state");
                        SidebarManager.getInstance().setInviteEntryEnabled("1".equals(inviteStatus) ? "1" : "-1");
                        SidebarManager.getInstance().setInviteUnreadFlag(rewardStatus);
                        SidebarManager.getInstance().setInviteGuideFlag(guideStatus);
                        SidebarManager.getInstance().setInviteItemVisible(AppManager.getInstance().isLoggedIn());
                    } else {
                        String errorMsg = jsonObject.getString("errormsg");
                        ToastUtils.show(errorMsg);
                    }
                } catch (Exception e) {
                    LogUtils.e(LogUtils.getStackTrace(e));
                    e.printStackTrace();
                }
            }
        });
    }
}
