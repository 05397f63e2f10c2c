/*
 * Runs the SDK-mode group join flow. join() creates a JoinGroupHelper that stores the JoinCallback
 * and submits an ApplyJoinTask to the thread pool, which posts signed parameters to the
 * apply_join_group_v4 endpoint. The reply is parsed into an IMApplyBean. With errno 0, joinmode
 * "1" opens a verification screen and joinmode "-1" joins the team directly through the NIM
 * TeamService; other codes end in a toast, a dialog or a plain failure. Results reach the caller
 * through onApplyResult first, then onJoinSuccess or onJoinFailed.
 */
package com.weldania.smsdk.manager;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.netease.nim.uikit.x7.bean.im.IMApplyBean;
import com.netease.nim.uikit.x7.bean.sdk.SDKToYunXinBean;
import com.netease.nim.uikit.x7.dialog.PlayTogetherDialog;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.util.BlessingBagInquireUtils;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.x7.util.jump.StartActUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.weldania.base.constant.ApiConstant;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.HttpRequestManager;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.RequestSigner;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 功能：SDK模式入群工具类
 */
public class GroupJoiner
{

    //成功：加群完成
    //失败：加群失败、加群出错、申请加群出错


    public interface JoinCallback
    {
          //加群失败、加群出错、申请加群出错
            String JOIN_GROUP_FAILED = "joinGroupFailed";
            /**
             * Within this class only JOIN_GROUP_EXCEPTION is passed to onJoinFailed, from the
             * dialog-posting catch; other failure paths pass an empty string or the numeric errno
             * as errType.
             */
            String JOIN_GROUP_EXCEPTION = "joinGroupException";
            String APPLY_GROUP_FAILED = "applyGroupFailed";


        /**
         * 申请入群
         * @param applyBean
         */
        void onApplyResult(IMApplyBean applyBean);

        /**
         * 加群成功
         *
         * @param team
         */
        void onJoinSuccess(Team team, String tid);

        /**
         * 失败（加群失败、加群异常、加群出错）
         *
         * @param errType err.type
         * @param msg     err.msg
         * @param t       抛出的异常
         */
        void onJoinFailed(String errType, String msg, Throwable t);
    }


    /**
     * @param activity        对应的activity实例
     * @param mid             参数
     * @param togetherId      拉群参数
     * @param groupId         拉群参数
     * @param callback        JoinCallback回调
     */
    public static void join(Activity activity, String mid, String togetherId, String groupId, @NonNull JoinCallback callback)
    {
        // A fresh helper per call keeps each join's callback separate. The call returns at once
        // because the HTTP work runs on the thread pool.
        new JoinGroupHelper(activity).join(mid, togetherId, groupId, callback);
    }


    /**
     * 入群帮助类
     */
    private static class JoinGroupHelper
    {
        private Activity activity;
        /**
         * Set by join() before the request starts; every later step reports through this field.
         */
        private JoinCallback callback;

        JoinGroupHelper(Activity activity)
        {
            this.activity = activity;
        }

        /**
         * 申请入群
         */
        private void requestApplyJoin(String mid, String togetherId, String groupId)
        {
            // sendApplyRequest only queues the task. The callbacks below run when ApplyJoinTask's
            // HTTP request completes or throws.
            sendApplyRequest(mid, togetherId, groupId, activity, new ImRequestCallback()
            {
                @Override
                public void onSuccess(Call call, String response)
                {
                    try
                    {
                        // join_group_verify may be null; it is checked before each use.
                        IMApplyBean applyBean = JsonParser.fromJson(response, IMApplyBean.class);
                        if (null != applyBean)
                        {
                            // errno 0 continues the join. errno 3 or 4 fails with the code as
                            // errType, for example "3". Any other value goes to handleTips.
                            int errno = GuestUpgradeManager.parseCode(applyBean.errorno);
                            //0 成功
                            if (errno == 0)
                            {
                                // 记录第一次加群成功
                                if (null != applyBean.join_group_verify)
                                {
                                    // The key joins the prefix and the group tid, so tid "123"
                                    // stores is_first_join_group_123 = true before any join
                                    // attempt is made.
                                    AppContextHolder.getPreferences().edit().putBoolean("is_first_join_group_" + applyBean.join_group_verify.group_tid, true).apply();
                                }
                                //申请拉群接口回调
                                callback.onApplyResult(applyBean);
                                // 处理结果
                                handleApplyBean(applyBean);
                            } else if(errno == 3 || errno == 4){
                                // Concatenating with an empty string turns the int into the
                                // errType text, so errno 4 is reported as "4".
                                callback.onJoinFailed(errno + "",  "", null);
                            } else
                            {
                                handleTips(applyBean);
                            }
                        } else {
                            // A reply that parses to null is reported as a failure with empty type
                            // and message.
                            callback.onJoinFailed("",  "", null);
                        }
                    } catch (Exception e)
                    {
                        LogUtils.logError("SDKModeFirstAct设置数据出错：" + LogUtils.getExceptionInfo(e));
                        // This catch also covers exceptions thrown by onApplyResult or
                        // handleApplyBean. In that case onJoinFailed can follow an earlier
                        // onApplyResult.
                        callback.onJoinFailed("", "", e);
                    }
                }

                @Override
                public void onException(Exception e, String msg)
                {
                    LogUtils.logError("SDKModeFirstAct加群接口onException出错：" + msg);
                    // msg is one of ApplyJoinTask's network-error strings, so the user sees it
                    // before the callback fires.
                    ToastUtils.show(activity, msg);
                    callback.onJoinFailed("", "", e);
                }
            });
        }


        /**
         * When join_group_verify is null, or joinmode is neither "1" nor "-1", this returns
         * without any further callback after onApplyResult.
         */
        private void handleApplyBean(IMApplyBean applyBean)
        {
            //处理join_group_verify
            IMApplyBean.IMApplyVerifyBean verifyBean = applyBean.join_group_verify;
            if (null != verifyBean)
            {
                String mode = verifyBean.joinmode;
                String tid = verifyBean.group_tid;
                if ("1".equals(mode))
                {//加群验证
                    StartActUtils.getInstance().jumpToJoinIMVerifyAct(activity, tid, verifyBean.joinmode_verify);
                    // Opening the verification screen still counts as a failure for the callback,
                    // with empty type and message.
                    callback.onJoinFailed("",  "", null);
                } else if ("-1".equals(mode))
                {//直接加群
                    joinTeam(tid);
                }
            }
        }

        /**
         * 加群
         *
         * @param teamId 群tid
         */
        private void joinTeam(final String teamId)
        {
            // Passes a null postscript. The outcome arrives through exactly one of the three
            // RequestCallback methods below.
            NIMClient.getService(TeamService.class).applyJoinTeam(teamId, null).setCallback(new RequestCallback<Team>()
            {
                @Override
                public void onSuccess(Team param)
                {
                    LogUtils.logInfo("加群成功：");
                    SDKToYunXinBean sdkToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
                    // The first-join flag is set for every successful join, but the broadcast to
                    // the SDK is sent only when YunXinDataManager holds an SDKToYunXinBean.
                    BlessingBagInquireUtils.getInstance().setIsFirstJoinGroup(teamId, true);
                    if (null != sdkToYunXinBean)
                    {
                        X7Util.sendBroadcastReceiverToX7SDK(sdkToYunXinBean, "addGroupSucceed", "X7SDK_sdkMode_addGroupSucceed", "1");
                    }
                    //加群成功
                    callback.onJoinSuccess(param, teamId);
                }

                @Override
                public void onFailed(int code)
                {
                    LogUtils.logError("加群失败：" + code);
                    // The default text carries the code, for example retry text plus "（999）" for
                    // code 999. The known codes below replace the whole text and drop the code.
                    String msg = AppContextHolder.getString(R.string.x7_join_failure_please_retry) + "（" + code + "）";
                    // The known codes below replace the text and drop the code. Even an applied-for
                    // or already-in-team code still ends in onJoinFailed.
                    if (code == ResponseCode.RES_TEAM_APPLY_SUCCESS)
                    {
                        msg = AppContextHolder.getString(R.string.x7_join_apply_commited_please_wait);
                    } else if (code == ResponseCode.RES_TEAM_ALREADY_IN)
                    {
                        msg = AppContextHolder.getString(R.string.x7_already_in_group);
                    } else if (code == ResponseCode.RES_ETIMEOUT)
                    {
                        msg = AppContextHolder.getString(R.string.x7_net_time_out);
                    } else if (code == ResponseCode.RES_TEAM_ECOUNT_LIMIT)
                    {
                        msg = AppContextHolder.getString(R.string.x7_group_full);
                    } else if (code == ResponseCode.RES_TEAM_ENOTEXIST)
                    {
                        msg = AppContextHolder.getString(R.string.x7_group_no_exist);
                    }
                    // The toast is shown before the callback, and the callback gets empty strings
                    // instead of the code or message.
                    ToastUtils.show(activity, msg);
                    //加群失败
                    callback.onJoinFailed("",  "", null);
                }

                @Override
                public void onException(Throwable exception)
                {
                    LogUtils.logError("加群出错：");

                    // The thrown exception is logged only as a fixed line and is not passed on;
                    // onJoinFailed gets a null Throwable.
                    ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_join_abnormal_please_retry));
                    //加群异常
                    callback.onJoinFailed("", "", null);
                }
            });
        }

        /**
         * tips_type 2 shows a dialog with tips_title and errormsg. tips_type 1 toasts errormsg.
         * Any other type fails silently.
         */
        private void handleTips(IMApplyBean applyBean)
        {
            int type = applyBean.tips_type;
            String msg = applyBean.errormsg;
            if (type == 2)
            {//对话框提示
                showTipsDialog(applyBean.tips_title, msg);
            } else if (type == 1)
            {//土司提示
                ToastUtils.show(activity, msg);
                callback.onJoinFailed("",  "", null);
            } else
            {
                callback.onJoinFailed("",  "", null);
            }
        }


        private void showTipsDialog(String title, String msg)
        {
            try
            {
                // The catch below covers only posting the Runnable. The body of run() executes
                // later on the main thread, outside this try.
                AppContextHolder.getMainHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final PlayTogetherDialog dialog = new PlayTogetherDialog(activity, R.style.DialoguploadLoadLucency);
                        dialog.getTwoBtn_ll().setVisibility(View.GONE);
                        dialog.getiKnow_btn().setVisibility(View.VISIBLE);
                        dialog.getText_tv().setText(msg);
                        dialog.getTitle_tv().setText(title);
                        if (!dialog.isShowing())
                        {
                            dialog.show();
                        }
                        // The failure callback fires as soon as the dialog is shown, not when the
                        // user dismisses it.
                        callback.onJoinFailed("", "", null);
                        // The single button only closes the dialog; it triggers no further
                        // callback.
                        dialog.getiKnow_btn().setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (dialog.isShowing())
                                {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
                LogUtils.logError("SDKModeFirstAct弹出提示dialog出错：" + LogUtils.getExceptionInfo(e));
                // A failure to post reports JOIN_GROUP_EXCEPTION with a null message.
                callback.onJoinFailed(JoinCallback.JOIN_GROUP_EXCEPTION,  null, null);
            }
        }

        /**
         * 请求
         */
        public void join(String mid, String togetherId, String groupId, JoinCallback callback)
        {
            // Must be assigned before requestApplyJoin, because every callback path reads this
            // field.
            this.callback = callback;
            requestApplyJoin(mid, togetherId, groupId);
        }

        /**
         * 申请加群接口
         */
        public void sendApplyRequest(String mid, String togetherId, String groupId, Activity activity, ImRequestCallback callback) {
            // Each request gets its own HttpRequestManager, which the task keeps for its single
            // call.
            HttpRequestManager httpClient = new HttpRequestManager();

            // The task runs on ThreadManager's main pool, so the HTTP call is not made on the
            // caller's thread.
            ThreadManager.getMainPool().submit(new ApplyJoinTask(httpClient, mid, togetherId, groupId, activity, callback));
        }
    }


    /**
     * Holds everything needed for one apply request, and delivers the raw reply or an exception to
     * the ImRequestCallback.
     */
    public static class ApplyJoinTask implements Runnable {
        private HttpRequestManager httpClient;
        private String mid;
        private String togetherId;
        private String groupId;
        private Activity currentActivity;
        private ImRequestCallback callback;


        public ApplyJoinTask(HttpRequestManager httpClient, String mid, String togetherId, String groupId, Activity activity, ImRequestCallback callback) {
            this.httpClient = httpClient;
            this.togetherId = togetherId;
            this.mid = mid;
            this.groupId = groupId;
            this.currentActivity = activity;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.BASE_URL + "/im_group/apply_join_group_v4";
                Map<String, String> map = new HashMap<>();
                map.put("together_id", togetherId);
                map.put("group_id", groupId);
                map.put("mid", mid);
                // An empty join entrance is sent as "surface" = "0", so the parameter is always
                // present.
                String entrance = XIMUserManager.getInstance().getJoinEntrance();
                if(StringUtils.isAnyEmpty(entrance)) {
                    entrance = "0";
                }
                map.put("surface", entrance);

                // Only together_id, group_id, mid and surface go through signMarket.
                Map<String, String> params_map = new RequestSigner().signMarket(map);
                // url is added after signing, so it is not among the signed params.
                params_map.put("url", url);

                // The task itself is passed as the first argument, together with the activity,
                // false and the signed parameter map.
                httpClient.requestWithActivity(this, currentActivity, false, params_map, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // IO failures report networkError1 through onException. currentActivity
                        // must be non-null for getString here and in the catch below.
                        callback.onException(e, currentActivity.getString(R.string.x7_yunXin_common_networkError1));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        callback.onSuccess(call, response);
                    }
                });
            } catch (Exception e) {
                // Any exception while building or sending the request reports networkError2, which
                // distinguishes it from an IO failure.
                callback.onException(e, currentActivity.getString(R.string.x7_yunXin_common_networkError2));
            }
        }
    }
}
