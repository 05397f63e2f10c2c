/*
 * Runs a group-chat tab: it asks the server for the user's group info, turns the flags kept in
 * YunXinBaseInfoHolder into one of five view states, and swaps child panels inside one container
 * to match. The panels are the team message fragment, a second message fragment for the tourist or
 * read-only view, and the team notice list. A user outside the group goes through
 * checkGroupJoinable, enterGroupChat, loginIM and joinGroup, which end in the joined state, or
 * ends on the tourist view. State is shared through singletons (the holder, XIMUserManager,
 * SidebarManager, BlessingBagManager), and the frame's side bar sends its taps to onClick.
 * initViews must run before any refresh, because applyState and onHiddenChanged touch the view
 * fields it fills.
 */
package com.weldania.smsdk.panels;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.x7.bean.NoticeUpdateBean;
import com.netease.nim.uikit.x7.bean.eventbus.CloseTopNoticeBarEvent;
import com.netease.nim.uikit.x7.bean.eventbus.JumpToPicWatcherEvent;
import com.netease.nim.uikit.x7.bean.eventbus.NoticeUpdateEvent;
import com.netease.nim.uikit.x7.bean.im.IMApplyBean;
import com.netease.nim.uikit.x7.fragment.SDKTeamMessageFragment;
import com.netease.nim.uikit.x7.fragment.X7NoticeListFragment;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.team.model.Team;
import com.weldania.base.manager.ContentLayoutManager;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.BaseFragment;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.BlessingBagManager;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.event.SendBlessingBagEvent;
import com.weldania.smsdk.bean.im.YunXinBean;
import com.weldania.smsdk.bean.im.YunXinTouristAccountBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.framekit.panel.FragmentPanel;
import com.weldania.smsdk.framekit.panel.PanelManager;
import com.weldania.smsdk.manager.GroupJoiner;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.manager.YunXinBaseInfoHolder;
import com.weldania.smsdk.myview.DialogLoadSDK;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.SidebarManager;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.UserTipChecker;
import com.weldania.smsdk.utils.floatwindow.FloatWindowManager;
import com.weldania.smsdk.utils.http.SdkApiClient;
import com.weldania.x7market.component_base.SdkManager;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Tab fragment that also acts as the side bar host; its state field, the lazily built panels and
 * the singletons above are the shared state every method below reads or changes.
 */
public class MessageAndTeamPanel extends BaseFragment implements View.OnClickListener, SidebarManager.SidebarHost {

    /**
     * Values 0 to 2 come only from computeGroupState. Values 3 and 4 are set only by taps
     * (onClick, showNoticePanel), and resolveStateChange keeps them while the user stays joined.
     */
    public static final int STATE_NO_GROUP = 0;
    public static final int STATE_NOT_JOINED = 1;
    public static final int STATE_JOINED = 2;
    public static final int STATE_NOTICE_LIST = 3;
    public static final int STATE_NOTICE_PANEL = 4;

    /**
     * Server flags are strings and are compared with FLAG_TRUE.equals(...), so null, "0", "-1" or
     * any other value counts as false.
     */
    private static final String FLAG_TRUE = "1";

    /**
     * -1 matches no state, so the first refreshUnreadState, and the first one after resetState,
     * always applies a state and builds panels.
     */
    private int state = -1;
    /**
     * Set only in switchToMessagePanel; every addPanel call below puts its panel into this
     * container.
     */
    private int containerId;
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private ImageView unreadRedDot;
    private RelativeLayout openMessageLayout;
    private ImageView bellIcon;
    private TextView joinImGroupText;
    private RelativeLayout joinTeamLayout;
    private TextView contactServiceText;
    private TextView joinTeamText;
    private ImageView joinTeamIcon;
    private RelativeLayout floatWindowLayout;
    private RelativeLayout floatWindowHintLayout;
    private ImageView floatWindowCancelHintIcon;
    /**
     * Mirrors onHiddenChanged; while true, refreshUnreadState does not change the state or the
     * panels.
     */
    private boolean hidden;
    /**
     * Set by JumpToPicWatcherEvent and cleared by the next onResume, so the pause and resume
     * around the picture viewer leave the side bar items as they were.
     */
    private boolean picWatcherJumped = false;
    /**
     * Filled by loadTouristAccount and null until then; enterGroupChat picks its login path from
     * it, and getTouristMessagePanel takes its team id from it.
     */
    private YunXinTouristAccountBean touristAccount;
    /**
     * These three are built on demand by their getters; setting one to null makes the next getter
     * build a new fragment, which reads group_tid again.
     */
    private FragmentPanel<SDKTeamMessageFragment> mainMessagePanel;
    private FragmentPanel<SDKTeamMessageFragment> touristMessagePanel;
    private FragmentPanel<X7NoticeListFragment> noticeListPanel;

    // ============================================================
    // 生命周期
    // ============================================================

    @Override
    public View onCreateView() {
        return View.inflate(activity, R.layout.x7_fragment_msg_and_team_container_sdk, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            LogUtils.log(e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Binds the header views, routes every tap to onClick, takes the side bar's clicks, then
     * starts the first server refresh; loadTeamInfo comes last because its callback reaches
     * applyState, which uses every field bound here.
     */
    @Override
    public void initViews() {
        titleLayout = (RelativeLayout) findView(R.id.msg_container_title_rl);
        backButton = (ImageView) findView(R.id.msg_title_back_iv);
        bellIcon = (ImageView) findView(R.id.team_msg_bell_iv);
        openMessageLayout = (RelativeLayout) findView(R.id.msg_title_open_message_rl);
        // setCompoundDrawables draws the drawable within the bounds already set on it, so the 14dp
        // square must be set first or the icon would not show at that size.
        Drawable drawable = AppUtils2.getResources().getDrawable(R.drawable.x7_icon_message);
        drawable.setBounds(0, 0, X7Util.dp2px(activity, 14.0F), X7Util.dp2px(activity, 14.0F));
        TextView textView = (TextView) findView(R.id.msg_title_open_message_tv);
        textView.setCompoundDrawables(drawable, null, null, null);
        contactServiceText = (TextView) findView(R.id.msg_title_contact_customer_service_tv);
        unreadRedDot = (ImageView) findView(R.id.message_unread_red_dot);
        joinImGroupText = (TextView) findView(R.id.join_im_group_tv);
        joinTeamLayout = (RelativeLayout) findView(R.id.msg_title_join_team_layout);
        joinTeamText = (TextView) findView(R.id.msg_title_join_team);
        joinTeamIcon = (ImageView) findView(R.id.join_team_iv);
        floatWindowLayout = (RelativeLayout) findView(R.id.msg_title_float_window_rl);
        floatWindowHintLayout = (RelativeLayout) findView(R.id.float_window_hint_rl);
        // The hint shows unless the preference was stored as false; onHiddenChanged reads it
        // again, so a change made while the tab is away takes effect when it returns.
        floatWindowHintLayout.setVisibility(
                prefs.getBoolean("show_float_window_hint", true) ?
                        View.VISIBLE : View.GONE
        );
        floatWindowCancelHintIcon = (ImageView) findView(R.id.float_window_cancel_hint_iv);
        joinTeamIcon.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        bellIcon.setOnClickListener(this);
        openMessageLayout.setOnClickListener(this);
        contactServiceText.setOnClickListener(this);
        joinTeamText.setOnClickListener(this);
        joinImGroupText.setOnClickListener(this);
        floatWindowLayout.setOnClickListener(this);
        floatWindowCancelHintIcon.setOnClickListener(this);
        // the frame's side bar: its bell, message and team-notice items come to onClick of the
        // panel that shows (here and when shown again), until it is destroyed
        SidebarManager.getInstance().setItemClickListener(this);

        // The state stays -1 and the container stays empty until this request's callback runs
        // refreshUnreadState.
        loadTeamInfo();
    }

    // ============================================================
    // 状态机核心方法
    // ============================================================

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the tab is hidden or shown. It sets the hidden flag before loadTeamInfo, so
        // the refresh started on showing is not blocked; it takes the main message panel along
        // with the tab only in the joined state. On showing it takes back the side bar's click
        // listener, which the existing comment says follows the panel in view.
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        PanelManager pm = getChildPanelManager();

        boolean showHint = prefs.getBoolean("show_float_window_hint", true);
        floatWindowHintLayout.setVisibility(showHint ? View.VISIBLE : View.GONE);

        // Checking isHidden first keeps a panel that is already hidden or shown from being hidden
        // or shown a second time.
        if (mainMessagePanel != null && state == STATE_JOINED) {
            if (hidden) {
                if (!mainMessagePanel.isHidden()) {
                    pm.hidePanel(mainMessagePanel);
                }
            } else {
                if (mainMessagePanel.isHidden()) {
                    pm.showPanel(mainMessagePanel);
                }
            }
        }

        // Matches applyState's non-joined branch: hidden tab means side bar items off and the
        // blessing bag manager told foreground true.
        if (hidden) {
            BlessingBagManager.getInstance().setForeground(true);
            SidebarManager.getInstance().setSidebarItemsVisible(false);
        } else {
            SidebarManager.getInstance().setItemClickListener(this);
            // A joined tab puts the side bar items back and takes the bar off this host, as
            // applyState does for STATE_JOINED.
            if (state == STATE_JOINED) {
                SidebarManager.getInstance().setSidebarItemsVisible(true);
                SidebarManager.getInstance().detachSidebars(this);
                BlessingBagManager.getInstance().setForeground(false);
            }
            loadTeamInfo();
        }
    }

    /**
     * Refreshes group membership from the server, then hands off to refreshUnreadState. On a
     * failed request, or when parsing throws, it only writes user_news_time under the sNM() + mid
     * key, the same write refreshUnreadState ends with, and the view stays as it was.
     */
    private void loadTeamInfo() {
        SdkApiClient.getInstance().getGroupInfo(activity, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                prefs.edit().putString(
                        UrlAndConstanUtils.sNM() + UserSessionData.userBaseInfo.member_data.mid,
                        UserSessionData.userBaseInfo.user_news_time).apply();
                LogUtils.log("getSDKYunXinGroupInfo出错：" + LogUtils.getStackTraceString(e));
            }

            @Override
            public void onSuccess(Call call, String result) {
                Log.d("evan", "onSuccess: requestTeamInfoToInit");
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // When errorno is not 0 the holder is left unchanged, but refreshUnreadState
                    // still runs on the values it already has.
                    int status = jsonObj.getInt("errorno");
                    if (status == 0) {
                        // A null group_info throws inside this block and lands in the catch, which
                        // skips refreshUnreadState.
                        YunXinBean yunxinBean = JsonParser.fromJson(jsonObj.toString(), YunXinBean.class);
                        if (yunxinBean != null) {
                            Log.d("evan", "onSuccess: new is_join = " + yunxinBean.group_info.is_join);
                            YunXinBaseInfoHolder.getInstance().is_join = yunxinBean.group_info.is_join;
                        }
                        // joinedGroup set elsewhere forces is_join to "1" once and is then
                        // cleared, so only the next successful refresh is overridden.
                        if (BlessingBagManager.getInstance().joinedGroup) {
                            YunXinBaseInfoHolder.getInstance().is_join = FLAG_TRUE;
                            BlessingBagManager.getInstance().joinedGroup = false;
                        }
                    }
                    refreshUnreadState();
                } catch (Exception e) {
                    prefs.edit().putString(
                            UrlAndConstanUtils.sNM() + UserSessionData.userBaseInfo.member_data.mid,
                            UserSessionData.userBaseInfo.user_news_time).apply();
                    LogUtils.log("云信群聊getSDKYunXinGroupInfo出错：" + LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * The local state shadows the field. A new state is applied, and the panels rebuilt, only
     * while the tab is visible. Example: the field is -1, the holder says is_have_group "1" and
     * is_join "0", so 1 differs from -1 and applyState(1) and switchToMessagePanel run. If the tab
     * had been hidden, the field would stay -1 and the next shown refresh would apply it.
     */
    private void refreshUnreadState() {
        int state = resolveStateChange();
        if (state != this.state && !hidden) {
            this.state = state;
            applyState(this.state);
            switchToMessagePanel();
        }

        // For a member whose is_custom is "1", a pending news tip makes it simulate a tap on the
        // open-messages entry, which moves to STATE_NOTICE_LIST through onClick. The check runs
        // before the write that stores user_news_time below.
        if (UserTipChecker.getInstance().shouldShowNewsTip()) {
            if (FLAG_TRUE.equals(UserSessionData.getUserBaseInfo().is_custom)) {
                if (this.state == STATE_JOINED) {
                    openMessageLayout.performClick();
                }
            }
        }

        prefs.edit().putString(
                UrlAndConstanUtils.sNM() + UserSessionData.userBaseInfo.member_data.mid,
                UserSessionData.userBaseInfo.user_news_time).apply();
    }

    // 已入群时保持当前子页面状态（3/4），不回退到群聊页
    private int resolveStateChange() {
        // Example: the field is 3 (notice list open) and the holder still says joined, so 2 is
        // computed and 3 is returned; refreshUnreadState sees no change and keeps the open
        // sub-page. If the user was kicked, 1 is computed and returned, and the view falls back.
        int oldState = state;
        int newState = computeGroupState();
        Log.d("evan", "checkStateChanged: oldState = " + oldState);
        Log.d("evan", "checkStateChanged: newState = " + newState);
        if (newState == STATE_JOINED && (oldState == STATE_NOTICE_LIST || oldState == STATE_NOTICE_PANEL)) {
            return oldState;
        }
        return newState;
    }

    /**
     * is_have_group is checked first, so is_join "1" with is_have_group unset still gives
     * STATE_NO_GROUP.
     */
    private int computeGroupState() {
        boolean hasGroup = FLAG_TRUE.equals(YunXinBaseInfoHolder.getInstance().is_have_group);
        boolean joined = FLAG_TRUE.equals(YunXinBaseInfoHolder.getInstance().is_join);

        if (!hasGroup) {
            return STATE_NO_GROUP;
        } else if (!joined) {
            return STATE_NOT_JOINED;
        } else {
            return STATE_JOINED;
        }
    }

    /**
     * Stores the state and sets the header views for it; callers in onClick and the join callbacks
     * depend on it writing the field. States 0 and 1 give the same views. INVISIBLE on the service
     * text keeps its space while hiding it. For -1 or any unknown value the views stay as they
     * are, but the side bar branch below still runs.
     */
    private void applyState(int state) {
        this.state = state;
        switch (state) {
            case STATE_NO_GROUP:
                titleLayout.setVisibility(View.GONE);
                contactServiceText.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                openMessageLayout.setVisibility(View.GONE);
                bellIcon.setVisibility(View.GONE);
                joinImGroupText.setVisibility(View.VISIBLE);
                break;
            case STATE_NOT_JOINED:
                titleLayout.setVisibility(View.GONE);
                contactServiceText.setVisibility(View.VISIBLE);
                openMessageLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                bellIcon.setVisibility(View.GONE);
                joinImGroupText.setVisibility(View.VISIBLE);
                break;
            case STATE_JOINED:
                titleLayout.setVisibility(View.GONE);
                contactServiceText.setVisibility(View.VISIBLE);
                openMessageLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                bellIcon.setVisibility(View.VISIBLE);
                joinImGroupText.setVisibility(View.GONE);
                break;
            case STATE_NOTICE_LIST:
                titleLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                openMessageLayout.setVisibility(View.GONE);
                contactServiceText.setVisibility(View.INVISIBLE);
                bellIcon.setVisibility(View.GONE);
                joinImGroupText.setVisibility(View.GONE);
                break;
            case STATE_NOTICE_PANEL:
                titleLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                openMessageLayout.setVisibility(View.GONE);
                contactServiceText.setVisibility(View.INVISIBLE);
                bellIcon.setVisibility(View.GONE);
                joinImGroupText.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Only STATE_JOINED shows the side bar items and detaches the bar from this host; every
        // other state, sub-pages included, hides them.
        if (state == STATE_JOINED) {
            SidebarManager.getInstance().setSidebarItemsVisible(true);
            SidebarManager.getInstance().detachSidebars(this);
            BlessingBagManager.getInstance().setForeground(false);
        } else {
            BlessingBagManager.getInstance().setForeground(true);
            SidebarManager.getInstance().setSidebarItemsVisible(false);
        }

        // Runs after the switch, so in a cloud game the service entry is hidden even in states
        // that set it VISIBLE.
        if (CloudGameManager.isCloudGame()) {
            contactServiceText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the container after a state change. The old main and tourist panels are removed
     * first, so a new panel is not stacked on a stale one; the notice list is left alone. A
     * non-member gets the tourist view through loadTouristAccount, while a member gets a new main
     * panel built from the current group_tid.
     */
    private void switchToMessagePanel() {
        this.containerId = R.id.msg_and_team_container_fl;
        removeFloatingPanels();
        PanelManager pm = getChildPanelManager();
        if (this.state == STATE_NO_GROUP || this.state == STATE_NOT_JOINED) {
            // false skips the phone check, so only a dissolved group stops the tourist view, with
            // a toast.
            if (checkGroupJoinable(false)) {
                loadTouristAccount();
            }
        } else {
            pm.addPanel(containerId, getMainMessagePanel());
            touristMessagePanel = null;
        }
    }

    /**
     * Loads the tourist IM account. The result is read in onSuccessForJava, where only HTTP status
     * 200 is parsed. It then calls enterGroupChat(false), which logs in as the tourist or reuses a
     * tourist login, and never starts the join flow.
     */
    private void loadTouristAccount() {
        SdkApiClient.getInstance().getGroupChatTourists(new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
            }

            @Override
            public void onSuccessForJava(Call call, int status, String result) {
                try {
                    if (status == 200) {
                        JSONObject jsonObj = new JSONObject(result);
                        touristAccount = JsonParser.fromJson(jsonObj.toString(), YunXinTouristAccountBean.class);
                        enterGroupChat(false);
                    } else {
                        LogUtils.log("云信群聊getTouristIMAccount出错：" + result);
                    }
                } catch (Exception e) {
                    LogUtils.log("云信群聊getTouristIMAccount出错：" + LogUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.log("getTouristIMAccount出错：" + LogUtils.getStackTraceString(e));
            }
        });
    }

    /**
     * Clearing the references makes the getters build new fragments, so a later panel reads the
     * current group_tid.
     */
    private void removeFloatingPanels() {
        PanelManager pm = getChildPanelManager();
        if (mainMessagePanel != null) {
            pm.removePanel(mainMessagePanel);
            mainMessagePanel = null;
        }
        if (touristMessagePanel != null) {
            pm.removePanel(touristMessagePanel);
            touristMessagePanel = null;
        }
    }

    // ============================================================
    // 点击事件
    // ============================================================

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // Errors from any branch are logged and dropped. Only the back and open-messages branches
        // reach applyState at the end; every other branch returns early and, if needed, sets the
        // state itself, as showNoticePanel does.
        try {
            int nextState;
            PanelManager pm = getChildPanelManager();
            if (v.equals(backButton)) {
                // Back undoes the open-messages step: the tourist panel goes, the hidden main
                // panel returns, and the state goes back to joined.
                pm.removePanel(touristMessagePanel);
                pm.showPanel(getMainMessagePanel());
                touristMessagePanel = null;
                nextState = STATE_JOINED;
            } else if (v.equals(openMessageLayout) || SidebarManager.getInstance().isMessageItem(v)) {
                // The side bar's flag gets true exactly where the tab's red dot is hidden, here
                // and in onNewMessageNotice when the sender is the user.
                pm.hidePanel(getMainMessagePanel());
                pm.addPanel(containerId, getTouristMessagePanel());
                unreadRedDot.setVisibility(View.GONE);
                SidebarManager.getInstance().setMessageUnreadDotVisible(true);
                nextState = STATE_NOTICE_LIST;
            } else if (SidebarManager.getInstance().isTeamNoticeItem(v)) {
                showNoticePanel(pm);
                return;
            } else if (v.equals(contactServiceText)) {
                MarketJumpHelper.getInstance().openServiceUrl(activity, "4");
                return;
            } else if (v.equals(joinImGroupText) || v.equals(joinTeamText)) {
                joinTeamFromEntrance(SdkManager.defaultJoinEntrance);
                return;
            } else if (v.equals(bellIcon) || SidebarManager.getInstance().isBellMuteItem(v)) {
                // The main panel is only toggled if it already exists; calling getMainMessagePanel
                // without this check would build one just to mute it.
                if (mainMessagePanel != null) {
                    ((SDKTeamMessageFragment) getMainMessagePanel().getFragment()).toggleTeamMute();
                }
                return;
            } else if (v.equals(floatWindowLayout)) {
                FloatWindowManager.getInstance().showSwitchDialog(activity);
                return;
            } else {
                return;
            }

            applyState(nextState);
        } catch (Exception e) {
            LogUtils.log(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Opens the team notice list over the hidden main panel and asks the top notice bar to close.
     * Reached from the side bar's team notice item and from the main fragment's notice bar.
     */
    private void showNoticePanel(PanelManager pm) {
        try {
            pm.hidePanel(getMainMessagePanel());
            pm.addPanel(containerId, getNoticeListPanel());
            EventBus.getDefault().post(new CloseTopNoticeBarEvent());
            applyState(STATE_NOTICE_PANEL);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.getStackTraceString(e));
        }
    }

    // ============================================================
    // 入群逻辑
    // ============================================================

    private boolean checkGroupJoinable(boolean requireLogin) {
        // Decision by case: dissolved group, toast and false whatever requireLogin is; phone
        // bound, true; no phone with requireLogin false, true; no phone with requireLogin true,
        // opens the navigator screen tagged "personCenter_phone" and returns false.
        boolean isDissolution = FLAG_TRUE.equals(YunXinBaseInfoHolder.getInstance().is_group_dissolution);
        boolean isPhone = FLAG_TRUE.equals(UserSessionData.userBaseInfo.member_data.is_phone);
        if (isDissolution) {
            String string = AppUtils2.getResources().getString(R.string.x7_IMGroup_absence);
            ToastUtils.show(super.activity, string);
        } else if (isPhone || !requireLogin) {
            return true;
        } else {
            SdkNavigator.getInstance().openForgetPasswordWithCode(super.activity, "personCenter_phone", null);
        }
        return false;
    }

    /**
     * Joins the group with ids from the holder behind a loading dialog. Success and failure both
     * dismiss the dialog.
     */
    private void joinGroup() {
        String together_id = YunXinBaseInfoHolder.getInstance().together_id;
        String group_id = YunXinBaseInfoHolder.getInstance().group_id;
        String mid = UserSessionData.userBaseInfo.member_data.mid;
        DialogLoadSDK loadingDialog = DialogUtil2.getInstance().showLoadingDialog(activity, R.style.X7DialogLoad);
        loadingDialog.show();
        GroupJoiner.join(activity, mid, together_id, group_id, new GroupJoiner.JoinCallback() {
            @Override
            public void onJoinSuccess(Team team, String groupTid) {
                Log.d("evan", "onJoinSuccess: ");
                try {
                    // group_tid must be stored before getMainMessagePanel runs, since a new main
                    // fragment reads its team id when it is built.
                    YunXinBaseInfoHolder.getInstance().is_join = FLAG_TRUE;
                    YunXinBaseInfoHolder.getInstance().group_tid = groupTid;
                    PanelManager pm = getChildPanelManager();
                    pm.removePanel(touristMessagePanel);
                    pm.addPanel(containerId, getMainMessagePanel());
                    applyState(STATE_JOINED);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.show(AppUtils2.getString(R.string.x7_join_im_success));
                    // The cloud game flag is cleared before the event is posted, so
                    // SendBlessingBagEvent goes out once per set of the flag.
                    if (AppManager.getInstance().isCloudGameMode) {
                        LogUtils.log("xfp:调用加群方法");
                        AppManager.getInstance().isCloudGameMode = false;
                        EventBus.getDefault().post(new SendBlessingBagEvent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log(LogUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onJoinFailed(String code, String reason, Throwable e) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Only codes "3" and "4" lead to a dialog; any other code, or null, just closes
                // the loading dialog.
                if (code != null && code.equals("3")) {
                    GuestUpgradeManager.getInstance().showDialog(activity, false,
                            GuestUpgradeManager.UpgradeStrings.healthGame,
                            String.format(GuestUpgradeManager.UpgradeStrings.formatHint, GuestUpgradeManager.UpgradeStrings.joinIm),
                            GuestUpgradeManager.UpgradeStrings.completeNow, GuestUpgradeManager.UpgradeStrings.returnButton);
                } else if (code != null && code.equals("4")) {
                    GuestUpgradeManager.getInstance().showUpgradeDialog(activity);
                }
            }

            @Override
            public void onApplyResult(IMApplyBean bean) {
            }
        });
    }

    // ============================================================
    // 子 Panel 懒加载
    // ============================================================

    private FragmentPanel getMainMessagePanel() {
        // Built once with the group_tid of that moment and reused until the reference is cleared.
        // Its callbacks keep the tab's bell icon and red dot in step with the side bar, and a kick
        // sets is_join to "-1", so the next computeGroupState gives STATE_NOT_JOINED when a group
        // exists.
        if (mainMessagePanel == null) {
            SDKTeamMessageFragment fragment = SDKTeamMessageFragment.newInstance(
                    YunXinBaseInfoHolder.getInstance().group_tid, null);
            fragment.setClickNoticeBarListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoticePanel(getChildPanelManager());
                }
            });
            fragment.setOnFragmentCallback(new SDKTeamMessageFragment.OnFragmentCallback() {
                @Override
                public void onNewMessageNotice(String account, boolean isSelf) {
                    unreadRedDot.setVisibility(isSelf ? View.GONE : View.VISIBLE);
                    SidebarManager.getInstance().setMessageUnreadDotVisible(isSelf);
                }

                @Override
                public void onKicked() {
                    YunXinBaseInfoHolder.getInstance().is_join = "-1";
                }

                @Override
                public void onTeamMuteUpdated(String fromAccount, String toAccount, boolean isCaptain) {
                    // The icon follows isCaptain: true gives the muted bell, false the unmuted
                    // one, and the side bar receives the same resource.
                    int resId = isCaptain ? R.drawable.x7_icon_bell_mute : R.drawable.x7_icon_bell_no_mute;
                    bellIcon.setImageResource(resId);
                    SidebarManager.getInstance().setBellMuteIcon(resId);
                }
            });
            mainMessagePanel = new FragmentPanel<>(fragment);
        }
        return mainMessagePanel;
    }

    /**
     * Built once; the touristAccount present at the first build decides its team id until the
     * reference is cleared.
     */
    private FragmentPanel<SDKTeamMessageFragment> getTouristMessagePanel() {
        if (touristMessagePanel == null) {
            // A member of the team (the open-messages entry shows only then) never loads the
            // tourist account: its own team is the one it reads.
            SDKTeamMessageFragment fragment = SDKTeamMessageFragment.newInstance(
                    touristAccount == null ? YunXinBaseInfoHolder.getInstance().group_tid : touristAccount.groupTid, null);
            touristMessagePanel = new FragmentPanel<>(fragment);
        }
        return touristMessagePanel;
    }

    /**
     * The team id travels in the bundle under "teamId" from the group_tid of the moment it is
     * built.
     */
    private FragmentPanel<X7NoticeListFragment> getNoticeListPanel() {
        if (noticeListPanel == null) {
            Bundle bundle = new Bundle();
            bundle.putString("teamId", YunXinBaseInfoHolder.getInstance().group_tid);
            X7NoticeListFragment fragment = X7NoticeListFragment.newInstance(bundle);
            fragment.setOnclickListenerForSdk(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list's own back action removes and forgets it, so the next opening
                    // builds a new list, and the joined header returns.
                    PanelManager pm = getChildPanelManager();
                    pm.removePanel(noticeListPanel);
                    pm.showPanel(getMainMessagePanel());
                    noticeListPanel = null;
                    applyState(STATE_JOINED);
                }
            });
            noticeListPanel = new FragmentPanel<>(fragment);
        }
        return noticeListPanel;
    }

    // ============================================================
    // IM 登录 / 游客
    // ============================================================

    private void enterGroupChat(boolean requireAccount) {
        // A state other than 0 or 1, -1 included, goes straight to joinGroup. In states 0 and 1 it
        // picks by IM login: none yet (TextUtils.isEmpty is true for null or ""), logged in as
        // tourist, or logged in with the user's own account. requireAccount is true only from the
        // join entrance; then a tourist login is dropped for the real account, while false keeps
        // the tourist view.
        if (state != STATE_NO_GROUP && state != STATE_NOT_JOINED) {
            joinGroup();
        } else if (TextUtils.isEmpty(XIMUserManager.getInstance().getAccount())) {
            // A null account first loads it, and the load calls back here with false.
            if (touristAccount == null) {
                loadTouristAccount();
            } else if (FLAG_TRUE.equals(touristAccount.isTourist)) {
                XIMUserManager.getInstance().setTouristAccount(true);
                loginIM(touristAccount.touristYunxinAccid, touristAccount.touristYunxinToken);
            } else {
                XIMUserManager.getInstance().setTouristAccount(false);
                // The account bean gives a real group, so its ids replace the holder's before
                // login; loginIM then calls joinGroup because the tourist flag is false.
                YunXinBaseInfoHolder.getInstance().group_id = touristAccount.groupId;
                YunXinBaseInfoHolder.getInstance().group_tid = touristAccount.groupTid;
                loginIM(YunXinBaseInfoHolder.getInstance().yunxin_accid,
                        YunXinBaseInfoHolder.getInstance().yunxin_token);
            }
        } else if (XIMUserManager.getInstance().isTouristAccount()) {
            if (requireAccount) {
                XIMUserManager.getInstance().logout(false, this::exitTouristAccount);
            } else {
                // Posted to the UI thread because adding a panel changes views.
                activity.runOnUiThread(() -> {
                    getChildPanelManager().addPanel(containerId, getTouristMessagePanel());
                    mainMessagePanel = null;
                });
            }
        } else {
            XIMUserManager.getInstance().logout(false, () -> {
                XIMUserManager.getInstance().setTouristAccount(true);
                loginIM(touristAccount.touristYunxinAccid, touristAccount.touristYunxinToken);
            });
        }
    }

    /**
     * Leaves the tourist session on the server, then logs in with the user's own IM credentials.
     * Missing groupId or groupTid in the reply become "" through optString. loginIM then decides
     * from the tourist flag whether to show the tourist panel or join.
     */
    private void exitTouristAccount() {
        YunXinTouristAccountBean tourist = touristAccount;
        SdkApiClient.getInstance().exitGroupChatTourist(tourist.groupId, tourist.touristYunxinAccid, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
            }

            @Override
            public void onSuccessForJava(Call call, int status, String result) {
                try {
                    if (status == 200) {
                        JSONObject jsonObj = new JSONObject(result);
                        YunXinBaseInfoHolder.getInstance().group_id = jsonObj.optString("groupId");
                        YunXinBaseInfoHolder.getInstance().group_tid = jsonObj.optString("groupTid");
                        String yunxin_accid = YunXinBaseInfoHolder.getInstance().yunxin_accid;
                        String yunxin_token = YunXinBaseInfoHolder.getInstance().yunxin_token;
                        loginIM(yunxin_accid, yunxin_token);
                    } else {
                        LogUtils.log("云信群聊exitTouristIMAccount出错：" + result);
                    }
                } catch (Exception e) {
                    LogUtils.log("云信群聊exitTouristIMAccount出错：" + LogUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.log("exitTouristIMAccount出错：" + LogUtils.getStackTraceString(e));
            }
        });
    }

    /**
     * login() takes no credentials, so they are saved on the manager first. On success a tourist
     * login shows the tourist panel and drops the main panel reference, while a real account goes
     * on to joinGroup. A failed login is only logged, so the view stays where it was.
     */
    private void loginIM(String accid, String token) {
        XIMUserManager.getInstance().saveAccountAndToken(accid, token);
        XIMUserManager.getInstance().login(new ImRequestCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                if (XIMUserManager.getInstance().isTouristAccount()) {
                    getChildPanelManager().addPanel(containerId, getTouristMessagePanel());
                    mainMessagePanel = null;
                } else {
                    joinGroup();
                }
            }

            @Override
            public void onException(Exception e, String result) {
                LogUtils.log("loginIM onException");
            }
        });
    }

    /**
     * Only the main message fragment gets activity results, and only when it has already been
     * built.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (mainMessagePanel != null) {
            mainMessagePanel.getFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called before the tab is shown again: drops the notice list and forgets the sub-page state,
     * so the refresh that showing starts rebuilds the panels from the group state.
     */
    public void resetState() {
        // The message panels are not removed here; switchToMessagePanel removes them when the next
        // refresh applies a state.
        if (noticeListPanel != null) {
            getChildPanelManager().removePanel(noticeListPanel);
            noticeListPanel = null;
        }
        state = -1;
    }

    public boolean isNoticeBarVisible() {
        return false;
    }

    /**
     * The entrance is recorded before any check, so it is set even when a dialog or the phone
     * check stops the join. If the upgrade manager shows its dialog, nothing else happens.
     */
    public void joinTeamFromEntrance(String entrance) {
        XIMUserManager.getInstance().setJoinEntrance(entrance);
        boolean intercepted = GuestUpgradeManager.getInstance().tryShowDialog(super.activity,
                GuestUpgradeManager.UpgradeStrings.healthGame,
                String.format(GuestUpgradeManager.UpgradeStrings.formatHint, GuestUpgradeManager.UpgradeStrings.joinIm),
                GuestUpgradeManager.UpgradeStrings.completeNow, GuestUpgradeManager.UpgradeStrings.returnButton);
        if (intercepted) {
            return;
        }
        if (checkGroupJoinable(true)) {
            enterGroupChat(true);
            AppManager.getInstance().isDebugMode = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JumpToPicWatcherEvent event) {
        // Trace: the event sets the flag, the next onPause skips showing the side bar items, and
        // the onResume after the viewer skips hiding them and clears the flag.
        if (event != null) {
            FrameManager.getInstance().setPendingBack(true);
            picWatcherJumped = true;
        }
    }

    /**
     * While joined and visible, pausing the tab puts the side bar items back, unless the pause
     * comes from the picture viewer jump.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (state == STATE_JOINED && !hidden && !picWatcherJumped) {
            SidebarManager.getInstance().setSidebarItemsVisible(true);
        }
    }

    /**
     * Resuming hides the side bar items, except on the return from the picture viewer, and always
     * tells the blessing bag manager foreground true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!picWatcherJumped) {
            SidebarManager.getInstance().setSidebarItemsVisible(false);
        } else {
            picWatcherJumped = false;
        }
        BlessingBagManager.getInstance().setForeground(true);
    }

    /**
     * Ignores notice events for other teams. A null group_tid throws on equals and is caught and
     * logged. As with the message dot, false goes to the side bar when something is unread and
     * true when nothing is. Example: [read, unread] gives false at index 1; [read, read] gives
     * true at the last index; an empty list gives true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeUpdate(NoticeUpdateEvent event) {
        try {
            String group_tid = event.getTeamId();
            String myTeamId = YunXinBaseInfoHolder.getInstance().group_tid;
            if (!myTeamId.equals(group_tid)) return;
            List<NoticeUpdateBean> list = LitePal.where("sessionId = ?", myTeamId).find(NoticeUpdateBean.class);
            if (!list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).hasRead) {
                        SidebarManager.getInstance().setNoticeUnreadDotVisible(false);
                        return;
                    }
                    if (i == list.size() - 1) {
                        SidebarManager.getInstance().setNoticeUnreadDotVisible(true);
                    }
                }
            } else {
                SidebarManager.getInstance().setNoticeUnreadDotVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Unregistering here pairs with the registration in onCreate, so events no longer reach a
     * destroyed tab.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // the bar's items are this panel's: they go with it (they showed on the next opening's
        // first tab, their taps reaching this panel)
        SidebarManager.getInstance().setItemClickListener(null);
        SidebarManager.getInstance().setSidebarItemsVisible(false);
    }

    // The tab as a side bar host: the bar is the frame's, never in the tab's own views, so taking
    // it off the tab leaves it on the frame.
    @Override
    public void addSidebar(View sidebarView, ViewGroup.LayoutParams layoutParams) {
        // Without layout params the view is added with the root's default params.
        if (layoutParams == null) ((ViewGroup) rootView).addView(sidebarView);
        else ((ViewGroup) rootView).addView(sidebarView, layoutParams);
    }

    @Override
    public void removeSidebar(View sidebarView) {
        ((ViewGroup) rootView).removeView(sidebarView);
    }

    @Override
    public String getSidebarTag() {
        return ContentLayoutManager.getSide();
    }
}
