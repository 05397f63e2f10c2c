/*
 * Acts as a hand-off screen: it reads a JSON payload from its launching intent, copies the account
 * fields into the shared user bean and YunXinDataManager, then either opens the team chat at once
 * or logs in and continues from the login callback. After login, the stored bean decides between
 * opening the chat, reporting team state back through X7Util broadcasts, or applying to join the
 * group over HTTP and then through TeamService. The flow starts in agreePermission, not onCreate.
 * setUserData must run before the later steps, because they read the bean back from
 * YunXinDataManager. Every branch ends by finishing the activity, most of them with a fade
 * transition.
 */
package com.netease.nim.uikit.yunxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.im.IMApplyBean;
import com.netease.nim.uikit.x7.bean.sdk.SDKToYunXinBean;
import com.netease.nim.uikit.x7.dialog.PlayTogetherDialog;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.myinterface.IPermission;
import com.netease.nim.uikit.x7.session.SessionHelper;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.x7.util.jump.StartActUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.weldania.base.manager.user.RegisterBean;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 接收X7传过来的数据，登录云信、加群或跳转群聊后关闭自己
 */
public class SDKModeFirstAct extends FragmentActivity implements IPermission {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate only sets the layout; the payload is handled later, in agreePermission.
        initView();
    }

    public void initView() {
        setContentView(R.layout.act_yunxin_to_x7_ll);
    }

    /**
     * Entry point of the flow once permission is granted. In SDK mode the intent payload is
     * processed; otherwise MainActivity is started and this screen closes. An exception thrown on
     * either path is logged and the screen closes, so the blank layout is not left open.
     */
    @Override
    public void agreePermission(int permissionModel, Activity activity) {
        try {
            if (XIM.ENVIRONMENT.isSdk()) {
                getSDKToIMdData();
            } else {
                startActivity(new Intent(SDKModeFirstAct.this, MainActivity.class));
                back(SDKModeFirstAct.this);
            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTraceString(e));
            back(SDKModeFirstAct.this);
        }
    }

    /**
     * 获取从X7启动过来的向云信传递过来的数据
     */
    private void getSDKToIMdData() {
        try {
            // The payload arrives as a JSON string under the "X7SDKToYunXinData" extra; a null or
            // empty value falls to the else branch below and closes the screen.
            String jsonStr = getIntent().getStringExtra("X7SDKToYunXinData");
            LogUtils.debug("云信传过来的json：" + jsonStr);
            if (StringUtils.isNotEmpty(jsonStr)) {
                // Parsing into a JSONObject first makes malformed text throw here, and the catch
                // turns that into closing the screen; only then does JsonParser map the
                // re-serialized text onto SDKToYunXinBean.
                JSONObject jsonObject = new JSONObject(jsonStr);
                SDKToYunXinBean sdkToYunXinBean = JsonParser.fromJson(jsonObject.toString(), SDKToYunXinBean.class);
                if (sdkToYunXinBean != null) {
                    // The direct path needs all of these at once: the payload's mid equals the
                    // account currently logged in, accid and token equal those already held in the
                    // user bean, isDefaultInit is false and is_join is "1". Any mismatch, such as
                    // a different token, goes through a fresh login instead. setUserData runs on
                    // both paths, but only after this comparison, so the comparison sees the
                    // values stored before this payload.
                    if (sdkToYunXinBean.mid.equals(NimUIKit.getAccount()) &&
                            sdkToYunXinBean.yunxin_accid.equals(X7UserDataManger.getUserBean().yunxin_accid) &&
                            sdkToYunXinBean.yunxin_token.equals(X7UserDataManger.getUserBean().yunxin_token) &&
                            !sdkToYunXinBean.isDefaultInit && "1".equals(sdkToYunXinBean.is_join)) {
                        // 直接跳转
                        setUserData(sdkToYunXinBean);
                        jumpToYunXin(sdkToYunXinBean.teamId);
                    } else {
                        // 需要登录，然后再跳转
                        setUserData(sdkToYunXinBean);
                        // Login reads accid and token from the user bean, so setUserData above
                        // must have stored them first.
                        isLoginYunXin();
                    }
                } else {
                    back(SDKModeFirstAct.this);
                }
            } else {
                back(SDKModeFirstAct.this);
            }
        } catch (Exception e) {
            LogUtils.error("获取sdk模式下数据出错：" + LogUtils.getStackTraceString(e));
            back(SDKModeFirstAct.this);
        }
    }

    /**
     * 用户登陆成功回调
     */
    private void onYunXinLoginSucceed() {
        // Reads the bean stored by setUserData rather than the intent, because this runs later
        // from the login callback. is_join "1" means already a member; any other value, including
        // null, starts a join application with together_id and group_id.
        SDKToYunXinBean sdkToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
        if ("1".equals(sdkToYunXinBean.is_join)) {
            // 跳转
            alreadyJoin();
        } else {
            // 申请加群
            applyGroup(sdkToYunXinBean.together_id, sdkToYunXinBean.group_id);
        }
    }

    /**
     * 已经加过群了
     */
    private void alreadyJoin() {
        SDKToYunXinBean sdkToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
        // With isDefaultInit set, the chat is not opened here; requestTeamInfo only reports team
        // state back through broadcasts and then closes the screen.
        if (sdkToYunXinBean.isDefaultInit) {
            requestTeamInfo(sdkToYunXinBean.teamId);
        } else {
            jumpToYunXin(sdkToYunXinBean.teamId);
        }
    }

    /**
     * 跳转到云信群聊界面
     *
     * @param teamId
     */
    private void jumpToYunXin(String teamId) {
        // Reloads user face data before starting the team session, then finishes this screen so
        // going back from the chat does not return to it.
        XIMUserManager.getInstance().loadUserFaceData(true);
        SessionHelper.startTeamSession(SDKModeFirstAct.this, teamId);
        finish();
        // 加上跳转动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 申请加群
     */
    private void applyGroup(final String together_id, final String groupId) {
        // Posts a join application over HTTP. An errorno of 0 leads to setSucceedData, any other
        // errorno to setFailureData, and a response that parses to null closes the screen.
        YunXinHttpUtil.getInstance().applyJoinGroup(together_id, groupId,
                SDKModeFirstAct.this, new ImRequestCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            // 跳转验证页面
                            IMApplyBean imApplyBean = JsonParser.fromJson(response, IMApplyBean.class);
                            if (imApplyBean != null) {
                                if (imApplyBean.errorno == 0) {
                                    if (imApplyBean.join_group_verify != null) {
                                        // Stores true under "is_first_join_group_" plus group_tid,
                                        // for example the key "is_first_join_group_123" for tid
                                        // 123, before the join continues.
                                        AppContextHolder.getPreferences().edit().putBoolean("is_first_join_group_" + imApplyBean.join_group_verify.group_tid, true).apply();
                                    }
                                    setSucceedData(imApplyBean, together_id);
                                } else {
                                    setFailureData(imApplyBean);
                                }
                            } else {
                                back(SDKModeFirstAct.this);
                            }
                        } catch (Exception e) {
                            LogUtils.error("SDKModeFirstAct设置数据出错：" + LogUtils.getStackTraceString(e));
                            // A failure while parsing or dispatching the response closes the
                            // screen at once, with no toast.
                            SDKModeFirstAct.this.finish();
                            // 加上跳转动画
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }

                    @Override
                    public void onException(Exception error, String msg) {
                        LogUtils.error("SDKModeFirstAct加群接口onException出错：" + msg);
                        // Shows the error text, then closes the screen 2000 ms later on the main
                        // handler, after the toast has been shown.
                        ToastUtils.show(SDKModeFirstAct.this, msg);
                        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SDKModeFirstAct.this.finish();
                                // 加上跳转动画
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }, 2000);
                    }
                }
                , "");
    }

    /**
     * 设置申请加群成功数据 并跳转
     *
     * @param imApplyBean
     */
    private void setSucceedData(final IMApplyBean imApplyBean, final String togetherId) {
        // join_group_verify picks the next step: joinmode "1" opens the question-verification
        // screen with joinmode_verify, "-1" joins the team directly, and any other value closes
        // the screen. A missing join_group_verify closes the screen too.
        if (imApplyBean.join_group_verify != null) {

            IMApplyBean.IMApplyVerifyBean bean = imApplyBean.join_group_verify;
            String joinMode = bean.joinmode;
            String groupTid = bean.group_tid;
            if ("1".equals(joinMode)) {
                // 问题验证
                StartActUtils.getInstance().jumpToJoinIMVerifyAct(SDKModeFirstAct.this,
                        groupTid, bean.joinmode_verify);
                SDKModeFirstAct.this.finish();
                // 加上跳转动画
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else if ("-1".equals(joinMode)) {
                // 自由加入
                joinIMGroup(groupTid);
            } else {
                back(SDKModeFirstAct.this);
            }
        } else {
            SDKModeFirstAct.this.finish();
            // 加上跳转动画
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * 加入圈子
     *
     * @param groupTid
     */
    private void joinIMGroup(final String groupTid) {
        // Applies to join the team through the NIM TeamService with no postscript; the callbacks
        // below carry the rest of the flow.
        NIMClient.getService(TeamService.class).applyJoinTeam(groupTid, null)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        // 加群成功
                        LogUtils.info("加群成功：");
                        // The success broadcast needs the stored bean; if it is missing, no
                        // broadcast is sent but the chat still opens.
                        SDKToYunXinBean sdkToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
                        if (sdkToYunXinBean != null) {
                            // 发送广播 加群成功
                            X7Util.sendBroadcastReceiverToX7SDK(sdkToYunXinBean, "addGroupSucceed",
                                    "X7SDK_sdkMode_addGroupSucceed", "1");
                        }

                        jumpToYunXin(groupTid);
                    }

                    @Override
                    public void onFailed(int code) {
                        // 加入失败
                        LogUtils.error("加群失败：" + code);
                        final String errorStr;
                        // Maps known result codes to messages. RES_TEAM_APPLY_SUCCESS arrives here
                        // as well: the application was sent for approval rather than joined, so
                        // the user is told to wait. Every failure code ends with a toast and
                        // closing the screen.
                        if (code == ResponseCode.RES_TEAM_ECOUNT_LIMIT) {
                            errorStr = "群聊加入人数已满，请联系平台客服";
                        } else if (code == ResponseCode.RES_TEAM_APPLY_SUCCESS) {
                            errorStr = "你的入群申请已发出，请耐心等待";
                        } else if (code == ResponseCode.RES_TEAM_ALREADY_IN) {
                            errorStr = "已经在群内";
                        } else {
                            errorStr = "加入失败，请重试";
                        }
                        ToastUtils.show(SDKModeFirstAct.this, errorStr);
                        SDKModeFirstAct.this.finish();
                        // 加上跳转动画
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // 加入异常
                        LogUtils.error("加群出错：");
                        ToastUtils.show(SDKModeFirstAct.this, "加入异常，请重试");
                        SDKModeFirstAct.this.finish();
                        // 加上跳转动画
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
    }

    /**
     * 设置申请加群失败数据
     *
     * @param imApplyBean
     */
    private void setFailureData(IMApplyBean imApplyBean) {
        // tips_type picks how errormsg is shown: 2 opens a dialog titled tips_title that closes
        // the screen when acknowledged, 1 shows a toast and closes after 2000 ms, and any other
        // value closes at once without showing it.
        final int tipsType = imApplyBean.tips_type;
        final String text = imApplyBean.errormsg;
        if (tipsType == 2) {
            showPlayTogetherDialog(imApplyBean.tips_title, text);
        } else if (tipsType == 1) {
            ToastUtils.show(this, text);
            // 延迟关闭
            AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SDKModeFirstAct.this.finish();
                    // 加上跳转动画
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }, 2000);
        } else {
            back(SDKModeFirstAct.this);
        }
    }

    /**
     * 获取群信息并发送透传
     *
     * @param teamId
     */
    private void requestTeamInfo(final String teamId) {
        // Uses the cached team when there is one and fetches from the server only on a cache miss;
        // a failed fetch or a null result closes the screen without any broadcast.
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team != null) {
            teamInfo(team);
        } else {
            NimUIKit.getTeamProvider().fetchTeamById(teamId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result, int code) {
                    if (success && result != null) {
                        teamInfo(result);
                    } else {
                        SDKModeFirstAct.this.finish();
                    }
                }
            });
        }
    }

    /**
     * 群管理并透传
     *
     * @param team
     */
    private void teamInfo(Team team) {
        // Sends two broadcasts in order: teamMute with "1" when the team's notify type is Mute and
        // "0" otherwise, then jumpToFloatView with "2". Without a stored bean nothing is sent, but
        // the screen still closes.
        SDKToYunXinBean sdkToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
        if (sdkToYunXinBean != null) {
            // 先发送透传消息，禁言状态
            if (team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute) {
                X7Util.sendBroadcastReceiverToX7SDK(sdkToYunXinBean, "teamMute",
                        "X7SDK_sdkMode_IsMute", "1");
            } else {
                X7Util.sendBroadcastReceiverToX7SDK(sdkToYunXinBean, "teamMute",
                        "X7SDK_sdkMode_IsMute", "0");
            }

            // 发送广播 跳转X7SDK
            X7Util.sendBroadcastReceiverToX7SDK(sdkToYunXinBean, "jumpToFloatView",
                    "X7SDK_sdkMode_isJumpToFloatView", "2");

        }
        SDKModeFirstAct.this.finish();
    }

    // 设置 UserBean信息
    public void setUserData(SDKToYunXinBean sdkToYunXinBean) {
        // Overwrites mid, accid and token in the shared user bean, sets is_phone to "1", and saves
        // the bean in YunXinDataManager, where the later steps read it. A null bean is only
        // logged, and the stored data stays as it was.
        if (sdkToYunXinBean != null) {
            try {
                X7UserDataManger.getUserBean().mid = sdkToYunXinBean.mid;
                X7UserDataManger.getUserBean().yunxin_accid = sdkToYunXinBean.yunxin_accid;
                X7UserDataManger.getUserBean().yunxin_token = sdkToYunXinBean.yunxin_token;
                X7UserDataManger.getUserBean().is_phone = "1";
                YunXinDataManager.getInstance().setSDKToYunXinBean(sdkToYunXinBean);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error("LoginUtil parse :" + e);
            }
        } else {
            try {
                LogUtils.error("bean =null :");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error("LoginUtil parse :" + e);
            }
        }
    }

    /**
     * Finishes the given activity but applies the fade to this one; every caller here passes this
     * activity.
     */
    public void back(Activity activity) {
        activity.finish();
        // 加上跳转动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Saves the accid and token held in the user bean, then logs in. Success continues in
     * onYunXinLoginSucceed; a login error or a thrown exception closes the screen.
     */
    public void isLoginYunXin() {
        try {
            RegisterBean loginData = X7UserDataManger.getUserBean();
            XIMUserManager.getInstance().saveAccountAndToken(loginData.yunxin_accid, loginData.yunxin_token);
            XIMUserManager.getInstance().login(new ImRequestCallback() {
                @Override
                public void onSuccess(Call call, String response) {
                    onYunXinLoginSucceed();
                }

                @Override
                public void onException(Exception error, String msg) {
                    back(SDKModeFirstAct.this);
                }
            });
        } catch (Exception e) {
            LogUtils.error("云信登录出错：" + LogUtils.getStackTraceString(e));
            back(SDKModeFirstAct.this);
        }
    }

    /**
     * dialog
     */
    protected void showPlayTogetherDialog(final String title, final String text) {
        try {
            // Builds the dialog in a runnable posted to the main handler, so it is created on the
            // UI thread. Only the single acknowledge button is shown, and tapping it dismisses the
            // dialog and closes the screen.
            AppContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    final PlayTogetherDialog playTogetherDialog = new PlayTogetherDialog(SDKModeFirstAct.this, R.style.DialoguploadLoadLucency);
                    playTogetherDialog.getiKnow_btn().setVisibility(View.VISIBLE);
                    playTogetherDialog.getTwoBtn_ll().setVisibility(View.GONE);
                    playTogetherDialog.getText_tv().setText(text);
                    playTogetherDialog.getTitle_tv().setText(title);
                    if (!playTogetherDialog.isShowing()) {
                        playTogetherDialog.show();
                    }
                    playTogetherDialog.getiKnow_btn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (playTogetherDialog.isShowing()) {
                                playTogetherDialog.dismiss();
                                SDKModeFirstAct.this.finish();
                                // 加上跳转动画
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // If posting the runnable throws, the screen closes directly without a dialog.
            e.printStackTrace();
            LogUtils.error("SDKModeFirstAct弹出提示dialog出错：" + LogUtils.getStackTraceString(e));
            SDKModeFirstAct.this.finish();
            // 加上跳转动画
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
