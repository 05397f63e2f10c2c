/*
 * Loads the IM teams the signed-in user has joined and publishes them through EventBus.
 * getIMGroupInfo first needs an app account id; without an IM account it starts IM login, and the
 * teams are loaded later when the subscribed Event method receives the login-complete state. With
 * an IM account it queries the team list at once. A non-empty list is turned into MyTeamBean
 * objects on a pooled thread, stored in YunXinDataManager.myTeamList, and announced with a fresh
 * IMLoginStateEvent. An empty list is announced with noGroupInfoState "0" on the shared event, and
 * getMuteState separately publishes the current member's mute flag.
 */
package com.netease.nim.uikit.x7.util.im;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.x7.db.dao.TeamAitMessageDao;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.x7market.component_base.bean.yunxinbean.IMLoginStateEvent;
import com.weldania.x7market.component_base.bean.yunxinbean.MyTeamBean;
import com.weldania.x7market.component_base.bean.yunxinbean.QueryMemberEvent;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/*
 * 云信群组工具类
 * */
public class IMGroupInfoUtils {
    private static IMGroupInfoUtils infoUtils = null;
    private List<MyTeamBean> myTeamsList;
    /**
     * loadIMGroupInfo reuses this one event object and sets noGroupInfoState, so receivers also
     * see fields left by earlier posts; RecentMyTeamRunnable posts its own event object.
     */
    private IMLoginStateEvent imLoginStateEvent;
    private TeamAitMessageDao teamAitMessageDao = new TeamAitMessageDao(NimUIKit.getContext());

    public static IMGroupInfoUtils getInstance() {
        if (infoUtils == null)
            infoUtils = new IMGroupInfoUtils();
        return infoUtils;
    }

    private IMGroupInfoUtils() {
        if (myTeamsList == null)
            myTeamsList = new ArrayList<>();
        if (imLoginStateEvent == null)
            imLoginStateEvent = new IMLoginStateEvent();
    }

    /*
     * 去登录IM
     * */
    private void toLoadLoginIM() {
        // The callback is empty, so within this class loading continues only through Event, which
        // runs only after registerEventBus has been called.
        XIMUserManager.getInstance().login(new ImRequestCallback() {
            @Override
            public void onSuccess(Call call, String response) {
            }
        });
    }

    /**
     * 加载IM群组信息
     */
    private void loadIMGroupInfo() {
        // queryTeamList answers asynchronously; each outcome below either posts an event, hands
        // off to RecentMyTeamRunnable, or only logs.
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallback<List<Team>>() {
            @Override
            public void onSuccess(List<Team> teams) {
                // For a null or empty list, "0" is set and posted at once. For a non-empty list,
                // "1" is set on the shared event, but that object is not posted;
                // RecentMyTeamRunnable posts its own event instead.
                if (teams != null && teams.size() > 0) {
                    imLoginStateEvent.noGroupInfoState = "1";
                    ThreadManager.getMainPool().submit(new RecentMyTeamRunnable(teams));
                } else {
                    imLoginStateEvent.noGroupInfoState = "0";
                    EventBus.getDefault().post(imLoginStateEvent);
                }
            }

            // onFailed and onException only log, so no event is posted and listeners waiting for
            // group data get no signal.
            @Override
            public void onFailed(int code) {
                LogUtils.error("加载我加入的所有群组失败：");
            }

            @Override
            public void onException(Throwable throwable) {
                LogUtils.error("加载我加入的所有群组异常：");
            }
        });
    }

    /**
     * 注销注册的EventBus
     */
    private void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * 获取IM群组信息
     */
    public void getIMGroupInfo() {
        // The app account id gates everything; when it is empty, only a log line is written and
        // neither login nor a query starts.
        String userMId = X7UserDataManger.getUserBean().mid;
        if (StringUtils.isAllNotEmpty(userMId)) {
            if (TextUtils.isEmpty(XIMUserManager.getInstance().getAccount())) {
                toLoadLoginIM();
            } else {
                loadIMGroupInfo();
            }
        } else {
            LogUtils.log("未登录小7账号");
        }
    }

    /**
     * 接收登录成功的标志
     *
     * @param imLoginStateEvent IM登录状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(IMLoginStateEvent imLoginStateEvent) {
        // The runnable's own "pull_im_group_info" event also arrives here, but it matches no case,
        // so posting it does not start another load.
        if (imLoginStateEvent != null && ArrayUtils.isAllNotEmpty(imLoginStateEvent.stateStr)) {
            switch (imLoginStateEvent.stateStr) {
                case "bc_loginSucceed_syncIMData_complete":  //登录成功，同步资料完成
                    loadIMGroupInfo();
                    break;
            }
        }
    }

    /*
    * 获取禁言状态
    * */
    public void getMuteState(String tId) {
        String account = XIMUserManager.getInstance().getAccount();
        // Looks up the current IM account's membership in team tId; on failure or a null member,
        // no event is posted.
        NimUIKit.getTeamProvider().fetchTeamMember(tId, account, new SimpleCallback<TeamMember>() {
            @Override
            public void onResult(boolean success, TeamMember teamMember, int code) {
                if (success && teamMember != null) {
                    QueryMemberEvent queryMemberEvent = new QueryMemberEvent();
                    queryMemberEvent.isMute = teamMember.isMute();
                    // Posted sticky, so a subscriber that registers after this call still receives
                    // the latest mute state.
                    EventBus.getDefault().postSticky(queryMemberEvent);
                }
            }
        });
    }

    /**
     * 注册EventBus
     *
     * @return 当前实例
     */
    public IMGroupInfoUtils registerEventBus() {
        // The check keeps repeated calls from registering twice. Returning this allows
        // getInstance().registerEventBus().getIMGroupInfo() as one chain.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return this;
    }

    /**
     * Turns the queried Team list into MyTeamBean entries off the callback thread and publishes
     * the result.
     */
    class RecentMyTeamRunnable implements Runnable {
        private List<Team> teams;

        public RecentMyTeamRunnable(List<Team> teams) {
            this.teams = teams;
        }

        @Override
        public void run() {
            try {
                // A new list is built and assigned whole at the end, so code holding the previous
                // YunXinDataManager.myTeamList keeps an unchanged list.
                final List<MyTeamBean> myTeamList = new ArrayList<>();
                int teamsNumber = teams.size();
                for (int i = 0; i < teamsNumber; i++) {
                    MyTeamBean myTeamBean = new MyTeamBean();
                    Team team = teams.get(i);
                    myTeamBean.isPlayTogether = false;
                    String extServer = team.getExtServer();
                    // extServer is parsed as a JSON object; a parse or missing-key error only
                    // leaves that team unmarked as play-together.
                    try {
                    // When both keys are present, the Android avatar and name overwrite the values
                    // read in the first block. If a getString call throws, fields already assigned
                    // stay on the bean, but the catch resets isPlayTogether to false. Example:
                    // x7TogetherGameKfTime present but x7TogetherGameName missing gives an avatar
                    // set and isPlayTogether false.
                    if (X7Util.allIsNotKong(extServer)) {   //是否有数据
                        JSONObject extJson = new JSONObject(extServer);
                        if (extJson.has("x7TogetherGameKfTime")) {
                            myTeamBean.x7TogetherGameAvatar = extJson.getString("x7TogetherGameAvatar");
                            myTeamBean.x7TogetherGameName = extJson.getString("x7TogetherGameName");
                            myTeamBean.x7TogetherGameKfTime = extJson.getInt("x7TogetherGameKfTime");
                            myTeamBean.isPlayTogether = true;
                        }
                        if (extJson.has("x7TogetherGameGidAndroid")) {
                            myTeamBean.x7TogetherGameAvatar = extJson.getString("x7TogetherGameAvatarAndroid");
                            myTeamBean.x7TogetherGameName = extJson.getString("x7TogetherGameNameAndroid");
                            myTeamBean.isPlayTogether = true;
                        }
                    }
                    } catch (Exception e) {
                        myTeamBean.isPlayTogether = false;
                        LogUtils.log("RecentMyTeamRunnable解析群扩展出错：" + LogUtils.getStackTrace(e));
                    }


                    myTeamBean.team = team;
                    myTeamBean.sessionTypeEnum = SessionTypeEnum.Team;
                    myTeamBean.teamId = team.getId();
                    myTeamList.add(myTeamBean);
                }
                // The list is stored before the event is posted, so subscribers handling
                // "pull_im_group_info" can read it.
                YunXinDataManager.myTeamList = myTeamList; //我加入的群组信息
                IMLoginStateEvent groupInfoEvent = new IMLoginStateEvent();
                groupInfoEvent.noGroupInfoState = "1";
                groupInfoEvent.stateStr = "pull_im_group_info";
                EventBus.getDefault().post(groupInfoEvent);
            } catch (Exception e) {
                // A failure here happens before the assignment, so nothing is stored and no event
                // is posted.
                LogUtils.log("RecentMyTeamRunnable出错：" + LogUtils.getStackTrace(e));
            }
        }
    }
}
