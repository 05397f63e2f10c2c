/*
 * Hosts a team chat screen on top of the base team message fragment and adds team mute toggling, a
 * notice red point, a live-room entry icon, handling of red packet and @ messages, and limits for
 * tourist accounts. onActivityCreated calls doLikeTeamMessageActivity, which registers the team,
 * member and contact observers that onDestroy removes, and loads the team; getLiveDataInfo then
 * fetches the live state. onResume and onPause add and remove the proximity sensor listener, and
 * onResume also installs the session listener. New messages, EventBus events and SDK observers
 * feed shared fields such as haveBlessingBagMessage, chatLiveInfoBean and the deferred dialog map.
 * onHiddenChanged reads these to show dialogs that were held back while the fragment was hidden.
 */
package com.netease.nim.uikit.x7.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.x7.config.preference.UserPreferences;
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.business.session.fragment.TeamMessageFragment;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.NoticeUpdateBean;
import com.netease.nim.uikit.x7.bean.SpecialNoticeBean;
import com.netease.nim.uikit.x7.bean.X7BroadcastBean;
import com.netease.nim.uikit.x7.bean.eventbus.AutoScrollSdkCommandEvent;
import com.netease.nim.uikit.x7.bean.eventbus.KickedOutEvent;
import com.netease.nim.uikit.x7.bean.eventbus.LiveStateUpdateEvent;
import com.netease.nim.uikit.x7.bean.eventbus.NoticeUpdateEvent;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.myinterface.BlessingBagInquireCallBack;
import com.netease.nim.uikit.x7.session.SessionHelper;
import com.netease.nim.uikit.x7.util.BlessingBagInquireUtils;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.bean.livebean.ChatLiveInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.LitePal;

public class SDKTeamMessageFragment extends com.netease.nim.uikit.business.session.fragment.TeamMessageFragment implements View.OnClickListener {
    /**
     * 是否直播状态 实时变化更新
     */
    private static final String IS_LIVING_STATES = "1";
    /**
     * Sent as the jump_type value in the JSON that jumpToX7MarketIMLiving builds.
     */
    private static final String JUMP_TO_MARKET_IM_LIVING_TYPE = "53";

    /**
     * Both stay null when there is no activity, no sensor service or no proximity sensor, and
     * onResume and onPause then skip sensor registration.
     */
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    private OnFragmentCallback mOnFragmentCallback;

    /**
     * Set by showCardDialog when it is called while hidden; onHiddenChanged clears it once the
     * deferred dialog is replayed.
     */
    private boolean mAttemptShowDialogInHidden = false;
    /**
     * Deferred dialog arguments keyed by dialog kind; only the "team_card" key is written and
     * read, so a second deferred card dialog overwrites the first.
     */
    private Map<String, Object> mAttemptInHiddenInfo = new HashMap<>();

    private SpecialNoticeBean mCurSpecialNoticeBean;
    private String mCurSpecialNoticeJson;

    /**
     * Set by the red packet query callback and consumed in onHiddenChanged, which resets it before
     * opening the red packet dialog.
     */
    private boolean haveBlessingBagMessage = false;//是否有派红包消息

    private LinearLayout fragmentNoticeBackgroundLl;
    private RelativeLayout fragmentTopFloatingBtnRl;//整个上方浮动布局
    private RelativeLayout floatingBtnTeamNoticeRl;
    private RelativeLayout floatingBtnNoDisturbingRl;
    private ImageView floatingBtnTeamNoticeRedPointIv;
    private ImageView floatingBtnNoDisturbingIv;
    private View bottomMsgEditLl;

    private ImageView x7IconSdkJumpToLivingIv;
    /**
     * Filled only by a successful live info response; setLiveView and jumpToX7MarketIMLiving read
     * it, and it stays null until the first response arrives.
     */
    private ChatLiveInfoBean chatLiveInfoBean;//远程拿到的直播信息
    /**
     * 控制仅仅第一次进入时查询一次数据
     */
    private boolean isFirstLoadUnReadMessage = true;

    /**
     * Builds the fragment with the argument keys the base fragment reads: "account" for the team
     * id, the team customization, "type" fixed to Team, and "anchor" only when a non-null message
     * is given to start from.
     */
    public static SDKTeamMessageFragment newInstance(String sessionId, IMMessage anchor) {
        SDKTeamMessageFragment fragment = new SDKTeamMessageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("account", sessionId);
        //自定义扩展消息相关的类，实现了SessionCustomization
        arguments.putSerializable("customization", SessionHelper.getTeamCustomization(sessionId));
        if (anchor != null) {
            arguments.putSerializable("anchor", anchor);
        }
        arguments.putSerializable("type", SessionTypeEnum.Team);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * SDK查询是否是派红包和抢红包的消息
     */
    private void sdkQueryBlessingBagState(List<IMMessage> messageList) {
        // The query runs only while the fragment is not visible, because the flag it sets is only
        // acted on when onHiddenChanged later reports the fragment as shown.
        if (isVisible()) {
            return;
        }
        BlessingBagInquireUtils.getInstance().inquireBlessingBagWithDaoStates(activity, "", messageList, 0, new BlessingBagInquireCallBack() {
            @Override
            public void onSuccess() {
                haveBlessingBagMessage = true;
            }
        });
    }

    /**
     * SDK片段是否隐藏且含有派红包和抢红包的消息
     */
    private boolean fragIsVisibleAndHaveBlessingBag(boolean hidden) {
        // Returns true only when the fragment becomes shown (hidden is false) and a red packet
        // message arrived while it was not visible.
        return hidden == false && haveBlessingBagMessage;
    }

    /**
     * 距离传感器，用于听筒模式切换
     */
    private void initSensor() {
        if (getAppActivity() != null) {
            sensorManager = (SensorManager) getAppActivity().getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            }
        }
    }

    /**
     * The same flag registers or unregisters all three observers, so doLikeTeamMessageActivity
     * (true) and onDestroy (false) must stay paired.
     */
    private void registerTeamUpdateObserver(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(mTeamDataChangedObserver, register);
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(mTeamMemberDataChangedObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(mContactChangedObserver, register);
    }

    /**
     * Uses the cached team when the provider has it; otherwise it fetches asynchronously and shows
     * a failure toast that includes the result code.
     */
    private void requestTeamInfo(String teamId) {
        Team t = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (t != null) {
            updateTeamInfo(t);
        } else {
            NimUIKit.getTeamProvider().fetchTeamById(teamId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result, int code) {
                    if (success && result != null) {
                        updateTeamInfo(result);
                    } else {
                        ToastHelper.showToast(getAppActivity(), getString(R.string.im_TeamMessageActivity_teamMessageFailure) + "(" + code + ")!");
                    }
                }
            });
        }
    }

    /**
     * Reports the mute state to the host callback, sets the bell icon, passes the team to the base
     * updateTeam, and rebuilds the assistant map. The map is built from the mTeam field, not from
     * the argument. Any exception, such as a view that is not yet bound, is caught and logged so
     * an observer callback does not crash the screen.
     */
    private void updateTeamInfo(final Team team) {
        if (team == null) {
            return;
        }

        try {
            // 通知回调群免打扰状态
            if (mOnFragmentCallback != null) {
                mOnFragmentCallback.onTeamMuteUpdated(team.getId(), team.getName(), team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute);
            }

            floatingBtnNoDisturbingIv.setImageResource(team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute ?
                    R.drawable.x7_icon_bell_mute : R.drawable.x7_nodisturbing_switch_on);

            updateTeam(team);


            updateTeamAssistantMap(mTeam);
        } catch (Exception e) {
            LogUtils.logError("TeamMessageActivity: updateTeamInfo error：" + LogUtils.getExceptionMessage(e));
        }
    }

    /**
     * Replaces the shared assistant map in YunXinDataManager with one built for this team;
     * doLikeTeamMessageActivity clears it first when the screen opens.
     */
    private void updateTeamAssistantMap(Team team) {
        Map mapModel = YunXinDataManager.getInstance().getAssistantHashMap(team);
        YunXinDataManager.getInstance().setTeamAssistantMap(mapModel);
    }

    /**
     * 屏蔽/解除群
     */
    private void setTeamIsMute(final Team team) {
        if (team == null) {
            return;
        }

        TeamMessageNotifyTypeEnum operateType = TeamMessageNotifyTypeEnum.Mute;
        if (team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute) {
            operateType = TeamMessageNotifyTypeEnum.All;
            floatingBtnNoDisturbingIv.setImageResource(R.drawable.x7_nodisturbing_switch_on);
        } else {
            floatingBtnNoDisturbingIv.setImageResource(R.drawable.x7_icon_bell_mute);
        }

        // The anonymous callback needs a final copy of the chosen type to pick the right success
        // text.
        final TeamMessageNotifyTypeEnum finalType = operateType;
        NIMClient.getService(TeamService.class).muteTeam(team.getId(), operateType).setCallback(
                new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        if (finalType == TeamMessageNotifyTypeEnum.All) {
                            //开启消息提醒
                            String text = NimUIKit.getContext().getString(R.string.x7_close_teamMute);
                            ToastHelper.showToast(NimUIKit.getContext(), text);
                        } else {
                            //关闭消息提醒
                            String text = NimUIKit.getContext().getString(R.string.x7_open_teamMute);
                            ToastHelper.showToast(NimUIKit.getContext(), text);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        String text = NimUIKit.getContext().getString(R.string.im_AdvancedTeamInfoActivity_settingFailure);
                        ToastHelper.showToast(NimUIKit.getContext(), text);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        String text = NimUIKit.getContext().getString(R.string.im_AdvancedTeamInfoActivity_settingError);
                        ToastHelper.showToast(NimUIKit.getContext(), text);
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists because the sensor setup and the team request both need
        // getAppActivity().
        doLikeTeamMessageActivity(sessionId);
        getLiveDataInfo(sessionId);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Both backgrounds get an alpha of zero, which makes them fully transparent so whatever is
        // behind the fragment shows through.
        findView(R.id.messageActivityLayout).setBackgroundColor(Color.parseColor("#00ffffff"));
        findView(R.id.textMessageLayout).setBackgroundColor(Color.parseColor("#00ffffff"));
        bottomMsgEditLl = findView(R.id.fragment_all_bottom_ll);
        // Tourist accounts get no input bar; the floating buttons and list touches are restricted
        // for them below.
        bottomMsgEditLl.setVisibility(XIMUserManager.getInstance().isTouristAccount() ? View.GONE : View.VISIBLE);
        fragmentNoticeBackgroundLl = findView(R.id.fragment_notice_background_ll);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fragmentNoticeBackgroundLl.getLayoutParams();
        // The notice background is pushed 24 dp down from its container top.
        layoutParams.topMargin = AppContextHolder.dpToPx(24);
        fragmentNoticeBackgroundLl.setLayoutParams(layoutParams);

        fragmentTopFloatingBtnRl = findView(R.id.fragment_top_floating_btn_rl);
        floatingBtnTeamNoticeRl = findView(R.id.floating_btn_team_notice_rl);
        floatingBtnNoDisturbingRl = findView(R.id.floating_btn_no_disturbing_rl);
        floatingBtnTeamNoticeRedPointIv = findView(R.id.floating_btn_team_notice_red_point_iv);
        floatingBtnNoDisturbingIv = findView(R.id.floating_btn_no_disturbing_iv);
        fragmentTopFloatingBtnRl.setVisibility(XIMUserManager.getInstance().isTouristAccount() ? View.GONE : View.VISIBLE);

        // The notice button opens the notice list and the bell button goes through toggleTeamMute,
        // which acts on mTeam.
        floatingBtnTeamNoticeRl.setOnClickListener(this::openImNoticeList);
        floatingBtnNoDisturbingRl.setOnClickListener(v -> toggleTeamMute());

        x7IconSdkJumpToLivingIv = findView(R.id.x7_icon_sdk_jump_to_living_iv);
        x7IconSdkJumpToLivingIv.setOnClickListener(this);

        // 游客账号拦截消息列表的触摸事件
        if (XIMUserManager.getInstance().isTouristAccount()) {
            // Intercepting every touch means the RecyclerView's item listener consumes all
            // gestures, so a tourist can neither scroll nor tap the message list.
            messageListView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                    return true;
                }

                @Override
                public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean b) {

                }
            });
        }
        // Hides the top floating buttons while the list is dragged or flinging and restores them
        // when scrolling stops. On idle, tourists still get GONE, so the tourist rule set in
        // initViews is kept.
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //当滚轴处于当前状态，即停止滚动
                        fragmentTopFloatingBtnRl.setVisibility(XIMUserManager.getInstance().isTouristAccount() ? View.GONE : View.VISIBLE);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //时滚轴处于拖动状态
                        //由于用户的操作，屏幕产生惯性滑动时为SCROLL_STATE_SETTLING状态
                        fragmentTopFloatingBtnRl.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * After the base handling, keeps only messages for this team. Each @ message is stored in the
     * @ message DAO without duplicates, and the @ view is refreshed under a lock on the DAO. The
     * team's messages are then passed on for the red packet check.
     */
    @Override
    public void onReceiveNewMessage(List<IMMessage> list) {
        super.onReceiveNewMessage(list);
        if (list != null && list.size() > 0) {
            // Holds every message of this session, not just red packets; the inquiry utility
            // decides which ones matter.
            List<IMMessage> blessingMessageList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                IMMessage message = list.get(i);
                if (message.getSessionId().equals(sessionId)) {
                    blessingMessageList.add(message);
                    if (TeamMemberAitHelper.isAitMessage(message)) {
                        synchronized (teamAitMessageDao) {
                            teamAitMessageDao.addNoRepetitionAitMessage(message.getSessionId(), message.getUuid(), message.getContent(), message.getTime());
                            setAitMessageData();
                        }
                    }
                }
            }
            // Skips the query when none of the new messages belong to this team.
            if (blessingMessageList.size() > 0) {
                sdkQueryBlessingBagState(blessingMessageList);
            }

        }
    }

    /**
     * 观察者
     */
    @Override
    protected void registerTeamObservers(boolean register) {
        // Adds the recent contact observer to the base observers so it is registered and
        // unregistered together with them.
        super.registerTeamObservers(register);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, register);
    }

    /**
     * Checks this team's recent contact only on the first event that contains it. If there are
     * unread messages, it loads the latest message synchronously by its uuid and hands it on with
     * the remaining unread count. Example: 5 unread gives the latest message plus an accumulated
     * count of 4.
     */
    Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            if (messages != null && messages.size() > 0) {
                for (int i = 0; i < messages.size(); i++) {
                    RecentContact recent = messages.get(i);
                    if (recent.getContactId().equals(sessionId)) {
                        LogUtils.logInfo("sdkTeamMessageFragment未读消息数：" + recent.getUnreadCount());
                        if (isFirstLoadUnReadMessage) {
                            // The flag is cleared before the unread check, so a first event with
                            // zero unread also ends the one-time check for this fragment.
                            isFirstLoadUnReadMessage = false;
                            if (recent.getUnreadCount() > 0) {//先查询最后一条未读消息是否为@消息
                                List<String> uuids = new ArrayList<>(1);
                                uuids.add(recent.getRecentMessageId());
                                List<IMMessage> msgList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                                // When the latest message cannot be found locally, the check moves
                                // to the next contact and does not retry, since the flag is
                                // already cleared.
                                if (msgList == null || msgList.isEmpty()) {
                                    continue;
                                }
                                final IMMessage message = msgList.get(0);
                                int accumulateCount = recent.getUnreadCount() - 1;
                                updateOfflineAitAndBlessingBagMessage(message, accumulateCount, true);
                            }
                        }
                    }
                }
            }

        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Mirrors the hidden state so showCardDialog can tell whether to defer.
        isHiddenInSdk = hidden;

        // handle dialog display while attempting to show when hidden
        if (!hidden && mAttemptShowDialogInHidden) {
            for (Map.Entry<String, Object> item : mAttemptInHiddenInfo.entrySet()) {
                String key = item.getKey();
                if (key.equals("team_card")) {
                    CardDialogParamBean cardDialogParamBean = (CardDialogParamBean) item.getValue();
                    showCardDialog(cardDialogParamBean.mTitle, cardDialogParamBean.mSn);
                }
            }

            // update flags
            mAttemptShowDialogInHidden = false;
            mAttemptInHiddenInfo.clear();
        }

        //是否可见和是否有抢红包派红包逻辑
        if (fragIsVisibleAndHaveBlessingBag(hidden)) {
            haveBlessingBagMessage = false;
            BlessingBagInquireUtils.getInstance().showOpenBlessingBagDialog(activity, sessionId);
        }
    }

    /**
     * While hidden, the title and sn are stored under "team_card" and shown by onHiddenChanged
     * once the fragment becomes shown; otherwise the base dialog is shown at once.
     */
    @Override
    protected void showCardDialog(Object title, Object sn) {
        if (isHiddenInSdk) {
            mAttemptShowDialogInHidden = true;
            mAttemptInHiddenInfo.put("team_card", new CardDialogParamBean(title, sn));
        } else {
            super.showCardDialog(title, sn);
        }
    }

    public void setOnFragmentCallback(OnFragmentCallback mOnFragmentCallback) {
        this.mOnFragmentCallback = mOnFragmentCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the team customization from newInstance so its extension
        // actions can receive their results.
        if (customization != null) {
            customization.onActivityResult(getAppActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    protected void initInputPanelCustomerService() {
        // The customer service entry in the input panel is always turned off for this screen.
        inputPanel.enableCustomerService(false);
    }

    /**
     * Prepares the screen in this order: sensor, a cleared assistant map, registered observers,
     * then team info. Observers are registered before the team request so that updates arriving
     * during the fetch are not missed.
     */
    public void doLikeTeamMessageActivity(String sessionId) {
        initSensor();
        YunXinDataManager.getInstance().clearTeamAssistantMap();//清空助理map信息
        registerTeamUpdateObserver(true);

        requestTeamInfo(sessionId);
        if (X7Util.allIsNotKong(sessionId)) {
            // Refreshes the user's points for this team 500 ms later on the main handler, and only
            // when the sessionId check passes. getAppActivity() may be null by the time the
            // runnable runs.
            AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    X7BroadcastBean bean = new X7BroadcastBean();
                    bean.teamId = sessionId;
                    XIMUserManager.getInstance().refreshUserIntegral(bean, getAppActivity());
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added only while resumed, so ear mode switching stops when the screen is
        // paused.
        if (sensorManager != null && proximitySensor != null) {
            sensorManager.registerListener(sensorEventListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Set again on each resume because NimUIKit holds a single session listener, and this
        // installs this fragment's handlers in that slot.
        setSessionListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null && proximitySensor != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消监听
        registerTeamUpdateObserver(false);
    }

    /**
     * A proximity reading of 0 means something is close to the sensor, and ear mode is then forced
     * on. Any other reading falls back to the saved user preference, so ear mode only stays on
     * when the user chose it.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (getAppActivity() != null) {
                if (0 == event.values[0]) {
                    MessageAudioControl.getInstance(getAppActivity()).setEarPhoneModeEnable(true);
                } else {
                    MessageAudioControl.getInstance(getAppActivity()).setEarPhoneModeEnable(UserPreferences.isEarPhoneModeEnable());
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public void setSessionListener() {
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                //暂未实现
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
                // A long press on an avatar starts an @ of that user, but only for non-tourists,
                // in team sessions, and never for one's own messages.
                if (!XIMUserManager.getInstance().isTouristAccount()) {
                    if (message.getSessionType() == SessionTypeEnum.Team) {
                        if (!message.getFromAccount().equals(NimUIKit.getAccount())) {
                            toAitUser(message);
                        }
                    }
                }
            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) { //暂时不做操作

            }

            @Override
            public void onUserFlagClicked(Context context, TeamMember teamMember) {

            }
        });
    }

    /**
     * Acts on the mTeam field, so it does nothing until the team has been loaded, since
     * setTeamIsMute returns on null.
     */
    public void toggleTeamMute() {
        setTeamIsMute(mTeam);
    }

    /**
     * 群信息及群成员资料变更通知 TeamDataChangedObserver & TeamMemberDataChangedObserver
     */
    private TeamDataChangedObserver mTeamDataChangedObserver = new TeamDataChangedObserver() {
        // Applies only the first team in the batch whose id matches the current team; with no
        // current team, all updates are ignored.
        @Override
        public void onUpdateTeams(List<Team> teams) {
            if (mTeam == null) {
                return;
            }

            for (Team team : teams) {
                if (team.getId().equals(mTeam.getId())) {
                    updateTeamInfo(team);
                    break;
                }
            }
        }

        // A removed team is still passed to updateTeamInfo so the host callback and the bell icon
        // reflect its last state.
        @Override
        public void onRemoveTeam(Team team) {
            if (team == null || mTeam == null) {
                return;
            }
            if (team.getId().equals(mTeam.getId())) {
                updateTeamInfo(team);
            }
        }
    };
    private TeamMemberDataChangedObserver mTeamMemberDataChangedObserver = new TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            // Member changes such as nicknames can change how messages are shown, so the whole
            // list is redrawn; member removal is ignored.
            refreshMessageList();
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> members) {
        }
    };

    // 联系人数据变化 ContactChangedObserver
    private ContactChangedObserver mContactChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            refreshMessageList();
        }
    };

    /**
     * Forwards a kick-out to the host; nothing happens when no callback is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(KickedOutEvent event) {
        if (event != null) {
            if (mOnFragmentCallback != null) {
                mOnFragmentCallback.onKicked();
            }
        }
    }

    /**
     * 通知刷新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeUpdate(NoticeUpdateEvent event) {
        // Reads the stored notices of this team from LitePal. The red point shows as soon as any
        // notice is unread and is hidden when none are unread or none are stored. Example: notices
        // read, unread, read show the point at the second item and return.
        try {
            String teamId = event.getTeamId();
            if (!sessionId.equals(teamId)) return;

            List<NoticeUpdateBean> noticeUpdateBeans = LitePal.where("sessionId = ?", sessionId).find(NoticeUpdateBean.class);//根据群ID查询公告，判断是否有未读
            if (!noticeUpdateBeans.isEmpty()) {
                for (int i = 0; i < noticeUpdateBeans.size(); i++) {
                    if (!noticeUpdateBeans.get(i).hasRead) {
                        floatingBtnTeamNoticeRedPointIv.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Reached only when every earlier notice was read, because any unread one
                    // returns before this check.
                    if (i == noticeUpdateBeans.size() - 1) {
                        floatingBtnTeamNoticeRedPointIv.setVisibility(View.GONE);
                    }
                }
            } else {
                floatingBtnTeamNoticeRedPointIv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getExceptionMessage(e));
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.x7_icon_sdk_jump_to_living_iv) {
            jumpToX7MarketIMLiving();
        }
    }

    public void getLiveDataInfo(String teamId) {
        // The live info request is made only in the SDK environment, so elsewhere the live icon
        // keeps its layout default.
        if (XIM.ENVIRONMENT.isSdk()) {
            YunXinHttpUtil.getInstance().getLiveInfo(teamId, new HttpCallback() {

                @Override
                public void onSuccess(Call call, String response) {

                }

                @Override
                public void onSuccessForJava(Call call, int statusCode, String response) {
                    super.onSuccessForJava(call, statusCode, response);
                    LogUtils.logDebug("XFP:" + response);
                    try {
                        // Only status 200 is parsed; other statuses are logged and leave the
                        // previous live info and icon as they were.
                        if (statusCode != 200) {
                            LogUtils.logError(response);
                            return;
                        }
                        chatLiveInfoBean = JsonParser.fromJson(response, ChatLiveInfoBean.class);
                        setLiveView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logError(LogUtils.getExceptionMessage(e));
                    }
                }
            });
        }
    }

    /**
     * 直播间入口设置是否可见
     */
    public void setLiveView() {
        // Posted to the main handler because it is called from the HTTP callback and changes view
        // visibility.
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (XIMUserManager.getInstance().isTouristAccount()) {
                    x7IconSdkJumpToLivingIv.setVisibility(View.GONE);
                } else {
                    // The icon shows only when live info exists and its status equals
                    // IS_LIVING_STATES; tourists never see it.
                    x7IconSdkJumpToLivingIv.setVisibility((chatLiveInfoBean != null && IS_LIVING_STATES.equals(chatLiveInfoBean.getLiveStatus())) ?
                            View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * 跳转到市场IM直播间房间方法
     */
    public void jumpToX7MarketIMLiving() {
        // Builds a JSON jump parameter from the last live info and opens the live room through
        // XIMCCUtil, then sets the slide-in transition. If live info is still null, the exception
        // is caught and logged and no navigation happens. The icon is only visible once live info
        // exists.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gid", chatLiveInfoBean.gid);
            jsonObject.put("jump_id", chatLiveInfoBean.liveId);
            jsonObject.put("osType", chatLiveInfoBean.osType);
            jsonObject.put("jump_type", JUMP_TO_MARKET_IM_LIVING_TYPE);
            String jumpParam = jsonObject.toString();
            XIMCCUtil.callSDK().jumpToTeamLivingActivity(activity, jumpParam, "SDKTeamMessageFragment");
            //转场动画
            activity.overridePendingTransition(R.anim.x7_right_enter, R.anim.x7_right_alpha_exit);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getExceptionMessage(e));
        }
    }

    /**
     * 直播状态变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void liveStateUpdate(LiveStateUpdateEvent event) {
        // Ignores events for other teams and events without a live message, then fetches the live
        // info again so the icon follows the server state.
        try {
            String teamId = event.getTeamId();
            if (!sessionId.equals(teamId)) return;

            if (event.getX7LiveMessageBean() == null) return;
            //直播间消息进来后走接口
            getLiveDataInfo(sessionId);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getExceptionMessage(e));
        }
    }

    /**
     * SDK滚动定位口令红包消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sdkScrollCommandBlessBag(AutoScrollSdkCommandEvent event) {
        // Passes the password red packet to the message list panel, which finds its position;
        // failures are logged so an event does not crash the screen.
        if (event != null && event.bean != null) {
            try {
                messageListPanel.queryCommandBlessBagPosition(event.bean);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getExceptionMessage(e));
            }
        }
    }

    /**
     * Holds the arguments of a card dialog requested while hidden until onHiddenChanged replays
     * it.
     */
    private class CardDialogParamBean {
        private Object mTitle;
        private Object mSn;

        public CardDialogParamBean(final Object title, final Object sn) {
            mTitle = title;
            mSn = sn;
        }
    }

    /**
     * Host callbacks: onKicked is called on a KickedOutEvent and onTeamMuteUpdated on every team
     * info update with the team's current mute state.
     */
    public interface OnFragmentCallback {

        void onKicked();

        void onNewMessageNotice(String teamId, boolean hasMessage);

        void onTeamMuteUpdated(String teamId, String teamName, boolean isMute);
    }
}
