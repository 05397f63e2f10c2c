package com.netease.nim.uikit.x7.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.business.session.helper.MessageFilter;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.SpecialNoticeBean;
import com.netease.nim.uikit.x7.bean.X7BroadcastBean;
import com.netease.nim.uikit.x7.bean.X7FaceBean;
import com.netease.nim.uikit.x7.bean.X7UseIMBean;
import com.netease.nim.uikit.x7.bean.X7UserInfoBean;
import com.netease.nim.uikit.x7.bean.eventbus.HaveNewSpecialEvent;
import com.netease.nim.uikit.x7.bean.eventbus.KickedOutEvent;
import com.netease.nim.uikit.x7.bean.eventbus.SendLoginRefreshEvent;
import com.netease.nim.uikit.x7.bean.im.IMGroupBean;
import com.netease.nim.uikit.x7.bean.team.TeamDetailBean;
import com.netease.nim.uikit.x7.broadcast.XIMBroadcastUtil;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.config.preference.Preferences;
import com.netease.nim.uikit.x7.config.preference.UserPreferences;
import com.netease.nim.uikit.x7.dialog.IMJoinDialog;
import com.netease.nim.uikit.x7.dialog.X7IMMuteDialog;
import com.netease.nim.uikit.x7.myinterface.UserMuteCallBack;
import com.netease.nim.uikit.x7.session.SessionHelper;
import com.netease.nim.uikit.x7.session.extension.CustomAttachment;
import com.netease.nim.uikit.x7.session.extension.SpecialNoticeAttachment;
import com.netease.nim.uikit.x7.util.X7SPKeyUtil;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.x7.util.im.IMGroupInfoUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.x7market.component_base.SdkManager;
import com.weldania.x7market.component_base.bean.im.JoinTeamBean;
import com.weldania.x7market.component_base.bean.yunxinbean.IMLoginStateEvent;
import com.weldania.x7market.component_base.bean.yunxinbean.MyTeamBean;
import com.weldania.x7market.component_base.emoji.EmojiRepository;
import com.weldania.x7market.component_base.manager.im.ImSessionManager;
import com.weldania.x7market.component_base.myinterface.im.ImEvent;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.weldania.x7market.component_base.utils.BroadcastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XIMUserManager extends ImSessionManager {
    /**
     * Created lazily by getInstance and never cleared, so every caller in the process shares the
     * same account and flags.
     */
    private static XIMUserManager sInstance;
    /**
     * An empty string means "not signed in to IM". Only the login success callbacks set it and
     * logout resets it; startTeamSessionAfterLogin checks whether it is empty to decide whether to
     * log in before opening a session.
     */
    private String mAccount = "";
    /**
     * Holds the LoginInfo returned by a successful login; it is null before the first login and
     * after logout.
     */
    private LoginInfo mLoginInfo;
    /**
     * Starts at "-1" and is only read and written through its getter and setter here.
     */
    private String  mForeignCommentSwitch = "-1";
    /**
     * Overwritten on every full toJoinIMGroup call and copied into the IMJoinDialog when the apply
     * dialog is built.
     */
    private boolean isOpenSession;//是否打开会话
    /**
     * Set by toJoinIMGroup and passed on to startTeamSessionAfterLogin and to the join dialog, so
     * it belongs to the most recent join request.
     */
    private String  joinEntrance; // 点击进群入口
    /**
     * When true, joins skip the backend membership refresh, login skips the team-detail fetch, a
     * user with no mid may still open a session, and userExitGroup only logs. logout resets it to
     * false.
     */
    private boolean isTouristAccount;//是否为游客
    private boolean needToJumpToTeamInfoActDirectly;//是否直接跳转到群信息页
    private boolean needToJumpToQiyuKfActDirectly;//手动跳转到七鱼客服的标记
    private boolean needToSwitchToFullscreenDirectly; //是否直接切换到全屏
    private boolean needToCloseEnterActAnim;//是否关闭进入页面的动画

    /**
     * Copied from JoinTeamBean.liveEntrance at the start of each toJoinIMGroup call.
     */
    private int sensorLiveEntrance = 0;//神策直播的入口
    /**
     * Kept non-null by its setter, which turns empty input into "". joinIMGroup sets it from the
     * bean before any other step.
     */
    private String joinGroupScoreCardId = ""; // 加群时的积分卡id
    /**
     * Static, so it survives across logins; initNotificationConfig uses it only when
     * UserPreferences holds no status-bar config.
     */
    private static StatusBarNotificationConfig sSavedNotificationConfig; // 保存的通知栏配置
    /**
     * A single event object that is reused: syncBegin and the sync-complete observer change its
     * stateStr and post it again as sticky. It is created together with sInstance, so it is
     * non-null once any instance method can run.
     */
    private static IMLoginStateEvent imLoginStateEvent;
    /**
     * Holds the most recently shown mute dialog so that muteSucceed can dismiss it after a
     * successful mute request.
     */
    private X7IMMuteDialog mX7IMMuteDialog;// 禁言弹窗
    private boolean needToChangeTeamInfoEnterActAnim;//是否更换群信息页的进入动画

    // 单例模式
    public static XIMUserManager getInstance() {
        if (sInstance == null) {
            synchronized (XIMUserManager.class) {
                sInstance = new XIMUserManager();
                imLoginStateEvent = new IMLoginStateEvent();
            }
        }
        return sInstance;
    }

    private XIMUserManager() {

    }

    /**
     * Registered with the SDK in initNotificationConfig after login and removed in logout using
     * the same reference, which is why it is a field and not an inline object.
     */
    private Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // wontAutoLogin marks statuses from which the SDK will not reconnect on its own.
            // logout(true) tags the refresh broadcast as a kick and unregisters this observer, and
            // then the app returns to its main screen.
            if (code.wontAutoLogin()) {
                logout(true);
                LogUtils.logDebug("收到被踢的监听======");
                XIMCCUtil.callMarket().jumpToMainActivity(null, "XIM_be_kicked_out_of_team");
            }
        }
    };

    /**
     * Must be set before login for the fallback in initNotificationConfig to have a value to use.
     */
    public static void setSavedNotificationConfig(StatusBarNotificationConfig config) {
        sSavedNotificationConfig = config;
    }

    public static StatusBarNotificationConfig getSavedNotificationConfig() {
        return sSavedNotificationConfig;
    }

    //======================================================================================================

    public boolean getIsOpenSession() {
        return isOpenSession;
    }

    public String getJoinEntrance() {
        return joinEntrance;
    }

    public void setJoinEntrance(String joinEntrance) {
        this.joinEntrance = joinEntrance;
    }

    /**
     * 新消息接收者，登出时注销
     */
    private Observer<List<IMMessage>> messageReceiverObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> list) {
            if (list != null && list.size() > 0) {
                //放到子线程中处理
                ThreadManager.getMainPool().submit(new NewMessageReceiverRunnable(list));
            }
        }
    };

    /**
     * Handles one batch in order. The whole loop is inside one try block, so an exception on one
     * message skips the rest of that batch but is logged rather than thrown.
     */
    private class NewMessageReceiverRunnable implements Runnable{
        private List<IMMessage> list;
        public NewMessageReceiverRunnable(List<IMMessage> messageList){
            list = messageList;
        }

        @Override
        public void run() {
            try {
                for (int i = 0; i < list.size(); i++) {
                    IMMessage message = list.get(i);
                    // Messages that MessageFilter rejects are removed from local history and never
                    // reach haveSpecialMessage.
                    if (MessageFilter.isFilterAbroadMessage(message)) {
                        //删除被过滤的消息
                        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                    } else {
                        haveSpecialMessage(message);
                    }
                }
            }catch (Exception e){
                LogUtils.logError("云信登录成功后的消息监听出错："+LogUtils.getExceptionMessage(e));
            }
            // Runs after the try/catch, so the task removes itself from the pool whether or not
            // processing failed.
            ThreadManager.getMainPool().remove(this);
        }
    }


    //======================================================================================================

    private void syncBegin(){
        // Posted as sticky so that subscribers registering after login still receive the latest
        // state; observerSyncDataComplete later overwrites the same object's state.
        imLoginStateEvent.stateStr = "bc_loginSucceed_syncIMData_begin";
        EventBus.getDefault().postSticky(imLoginStateEvent);
    }

    private void clickLoginIM(){
        Activity currentActivity = AppContextHolder.getInstance().getCurrentActivity();
        JoinTeamBean joinTeamBean = new JoinTeamBean();
        joinTeamBean.group_id = "504";
        joinTeamBean.together_id = "0";
        joinTeamBean.group_tid = "2911097574";
        joinTeamBean.is_join = "-1";
        joinTeamBean.is_user_im = "1";
        XIMUserManager.getInstance().toJoinIMGroup(joinTeamBean, currentActivity);
    }

    /**
     * Called from both login success paths. It sets the global notification toggle (market
     * environment only), then builds the status-bar config, then registers the sync listener,
     * pushes the config to the SDK and registers both observers, in that order.
     */
    private void initNotificationConfig() {
        // 初始化消息提醒
        if(XIM.ENVIRONMENT.isMarket()){
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        }

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // If no config is stored yet, it falls back to the static saved config with the stored
        // vibrate setting applied, and writes that back to preferences; the value written is null
        // if nothing was ever saved.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = getSavedNotificationConfig();
            if (statusBarNotificationConfig != null) {
                statusBarNotificationConfig.vibrate = UserPreferences.getVibrateToggle();
            }
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }else {
            // Even with a stored config, the separately stored vibrate toggle takes precedence
            // over the config's own vibrate flag.
            statusBarNotificationConfig.vibrate = UserPreferences.getVibrateToggle();
        }

        // Registered before the online-status and message observers, so the sync-complete event
        // can arrive as soon as the SDK finishes syncing.
        observerSyncDataComplete();//监听云信数据同步完成

        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
        // Passing true registers the observer; both logout overloads pass false with the same
        // field instances to remove them.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageReceiverObserver, true);
    }

    private void observerSyncDataComplete() {
        // When the SDK reports that post-login data sync has finished, the shared event's state
        // changes from begin to complete and is posted again as sticky.
        LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(new Observer<Void>() {
            @Override
            public void onEvent(Void aVoid) {
                imLoginStateEvent.stateStr = "bc_loginSucceed_syncIMData_complete";
                EventBus.getDefault().postSticky(imLoginStateEvent);
                LogUtils.logInfo("云信数据同步完成");
            }
        });
    }

    //======================================================================================================

    private void joinIMGroup(JoinTeamBean joinTeamBean, boolean showNetDialog, boolean showFailedTips, Activity activity) {
        if(joinTeamBean != null){
            try{
                String isUserIM = joinTeamBean.is_user_im;
                if ("1".equals(isUserIM)) {//是云信的群
                    String is_join = joinTeamBean.is_join;//“1”是入群了
                    // The score card id is recorded before branching, so it reflects this bean
                    // even if the later steps fail.
                    setJoinGroupScoreCardId(joinTeamBean.groupScoreCardId);
                    if(!"1".equals(is_join)){
                        getTeamShowInfoThenJoin(joinTeamBean.together_id, joinTeamBean.group_id, showNetDialog, showFailedTips, activity);
                    }else if(showFailedTips){
                        String group_tid = joinTeamBean.group_tid;
                        startTeamSessionAfterLogin(group_tid, activity, getJoinEntrance());
                    }
                } else if ("-1".equals(isUserIM)) {//不是云信的群，加QQ群
                    joinQQ(joinTeamBean.together_id,activity);
                }
            }catch (Exception e){
                LogUtils.logError("点击加群出错："+LogUtils.getExceptionMessage(e));
            }
        }
    }

    /**
     * There are three cases. A user with no mid who is not a tourist is sent to login. A user with
     * an empty IM account logs in to IM first. Otherwise membership is checked directly before the
     * session opens.
     */
    public static void startTeamSessionAfterLogin(final String group_tid, final Activity activity, String entrance) {//entrance 入口
        String mid = X7UserDataManger.getUserBean().mid;
        if (!StringUtils.isAllNotEmpty(mid) && !getInstance().isTouristAccount) {//没有登录并且不是处于游客期间
            //登录后再次尝试进群
            XIMCCUtil.callMarket().jumpToLoginActivityAsync(activity, "IMApplyToJoin", entrance, loginMid -> {
                // Retries only when login returned a non-empty mid equal to the current user's
                // mid. A cancelled login returns no mid, so there is no retry loop; after a real
                // login mid is set, so the retry takes another branch.
                if (!TextUtils.isEmpty(loginMid) && loginMid.equals(X7UserDataManger.getUserBean().mid)) {
                    //再调用一次加群的方法
                    XIMUserManager.startTeamSessionAfterLogin(group_tid, activity, entrance);
                }
            });
        } else {
            if (TextUtils.isEmpty(getInstance().getAccount())) {
                XIMUserManager.loginYunXinIM(group_tid, activity);
            } else {
                XIMUserManager.ensureTeamInfoToStartSession(group_tid, activity);
            }
        }
    }

    /**
     * The session opens only from the success callback. A login failure is only logged, and if the
     * stored account or token is empty, login returns without calling this callback at all.
     */
    private static void loginYunXinIM(final String group_id, final Activity activity) {
        getInstance().login(new ImRequestCallback() {
            @Override
            public void onSuccess(Call call, String responseInfo) {
                ensureTeamInfoToStartSession(group_id, activity);
            }

            @Override
            public void onException(Exception e, String message) {
                LogUtils.logDebug("云信登录出错:" + message);
            }
        });
    }

    //确认用户在群里后打开群会话
    public static void ensureTeamInfoToStartSession(final String group_tid, final Activity activity) {
        // The team lookup is started from a pool thread; the result arrives in the RequestCallback
        // below.
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(TeamService.class).searchTeam(group_tid).setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        // A group_tid of "-100" is rejected with only a warning, in both the
                        // success and failure callbacks.
                        if ("-100".equals(group_tid)) {
                            LogUtils.logWarn("onSuccess: group_tid是假值");
                            return;
                        }
                        boolean isExistInMember;
                        // A null team does nothing. A team the SDK reports as not the user's own
                        // is treated as the user having left, and the backend is told so.
                        if (team != null) {
                            isExistInMember = team.isMyTeam();
                            if (isExistInMember) {
                                //用户在群里，直接打开会话
                                XIMUserManager.realStartTeamSession(group_tid, activity);
                            } else {
                                XIMUserManager.userExitGroup(group_tid, activity);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if ("-100".equals(group_tid)) {
                            LogUtils.logWarn("onFailed: group_tid是假值");
                            return;
                        }
                        LogUtils.logError("查询是否在群组里失败：" + code);
                        // Only two failure codes have handling: a missing team shows a toast, and
                        // a missing member takes the same exit path as a non-member. Other codes
                        // are only logged.
                        if (code == ResponseCode.RES_TEAM_ENOTEXIST) {
                            String hint2 = NimUIKit.getContext().getString(R.string.x7_YunXinManger_hint2);
                            ToastUtils.show(activity, hint2);
                        } else if (code == ResponseCode.RES_TEAM_EMEMBER_NOTEXIST) {
                            XIMUserManager.userExitGroup(group_tid, activity);
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // Unlike the failure path, a thrown exception always shows a toast,
                        // whatever the group id.
                        String hint3 = NimUIKit.getContext().getString(R.string.x7_YunXinManger_hint3);
                        ToastUtils.show(activity, hint3);
                        LogUtils.logError("查询是否在群组里出错：");
                    }
                });
            }
        });
    }

    /**
     * Package-private, so other classes in this package can open a team session without going
     * through the membership check.
     */
    static void realStartTeamSession(String group_tid, Activity activity) {
        SessionHelper.startTeamSession(activity, group_tid);
    }

    private static void joinQQ(String together_id,Activity activity) {
        // Passes the fixed source tag "PlayTogetherAct" whatever the caller was.
        YunXinHttpUtil.getInstance().prepareJoinQQ(together_id, "PlayTogetherAct",activity);
    }

    /**
     * 获取群信息并申请加群
     * 是否显示请求网络的进度条
     * 是否显示失败的提示
     */
    private void getTeamShowInfoThenJoin(String together_id, String group_id, boolean showDialog, boolean showFailedTips, Activity activity) {
        YunXinHttpUtil.getInstance().getIMShowInfo(together_id, group_id, showDialog, activity, new ImRequestCallback() {
            @Override
            public void onException(Exception e, String message) {
                // Network or request errors show the message only when the caller asked for
                // failure tips.
                if (!showFailedTips) return;
                ToastUtils.show(activity, message);
            }

            @Override
            public void onSuccess(Call call, String responseInfo) {
                try {
                    IMGroupBean imGroupBean = JsonParser.fromJson(responseInfo, IMGroupBean.class);
                    if (imGroupBean == null) return;
                    int errorno = imGroupBean.errorno;
                    if (errorno == 0) {
                        // The join dialog is created inside applyJoinShowInfoDialogIfNeed, so that
                        // work is posted to the main thread's handler instead of running in this
                        // callback.
                        AppContextHolder.getMainHandler().post(()->{
                            applyJoinShowInfoDialogIfNeed(imGroupBean, together_id, group_id, showFailedTips, activity);
                        });
                    } else if(errorno == -100) {
                        if (showFailedTips){
                            String group_tid = imGroupBean.group_tid;
                            // A -100 response with no group_tid does nothing, even when tips are
                            // on.
                            if (StringUtils.isAllNotEmpty(group_tid)) {
                                XIMUserManager.startTeamSessionAfterLogin(group_tid, activity,"");
                            }
                        }

                    }else{
                        setFailureData(imGroupBean, activity);
                    }
                }catch (Exception e){
                    LogUtils.logError("设置失败出错："+LogUtils.getExceptionMessage(e));
                }
            }
        });
    }

    /**
     * Only tips_type 1 shows errormsg as a toast; every other tips_type ends silently.
     */
    private static void setFailureData(IMGroupBean imGroupBean, Activity activity) {
        int tipsType = imGroupBean.tips_type;
        String errormsg = imGroupBean.errormsg;
        switch (tipsType){
            case 1://直接提示
                ToastUtils.show(activity, errormsg);
                break;
        }
    }

    /**
     * 显示申请加群资料弹窗
     */
    private void applyJoinShowInfoDialogIfNeed(IMGroupBean imGroupBean, String together_id,String group_id, boolean showFailedTips,Activity activity) {
        // Without im_group_data no dialog is created. The dialog takes the manager's current
        // isOpenSession and join entrance, so those must already be set by toJoinIMGroup.
        IMGroupBean.IMGroupInfoBean im_group_data = imGroupBean.im_group_data;
        if (im_group_data != null) {
            IMJoinDialog imJoinDialog = new IMJoinDialog(activity, R.style.DialoguploadLoadLucency);
            imJoinDialog.setDialogData(im_group_data, together_id, group_id);
            imJoinDialog.setIsOpenSession(isOpenSession);
            imJoinDialog.showFailedTips = showFailedTips;
            imJoinDialog.applyJoinGroupDirectly(true, getJoinEntrance());
        }
    }

    //======================================================================================================

    private void muteSucceed(){
        // Dismissal is posted to the main handler. Nothing happens if no dialog was created or it
        // is already closed.
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mX7IMMuteDialog != null && mX7IMMuteDialog.isShowing()) {
                    mX7IMMuteDialog.dismiss();
                }
            }
        });
    }

    /**
     * Copies the score, title, badge, mute reason and game-card fields into the user's own member
     * extension for teamId. A null group_user_info throws inside the try, so nothing is sent and
     * only a log entry remains.
     */
    private void toCommitUserIMInfo(X7UseIMBean x7UseImBean, String teamId) {
        try {
            X7UserInfoBean group_user_info = x7UseImBean.group_user_info;
            HashMap<String, Object> map = new HashMap<>();
            map.put("score", group_user_info.score);
            map.put("score_title_color", group_user_info.score_title_color);
            map.put("score_background_color", group_user_info.score_background_color);
            map.put("score_title_simple", group_user_info.score_title_simple);
            map.put("score_title_traditional", group_user_info.score_title_traditional);
            map.put("identify_icon", group_user_info.identify_icon);
            map.put("mute_reason", group_user_info.mute_reason);
            map.put("is_need_show_game_card", x7UseImBean.is_need_show_game_card);
            map.put("card_sn", x7UseImBean.card_sn);
            map.put("card_title", x7UseImBean.card_title);
            map.put("groupIsShowBubble", group_user_info.groupIsShowBubble);

            NIMClient.getService(TeamService.class).updateMyMemberExtension(teamId, map);
        } catch (Exception e) {
            LogUtils.logError("提交用户积分出错："+ LogUtils.getExceptionMessage(e));
        }
    }

    private void haveSpecialMessage(IMMessage imMessage) {
        // Only team-session messages are handled; direct messages and null input return
        // immediately.
        if (imMessage == null || imMessage.getSessionType() != SessionTypeEnum.Team) {
//            非群聊天
            return;
        }
        if (imMessage.getMsgType() == MsgTypeEnum.custom) {
//            自定义消息类型
            MsgAttachment attachment = imMessage.getAttachment();
            if (attachment instanceof CustomAttachment) {
                CustomAttachment customAttachment = (CustomAttachment) attachment;
                // Among custom attachments, only special notices are acted on; they are checked
                // against the cache, keyed by the team's session id.
                if (customAttachment instanceof SpecialNoticeAttachment) {
                    SpecialNoticeAttachment specialNoticeAttachment = (SpecialNoticeAttachment) customAttachment;
                    SpecialNoticeBean specialNoticeBean = specialNoticeAttachment.getSpecialNoticeBean();
                    dealNewSpecialNotice(specialNoticeBean, imMessage.getSessionId());
                }
            }
        }else if (imMessage.getMsgType() == MsgTypeEnum.notification){
//            群通知类消息
            NotificationAttachment attachment = (NotificationAttachment) imMessage.getAttachment();
            // A kick or leave notice may concern another member, so the user's own membership is
            // checked in the local team record. KickedOutEvent is posted only when the user is no
            // longer in the team, and the event carries no team id.
            if (attachment.getType() == NotificationType.KickMember || attachment.getType() == NotificationType.LeaveTeam) {
//                判断自己是否已不在该群
                String sessionId = imMessage.getSessionId();
                Team teamBlock = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
                boolean isMyTeam = teamBlock.isMyTeam();
                if (!isMyTeam) {
                    KickedOutEvent kickedOutEvent = new KickedOutEvent();
                    EventBus.getDefault().postSticky(kickedOutEvent);
                }
            }
        }
    }

    /**
     * Times are in seconds; a notice is valid for startTime <= now < endTime. For example, with
     * now = 1000, start = 900 and end = 1000, the notice is ignored because 1000 < 1000 is false.
     */
    private void dealNewSpecialNotice(SpecialNoticeBean newSpecialNoticeBean, String sessionId) {
//        状态判断
        try {
            long currentTimeStamp = System.currentTimeMillis() / 1000;
            if (newSpecialNoticeBean == null || !(currentTimeStamp >= newSpecialNoticeBean.startTime && currentTimeStamp < newSpecialNoticeBean.endTime)) {
//                不在有效期内
                return;
            }

//            从sp获取最近缓存的特殊公告
            SpecialNoticeBean cachedSpecialNotice = null;
            SharedPreferences x7SharedPreferences = X7Util.getX7SharedPreferences();
            // The cached notice is read from one key and the saved notice from a second key. Only
            // the cached key is written in this method.
            String spNoticeContentStr = x7SharedPreferences.getString(X7SPKeyUtil.getInstance().getSpecialNoticeContentKey(sessionId), "");
            if (!TextUtils.isEmpty(spNoticeContentStr)) {
                cachedSpecialNotice = JsonParser.fromJson(spNoticeContentStr, SpecialNoticeBean.class);
            }
            // Despite its name, isOverDue is true while the cached notice has not yet reached its
            // endTime.
            boolean isOverDue = false;
            if (cachedSpecialNotice != null && currentTimeStamp < cachedSpecialNotice.endTime) {
//                缓存的特殊公告仍在有效期内
                isOverDue = true;
            }
            boolean isSameNotice = false;
//            已保存的特殊公告是否与缓存的是同一条
            String newSpecialContentStr = x7SharedPreferences.getString(X7SPKeyUtil.getInstance().getSaveSpecialNoticeContentKey(sessionId), "");
            if (!TextUtils.isEmpty(newSpecialContentStr)) {
                SpecialNoticeBean saveSpecialNotice = JsonParser.fromJson(newSpecialContentStr, SpecialNoticeBean.class);
                // The notices count as the same when content_message_id matches. If either the
                // saved or the cached notice is missing, they do not count as the same.
                if (saveSpecialNotice != null && cachedSpecialNotice != null && saveSpecialNotice.content_message_id.equals(cachedSpecialNotice.content_message_id)) {
                    isSameNotice = true;
                }
            }
//            没有缓存、新公告权重不低于缓存、已保存的是同一条或缓存已过期时更新
            if (cachedSpecialNotice == null || newSpecialNoticeBean.weight >= cachedSpecialNotice.weight || isSameNotice || !isOverDue) {
//                缓存最新的特殊公告
                String json = new Gson().toJson(newSpecialNoticeBean);
                X7Util.getX7SharedPreferences().edit().putString(X7SPKeyUtil.getInstance().getSpecialNoticeContentKey(sessionId), json).apply();
//                打开特殊公告的开关
                EventBus.getDefault().postSticky(new HaveNewSpecialEvent(true, sessionId));
            }
        }catch (Exception e){
            LogUtils.logError(LogUtils.getExceptionMessage(e));
        }
    }

    //======================================================================================================

    /**
     * 从后台拉取群详情，保存最新的群规则
     */
    private void getTeamDataFromBackgroundService() {
        // Runs only after a non-tourist login. It requests team detail with "0", and only an
        // errorno of 0 with a non-empty groupRule overwrites the stored newest rule. Errors are
        // logged or ignored, so the previous rule stays.
        YunXinHttpUtil.getInstance().loadTeamDetailData(AppContextHolder.getContext(), "0", new ImRequestCallback() {
            @Override
            public void onSuccess(Call call, String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int errorNo = jsonObject.getInt("errorno");
                    if (errorNo == 0) {
                        TeamDetailBean teamDetailBean = JsonParser.fromJson(jsonStr, TeamDetailBean.class);
                        if (teamDetailBean != null) {
                            String rule = teamDetailBean.groupRule;
                            if (StringUtils.isAllNotEmpty(rule)) {
                                X7Util.getX7SharedPreferences().edit().putString(X7SPKeyUtil.getInstance().getNewestGroupRuleKey(), teamDetailBean.groupRule).apply();
                            }
                        }
                    }
                }catch (Exception e){
                    LogUtils.logError("拉取后台群信息出错："+LogUtils.getExceptionMessage(e));
                }
            }

            @Override
            public void onException(Exception e, String message) {

            }
        });
    }

    public static void refreshRemoteUserGroupData(String group_tid, Activity activity) {
        // Asks the backend to refresh the user's membership record for group_tid. Every outcome,
        // including errorno 0, ends with the x7_group_system_busy toast; a nonzero errorno also
        // logs the raw response.
        YunXinHttpUtil.getInstance().getRefreshGroupMemberResult(group_tid, new HttpCallback(){
            @Override
            public void onSuccess(Call call, String jsonStr) {
                String serverBusyHint = NimUIKit.getContext().getString(R.string.x7_group_system_busy);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int errorNo = jsonObject.getInt("errorno");
                    if (errorNo != 0) {
                        LogUtils.logDebug(jsonStr);
                    }
                    ToastUtils.show(activity, serverBusyHint);
                    LogUtils.logError("修改更新用户加群状态成功");
                }catch (Exception e){
                    ToastUtils.show(activity, serverBusyHint);
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getExceptionMessage(e));
                    LogUtils.logError("修改更新用户加群状态失败（异常）");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                String serverBusyHint = NimUIKit.getContext().getString(R.string.x7_group_system_busy);
                ToastUtils.show(activity, serverBusyHint);
                // The toast is shown before the base class's failure handling runs.
                super.onFailure(call, e);
                e.printStackTrace();
                LogUtils.logError(LogUtils.getExceptionMessage(e));
                LogUtils.logError("修改更新用户加群状态失败");
            }
        });
    }

    /**
     * Reached when the SDK says the user is not in the team. Tourists only get a log line; other
     * users trigger the backend refresh.
     */
    public static void userExitGroup(String group_tid, Activity activity) {
        if(XIMUserManager.getInstance().isTouristAccount){
            Log.d("hao", "云信查询不到游客在群，现在的group_tid："+group_tid);
        }else{
            refreshRemoteUserGroupData(group_tid, activity);
            LogUtils.logError("查询群聊资料成功，云信提示用户已退出，即将后端发送数据库更新请求，现在的group_tid："+group_tid);
        }
    }

    //======================================================================================================

    @Override
    public void saveAccountAndToken(String account,String token) {
        // Both login overloads read these values back, so they must be saved before login or login
        // exits early.
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    @Override
    public String getAccount() {
        // Never returns null, so callers can use TextUtils.isEmpty to test whether IM is signed
        // in.
        return mAccount == null ? "" : mAccount;
    }

    public LoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    public String getForeignCommentSwitch() {
        return mForeignCommentSwitch;
    }

    public void setForeignCommentSwitch(String mForeignCommentSwitch) {
        this.mForeignCommentSwitch = mForeignCommentSwitch;
    }

    @Override
    public void login(ImRequestCallback listener) {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        if(StringUtils.isAnyEmpty(account,token)){
            LogUtils.logError("云信登录账户或token为空");
            return;
        }
        NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                LogUtils.logInfo("IM登录成功");
                // On success it stores the account and LoginInfo, posts sync-begin, and sets up
                // notifications and observers before telling the listener (with a null Call).
                // SendLoginRefreshEvent(true) is posted last.
                mAccount = account;
                mLoginInfo = param;
                syncBegin();
                NimUIKit.setAccount(account);

                initNotificationConfig();
                if (!isTouristAccount) {
                    getTeamDataFromBackgroundService();
                }
                listener.onSuccess(null, "登录成功");
                EventBus.getDefault().post(new SendLoginRefreshEvent(true));
            }

            @Override
            public void onFailed(int code) {
                LogUtils.logError("IM登录失败:" + code);
                // Both failure paths pass a null exception to the listener and broadcast a refresh
                // of the group list.
                listener.onException(null, "登录失败：" + code);
                BroadcastUtils.sendLocalBroadcast(AppContextHolder.getContext(), "bc_refresh_MyYunXinGroupFrag_listData");
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.logError("IM登录异常:" + LogUtils.getExceptionMessage(exception));
                listener.onException(null, "登录异常");
                BroadcastUtils.sendLocalBroadcast(AppContextHolder.getContext(), "bc_refresh_MyYunXinGroupFrag_listData");
            }
        });
    }

    /**
     * Same as login(listener) without a callback. Here sync-begin is sent as a local broadcast
     * before the request instead of as a sticky event after success, and no SendLoginRefreshEvent
     * is posted.
     */
    public void login() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        if(StringUtils.isAnyEmpty(account,token)){
            LogUtils.logError("云信登录账户或token为空");
            return;
        }
        BroadcastUtils.sendLocalBroadcast(AppContextHolder.getContext(), "bc_loginSucceed_syncIMData_begin");
        NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                LogUtils.logInfo("IM登录成功");
                mAccount = account;
                mLoginInfo = param;
                NimUIKit.setAccount(account);

                initNotificationConfig();
                if (!isTouristAccount) {
                    getTeamDataFromBackgroundService();
                }
            }

            @Override
            public void onFailed(int code) {
                LogUtils.logError("IM登录失败:" + code);
                BroadcastUtils.sendLocalBroadcast(AppContextHolder.getContext(), "bc_refresh_MyYunXinGroupFrag_listData");
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.logError("IM登录异常:" + LogUtils.getExceptionMessage(exception));
                BroadcastUtils.sendLocalBroadcast(AppContextHolder.getContext(), "bc_refresh_MyYunXinGroupFrag_listData");
            }
        });
    }

    //======================================================================================================

    @Override
    public void logout(boolean isKickOut) {
        // The logout broadcast goes out first, then the observers are removed using the same
        // references that were registered. Account, LoginInfo and the tourist flag are cleared
        // before the SDK logout, and the refresh broadcast carries isKickOut. joinEntrance and the
        // navigation flags are not reset.
        BroadcastUtils.sendLocalBroadcast(AppContextHolder.getContext(), "bc_yunXin_loginOut");
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);//注销在线状态监听
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageReceiverObserver, false);   //注销消息接收者
        mAccount = "";
        mLoginInfo = null;
        setTouristAccount(false);
        NIMClient.getService(AuthService.class).logout();
        LogUtils.logDebug("调了云信登出接口---------");
        X7BroadcastBean x7BroadcastBean = new X7BroadcastBean();
        x7BroadcastBean.isKickOut = isKickOut;
        XIMBroadcastUtil.sendXIMLocalBroadcast(AppContextHolder.getContext(), "bc_refresh_MyYunXinGroupFrag_listData", x7BroadcastBean);
        EventBus.getDefault().post(new SendLoginRefreshEvent(false));
    }

    @Override
    public void logout(boolean isKickOut, ImEvent imEvent) {
        BroadcastUtils.sendLocalBroadcast(AppContextHolder.getContext(), "bc_yunXin_loginOut");
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);//注销在线状态监听
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageReceiverObserver, false);   //注销消息接收者
        mAccount = "";
        mLoginInfo = null;
        setTouristAccount(false);
        NIMClient.getService(AuthService.class).logout();
        LogUtils.logDebug("调了云信登出接口---------");
        X7BroadcastBean x7BroadcastBean = new X7BroadcastBean();
        x7BroadcastBean.isKickOut = isKickOut;
        XIMBroadcastUtil.sendXIMLocalBroadcast(AppContextHolder.getContext(), "bc_refresh_MyYunXinGroupFrag_listData", x7BroadcastBean);
        EventBus.getDefault().post(new SendLoginRefreshEvent(false));
        imEvent.onEvent();
    }

    @Override
    public void toJoinIMGroup(JoinTeamBean joinTeamBean, Activity activity) {
        // Uses SdkManager.defaultJoinEntrance when the caller gives no entrance.
        toJoinIMGroup(joinTeamBean, activity, SdkManager.defaultJoinEntrance);
    }

    @Override
    public void toJoinIMGroup(JoinTeamBean joinTeamBean, Activity activity, String entrance) {
        // The short overloads always open the session, show the progress dialog and show failure
        // tips.
        toJoinIMGroup(joinTeamBean, activity, true, true, true, entrance);
    }

    /**
     * 加群入口
     */
    public void toJoinIMGroup(JoinTeamBean joinTeamBean, Activity activity, boolean isOpenSession, boolean showDialog, boolean showFailedTips, String entrance) {
        this.isOpenSession = isOpenSession;
        this.joinEntrance = entrance;
        sensorLiveEntrance = joinTeamBean.liveEntrance;
        if(XIMUserManager.getInstance().isTouristAccount){//游客就进群聊
            joinIMGroup(joinTeamBean, showDialog, showFailedTips, activity);
            Log.d("hao", "游客身份进群聊");
        }else{
            getRefreshData(joinTeamBean, showDialog, showFailedTips, activity);
        }
    }

    /**
     * Refreshes membership from the backend without a progress dialog and writes the result into
     * the caller's bean. It then always continues to joinIMGroup, even after a network error or a
     * parse exception, in which case the bean stays as it was.
     */
    public void getRefreshData(JoinTeamBean joinTeamBean, boolean showDialog, boolean showFailedTips, Activity activity){
        YunXinHttpUtil.getInstance().getIMShowInfo(joinTeamBean.together_id, joinTeamBean.group_id, false, activity, new ImRequestCallback() {
            @Override
            public void onException(Exception e, String message) {
                joinIMGroup(joinTeamBean, showDialog, showFailedTips, activity);
            }

            @Override
            public void onSuccess(Call call, String responseInfo) {
                try {
                    IMGroupBean imGroupBean = JsonParser.fromJson(responseInfo, IMGroupBean.class);
                    if (imGroupBean != null) {
                        int errorno = imGroupBean.errorno;
                        // errorno 0 marks the bean not joined, and -100 marks it joined and
                        // replaces group_tid. For example, a bean with is_join "1" and a reply of
                        // 0 becomes "-1", so joinIMGroup fetches show-info again, this time with
                        // the caller's dialog setting.
                        if (errorno == 0) {
                            joinTeamBean.is_join = "-1";
                        } else if(errorno == -100) {
                            joinTeamBean.is_join = "1";
                            joinTeamBean.group_tid = imGroupBean.group_tid;
                        }
                        // The old and new ids are only logged; group_id is never replaced from
                        // im_group_data.
                        if(imGroupBean.im_group_data != null){
                            Log.d("hao", "oldGroupID:"+joinTeamBean.group_id+",newGroupID:"+imGroupBean.im_group_data.group_id);
                            Log.d("hao", "oldGroupTID:"+joinTeamBean.group_tid+",newGroupTID:"+imGroupBean.im_group_data.group_tid);
                        }
                    }
                    joinIMGroup(joinTeamBean, showDialog, showFailedTips, activity);
                }catch (Exception e){
                    LogUtils.logError("设置失败出错："+LogUtils.getExceptionMessage(e));
                    joinIMGroup(joinTeamBean, showDialog, showFailedTips, activity);
                }
            }
        });
    }

    //======================================================================================================

    /**
     * isNotifyDataChanged是否发送刷新收藏表情的广播
     */
    @Override
    public void loadUserFaceData(boolean isNotifyDataChanged) {
        String mid = X7UserDataManger.getUserBean().mid;
        if (StringUtils.isAnyEmpty(mid)) {
            LogUtils.logError("用户未登录，不拉取表情的数据");
            return;
        }
        YunXinHttpUtil.getInstance().loadX7FaceData(new ImRequestCallback() {
            @Override
            public void onSuccess(Call call, String responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int errorno = jsonObject.getInt("errorno");
                    if (errorno == 0) {
                        X7FaceBean x7FaceBean = JsonParser.fromJson(responseInfo, X7FaceBean.class);
                        if(x7FaceBean != null){
                            YunXinDataManager.getInstance().saveX7UserFaceList(x7FaceBean.category_expression_list);
                            //更新表情的在线模式
                            AppContextHolder.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    EmojiRepository.getInstance().setOnlineMode(!XIM.ENVIRONMENT.isSdk());
                                    if (isNotifyDataChanged) {
                                        BroadcastUtils.sendLocalBroadcast(AppContextHolder.getContext(),"BR_MessageFragment_refresh_x7CollectFace");
                                    }
                                }
                            });
                        }
                    }
                }catch (Exception e){
                    LogUtils.logError("拉取x7表情数据出错："+LogUtils.getExceptionMessage(e));
                }
            }

            @Override
            public void onException(Exception e, String message) {
                LogUtils.logError("拉取x7表情数据onException："+LogUtils.getExceptionMessage(e));
            }
        });
    }

    @Override
    public void clearUserFaceData() {
        // Clears the list object held by YunXinDataManager in place, so any other holder of that
        // list sees it empty.
        YunXinDataManager.getInstance().getX7UserFaceList().clear();
    }

    @Override
    public void loadUserManagerMark() {
        //用户身份标识数据
        String mid = X7UserDataManger.getUserBean().mid;
        if (StringUtils.isAnyEmpty(mid)) {
            LogUtils.logError("用户未登录，不拉取用户的身份标识数据");
            return;
        }
        YunXinHttpUtil.getInstance().loadX7UserMarkData();
    }

    @Override
    public void getGroupInfo() {
        // registerEventBus is called before getIMGroupInfo, so the helper is subscribed when the
        // query runs.
        IMGroupInfoUtils.getInstance().registerEventBus().getIMGroupInfo();
    }

    @Override
    public List<MyTeamBean> getUserGroupInfo() {
        return YunXinDataManager.getMyTeamList();
    }

    @Override
    public void getMuteState(String account) {
        IMGroupInfoUtils.getInstance().getMuteState(account);
    }

    /**
     * 展示禁言弹窗
     */
    public void showIMMuteDialog(String mid, String teamId, String muteSetName, Activity activity, UserMuteCallBack userMuteCallBack) {
        mX7IMMuteDialog = new X7IMMuteDialog(activity, R.style.DialoguploadLoadLucency);
        mX7IMMuteDialog.setUserMuteCallBack(mid, teamId, muteSetName, userMuteCallBack);
        if (mX7IMMuteDialog != null && !mX7IMMuteDialog.isShowing()) {
            mX7IMMuteDialog.show();
        }
    }

    /**
     * 群助理禁言或解除禁言
     */
    public void toMuteOrRelieveMute(String teamId, String mid, String state, String muteTime, String muteReason, Activity activity, UserMuteCallBack userMuteCallBack) {
        try {
            if(X7Util.allIsNotKong(teamId, mid, state)){
                YunXinHttpUtil.getInstance().x7AssistantMute(activity, teamId, mid, state, muteTime, muteReason, new ImRequestCallback() {
                    @Override
                    public void onSuccess(Call call, String responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo);
                            int errorno = jsonObject.getInt("errorno");
                            if (errorno == 0) {
                                if (userMuteCallBack != null) {
                                    userMuteCallBack.onSuccess(state);
                                }
                                if ("1".equals(state)) {//禁言成功后关闭弹窗
                                    muteSucceed();
                                }
                            }
                            ToastUtils.show(activity, jsonObject.getString("errormsg"));
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onException(Exception e, String message) {
                        ToastUtils.show(activity, message);
                    }

                });
            }else{
                LogUtils.logError("X7IMMuteDialog群助理禁言参数有空");
            }
        }catch (Exception e){
            LogUtils.logError("X7IMMuteDialog群助理禁言或解除禁言出错："+LogUtils.getExceptionMessage(e));
        }
    }

    /**
     * Requires both the team id and the user mid. With errorno 0 it stores the bean, sends a gift
     * refresh broadcast in the SDK environment, pushes the member extension, and then saves the
     * score under this team's key in app preferences.
     */
    public void refreshUserIntegral(X7BroadcastBean bean, Activity activity) {
        String teamId = bean.teamId;
        String mid = X7UserDataManger.getUserBean().mid;
        if (StringUtils.isAllNotEmpty(teamId, mid)) {
            YunXinHttpUtil.getInstance().loadUser7IntegralData(teamId, activity, new ImRequestCallback() {//获取群用户信息
                @Override
                public void onSuccess(Call call, String responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo);
                        int errorno = jsonObject.getInt("errorno");
                        if (errorno == 0) {
                            X7UseIMBean x7UseImBean = JsonParser.fromJson(responseInfo, X7UseIMBean.class);
                            if(x7UseImBean != null){
                                if (XIM.ENVIRONMENT.isSdk()) {
                                    BroadcastUtils.sendLocalBroadcast(AppContextHolder.getContext(), "BR_TeamMessageFragment_refresh_Gift");
                                }
                                YunXinDataManager.getInstance().setX7UseImBean(x7UseImBean);

                                toCommitUserIMInfo(x7UseImBean, teamId);//提交积分到云信服务器
                                // The score is written after the extension update is requested. A
                                // null group_user_info throws here and is caught by the outer
                                // handler, after the bean has already been stored.
                                AppContextHolder.getPreferences().edit().putString(X7SPKeyUtil.getInstance().getGroupIntegrateKey(teamId), x7UseImBean.group_user_info.score).apply();
                            }
                        }else{
                            LogUtils.logError("拉取用户积分信息正常错误："+jsonObject.getString("errormsg"));
                        }
                    }catch (Exception e){
                        LogUtils.logError("拉取用户积分信息出错："+LogUtils.getExceptionMessage(e));
                    }
                }
            });
        }
    }

    @Override
    public boolean isTouristAccount() {
        return isTouristAccount;
    }

    @Override
    public void setTouristAccount(boolean touristAccount) {
        isTouristAccount = touristAccount;
    }

    public boolean isNeedToJumpToTeamInfoActDirectly() {
        return needToJumpToTeamInfoActDirectly;
    }

    public void setNeedToJumpToTeamInfoActDirectly(boolean needToJumpToTeamInfoActDirectly) {
        this.needToJumpToTeamInfoActDirectly = needToJumpToTeamInfoActDirectly;
    }

    public boolean isNeedToJumpToQiyuKfActDirectly() {
        return needToJumpToQiyuKfActDirectly;
    }

    public void setNeedToJumpToQiyuKfActDirectly(boolean needToJumpToQiyuKfActDirectly) {
        this.needToJumpToQiyuKfActDirectly = needToJumpToQiyuKfActDirectly;
    }

    public boolean isNeedToSwitchToFullscreenDirectly() {
        return needToSwitchToFullscreenDirectly;
    }

    public void setNeedToSwitchToFullscreenDirectly(boolean allowedToEnterFullscreen) {
        this.needToSwitchToFullscreenDirectly = allowedToEnterFullscreen;
    }

    public boolean isNeedToCloseEnterActAnim() {
        return needToCloseEnterActAnim;
    }

    public void setNeedToCloseEnterActAnim(boolean needToCloseEnterActAnim) {
        this.needToCloseEnterActAnim = needToCloseEnterActAnim;
    }

    public int getSensorLiveEntrance() {
        return sensorLiveEntrance;
    }

    public void setSensorLiveEntrance(int sensorLiveEntrance) {
        this.sensorLiveEntrance = sensorLiveEntrance;
    }

    public String getJoinGroupScoreCardId() {
        return joinGroupScoreCardId;
    }

    /**
     * Empty input, as judged by ArrayUtils.isAnyEmpty, is stored as "", so the getter does not
     * return null after this runs.
     */
    public void setJoinGroupScoreCardId(String groupScoreCardId) {
        if (ArrayUtils.isAnyEmpty(groupScoreCardId)) {
            joinGroupScoreCardId = "";
        }else {
            joinGroupScoreCardId = groupScoreCardId;
        }
    }

    public boolean isNeedToChangeTeamInfoEnterActAnim() {
        return needToChangeTeamInfoEnterActAnim;
    }

    public void setNeedToChangeTeamInfoEnterActAnim(boolean needToChangeTeamInfoEnterActAnim) {
        this.needToChangeTeamInfoEnterActAnim = needToChangeTeamInfoEnterActAnim;
    }

}
