/*
 * Keeps a process-wide queue of lucky bags received as JSON messages. When the user taps one, it
 * either reopens the user center or walks them through guest upgrade, phone binding, IM login, a
 * server join request and an IM team join before opening it. Incoming bags are filtered by group
 * membership, mute, remaining chances and foreground state, then stored by id in luckyBagsMap and
 * ordered in luckyBagIdQueue, whose head getCurrentBag returns. The join flow is asynchronous:
 * openBlessingBagForGroup saves pendingTogetherId and originalGroupTid for the later steps, and
 * the callback held in joinCallback carries every outcome back to joinGroup. setForeground also
 * records background sessions in cacheTimeList, which a pool task merges into a JSON cache file.
 */
package com.weldania.smsdk.app;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.netease.nim.uikit.x7.bean.im.IMApplyBean;
import com.netease.nim.uikit.x7.bean.sdk.SDKToYunXinBean;
import com.netease.nim.uikit.x7.dialog.PlayTogetherDialog;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.util.BlessingBagInquireUtils;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.HttpRequestManager;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.LuckyBagsBean;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.manager.GroupJoiner;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.manager.YunXinBaseInfoHolder;
import com.weldania.smsdk.myview.DialogLoadSDK;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.im.YunXinGroupHelper;
import com.weldania.x7market.component_base.SdkManager;
import com.weldania.x7market.component_base.bean.im.CacheIMBean;
import com.weldania.x7market.component_base.bean.im.CacheIMTimeBean;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;

public class BlessingBagManager {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile BlessingBagManager instance;
    /**
     * Maps bag id to its latest bean; insertion order decides which bag openFirstBag takes, while
     * getCurrentBag follows luckyBagIdQueue instead.
     */
    private LinkedHashMap<Integer, LuckyBagsBean> luckyBagsMap = new LinkedHashMap<>();
    /**
     * Re-entry guard for openBlessingBag, reset after navigation and in its catch block.
     */
    private boolean isOpening = false;
    public static final String MARQUEE_TYPE = "marquee";
    public static final String FLOATING_TYPE = "floating";
    /**
     * Together id saved by openBlessingBagForGroup; joinGroup sends it as the togetherGroupId of
     * the join request.
     */
    private String pendingTogetherId;
    /**
     * originalGroupTid is the group of the tapped bag, verifiedGroupTid the group tid returned in
     * the join request's verify data; joinTeamFromBean and isGroupFull compare them to pick which
     * team to join.
     */
    private String originalGroupTid, verifiedGroupTid;
    /**
     * Start of the current flush window in ms; zero means no background session has started one
     * yet.
     */
    private long firstOpenTime;
    /**
     * Background sessions not yet written to the cache file; every access synchronizes on the list
     * itself because CacheTimeSaveTask reads and trims it on a pool thread.
     */
    private List<CacheIMTimeBean> cacheTimeList = new ArrayList<>();
    /**
     * startTime is set on entering the background and endTime on returning; their difference in
     * whole seconds becomes one session.
     */
    private long startTime, endTime;
    /**
     * Bag ids as strings in display order; state-2 bags go to the head and the head is the current
     * bag.
     */
    private LinkedList<String> luckyBagIdQueue = new LinkedList<>();
    /**
     * Written by setForeground; the old value is what recordOnlineTime compares against.
     */
    public boolean inForeground = true;

    public static BlessingBagManager getInstance() {
        if (instance == null) {
            synchronized (BlessingBagManager.class) {
                if (instance == null) {
                    instance = new BlessingBagManager();
                }
            }
        }
        return instance;
    }

    private BlessingBagManager() {

    }

    /**
     * 已加入龙穴
     */
    private boolean isGroupJoined() {
        // Both holder flags must equal the string "1"; null or any other value counts as not
        // joined.
        return "1".equals(YunXinBaseInfoHolder.getInstance().is_have_group) && "1".equals(YunXinBaseInfoHolder.getInstance().is_join);
    }

    /**
     * 加入龙穴了,但是福袋是其它龙穴的
     */
    private boolean isOtherGroupBag(LuckyBagsBean luckyBagsBean) {
        // Same two flags plus a bag group tid that differs from the holder's; a null bag group tid
        // throws, which onLuckyBagReceived's catch absorbs.
        return "1".equals(YunXinBaseInfoHolder.getInstance().is_have_group) && "1".equals(YunXinBaseInfoHolder.getInstance().is_join)
                && !luckyBagsBean.getGroupTid().equals(YunXinBaseInfoHolder.getInstance().group_tid);
    }

    /**
     * 加入龙穴了并且处于后台
     */
    private boolean isJoinedAndBackground() {
        return "1".equals(YunXinBaseInfoHolder.getInstance().is_have_group) && "1".equals(YunXinBaseInfoHolder.getInstance().is_join) && !inForeground;
    }

    private void onMarqueeTab(String fromType) {
        // Only a tap from the marquee hides it; FLOATING_TYPE leaves the marquee as it is.
        if (MARQUEE_TYPE.equals(fromType)) {
            AppManager.getInstance().hideMarquee();
        }
    }

    /**
     * 关闭当前页面并打开福袋所在页面
     */
    private void openBlessingBag(final Activity activity) {
        try {
            // A call arriving while a previous one is still inside the try block is dropped.
            if (isOpening) {
                LogUtils.logDebug("XFP:HASCLICK:" + isOpening);
                return;
            }
            isOpening = true;
            // Closes every stacked activity and frame and stores selectTab as 0 before the user
            // center frame is opened.
            finishAllActivities();
            AppUtils2.getSharedPreferences().edit().putInt("selectTab", 0).apply();
            SdkNavigator.getInstance().openUserCenterFrame(activity);
            // Reset as soon as navigation returns so a later tap can open again; the catch resets
            // it as well.
            isOpening = false;
        } catch (Exception e) {
            isOpening = false;
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }

    }

    private void finishAllActivities() {
        // Raw list whose size is read once; each entry is cast to FragmentActivity, so any other
        // type would throw and be caught by openBlessingBag.
        List list = AppUtils2.getActivityStack();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            FragmentActivity fa = (FragmentActivity) list.get(i);
            if (fa != null) {
                fa.finish();
            }
        }
        // Frames are closed after all activities.
        FrameManager.getInstance().finishAllFrames();
    }

    /**
     * 如果已经是游客,则引导至绑定手机或设置密码
     */
    private void prepareGroupJoin(final Activity activity) {
        // If the guest-upgrade dialog is shown, the flow stops here and the user has to tap the
        // bag again afterwards.
        if (GuestUpgradeManager.getInstance().tryShowDialog(activity, GuestUpgradeManager.UpgradeStrings.healthGame,
                String.format(GuestUpgradeManager.UpgradeStrings.formatHint, GuestUpgradeManager.UpgradeStrings.timeOutHint),
                GuestUpgradeManager.UpgradeStrings.completeNow, GuestUpgradeManager.UpgradeStrings.returnButton)) {
            return;
        }

        // IM login and the join start only when checkPhoneBound returns true.
        if (checkPhoneBound(activity)) {
            loginIMIfNeeded(activity);
            AppManager.getInstance().isDebugMode = true;
        }
    }

    /**
     * 检查是否绑定手机
     *
     * @param activity
     * @return false → 龙穴已解散或未绑定（阻止后续流程）
     * true  → 已绑定
     */
    private boolean checkPhoneBound(Activity activity) {
        // Dissolution is checked before the phone, so a dissolved group shows its toast even to a
        // user with a bound phone.
        boolean isGroupDissolved = "1".equals(
                YunXinBaseInfoHolder.getInstance().is_group_dissolution
        );
        boolean hasPhone = "1".equals(
                UserSessionData.userBaseInfo.member_data.is_phone
        );
        if (isGroupDissolved) {
            ToastUtils.show(
                    AppUtils2.getString(R.string.x7_IMGroup_absence)
            );
            return false;
        }
        if (hasPhone) {
            return true;
        }
        // 未绑定手机，引导去绑定
        SdkNavigator.getInstance().openForgetPasswordWithCode(activity, "personCenter_phone", null);
        return false;
    }

    /**
     * 检查并登录云信账号
     */
    private void loginIMIfNeeded(final Activity activity) {
        try {
            // 1. 无账号或游客 → 重新登录
            if (TextUtils.isEmpty(XIMUserManager.getInstance().getAccount())
                    || XIMUserManager.getInstance().isTouristAccount()) {
                // 游客账号：先注销，再登录正式账号
                if (XIMUserManager.getInstance().isTouristAccount()) {
                    // Login runs in the logout completion callback, so it starts only after the
                    // tourist account is logged out.
                    XIMUserManager.getInstance().logout(false, () -> loginIM(activity));
                } else {
                    // 无账号：直接登录
                    loginIM(activity);
                }
                return;
            }
            // 2. 已有正式账号 → 继续加群流程
            joinGroup(activity);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 登录云信 IM 后执行群组加入操作，处理登录成功或失败的回调逻辑
     */
    private void loginIM(final Activity activity) {
        // On success, face data and manager marks are loaded before joinGroup; on exception only a
        // log line is written, so no loading dialog appears and the flow ends there.
        XIMUserManager.getInstance().login(new ImRequestCallback() {
            @Override
            public void onSuccess(Call response, String s) {
                XIMUserManager.getInstance().loadUserFaceData(false);
                XIMUserManager.getInstance().loadUserManagerMark();
                LogUtils.logInfo("loginIM onSuccess");
                joinGroup(activity);
            }

            @Override
            public void onException(Exception exception, String s) {
                LogUtils.logError("loginIM onException");
            }
        });
    }

    /**
     * 加入群聊
     */
    private void joinGroup(final Activity activity) {
        try {
            // The holder's together_id is sent as the request's groupId and pendingTogetherId as
            // its togetherGroupId.
            String togetherId = YunXinBaseInfoHolder.getInstance().together_id;
            String together_group_id = pendingTogetherId;
            String mid = UserSessionData.userBaseInfo.member_data.mid;
            // Shown before the request and dismissed in onJoinSuccess or onJoinFailed.
            final DialogLoadSDK finalLoadingDialog = DialogUtil2.getInstance().showLoadingDialog(activity, R.style.X7DialogLoad);
            finalLoadingDialog.show();

            //执行申请流程
            requestJoinGroup(activity, mid, togetherId, together_group_id, new GroupJoiner.JoinCallback() {
                @Override
                public void onApplyResult(IMApplyBean bean) {
                }

                @Override
                public void onJoinSuccess(Team team, String groupTid) {
                    Log.d("lena", "onJoinSuccess: ");
                    // Updating the holder makes later isGroupJoined, hasJoined and isCurrentGroup
                    // calls see the new group before the bag page is opened.
                    YunXinBaseInfoHolder.getInstance().is_join = "1";
                    YunXinBaseInfoHolder.getInstance().group_tid = groupTid;
                    joinedGroup = true;
                    if (finalLoadingDialog.isShowing()) {
                        finalLoadingDialog.dismiss();
                    }
                    ToastUtils.show(AppUtils2.getString(R.string.x7_join_im_success));
                    openBlessingBag(activity);

                }

                @Override
                public void onJoinFailed(String errorType, String errorMsg, Throwable t) {
                    if (finalLoadingDialog.isShowing()) {
                        finalLoadingDialog.dismiss();
                    }
                    //加群失败弹出提示
                    if (errorType != null && errorType.equals("3")) {
                        GuestUpgradeManager.getInstance().showDialog(activity,
                                false,
                                GuestUpgradeManager.UpgradeStrings.healthGame,
                                String.format(GuestUpgradeManager.UpgradeStrings.formatHint, GuestUpgradeManager.UpgradeStrings.timeOutHint),
                                GuestUpgradeManager.UpgradeStrings.completeNow,
                                GuestUpgradeManager.UpgradeStrings.returnButton);
                    } else if (errorType != null && errorType.equals("4")) {
                        GuestUpgradeManager.getInstance().showUpgradeDialog(activity);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Callback of the latest requestJoinGroup; applyJoinTeam, handleJoinError and showTipsDialog
     * report through it, so a newer request replaces it for any older request still pending.
     */
    GroupJoiner.JoinCallback joinCallback;

    /**
     * 请求加入群聊
     */
    private void requestJoinGroup(final Activity activity,
                                  String mid,
                                  String togetherId,
                                  String together_group_id,
                                  final GroupJoiner.JoinCallback callback) {
        // Stored before the request is posted so the asynchronous team-join callbacks can reach
        // it.
        joinCallback = callback;
        postJoinRequest(mid, togetherId, together_group_id, activity, new ImRequestCallback() {
            @Override
            public void onSuccess(Call response, String s) {
                try {
                    IMApplyBean bean = JsonParser.fromJson(s, IMApplyBean.class);
                    if (bean != null) {
                        // errorno 0 continues to the team join, 3 and 4 are passed on as the
                        // strings "3" and "4", and any other value goes to handleJoinError.
                        int errorCode = GuestUpgradeManager.parseCode(bean.errorno);
                        if (errorCode == 0) {
                            if (bean.join_group_verify != null) {
                                // The first-join flag is keyed by the verified group tid, as
                                // "is_first_join_group_" followed by the tid.
                                AppContextHolder.getPreferences().edit().putBoolean("is_first_join_group_" + bean.join_group_verify.group_tid, true).apply();
                            }
                            callback.onApplyResult(bean);
                            joinTeamFromBean(bean);
                        } else {
                            if (errorCode != 3 && errorCode != 4) {
                                handleJoinError(activity, bean);
                            } else {
                                callback.onJoinFailed(errorCode + "", "", null);
                            }
                        }
                    } else {
                        // An unparseable body reports an empty error type, which joinGroup treats
                        // as dismiss-only.
                        callback.onJoinFailed("", "", null);
                    }
                } catch (Exception e) {
                    LogUtils.logError("SDKModeFirstAct设置数据出错：" + LogUtils.getStackTrace(e));
                    callback.onJoinFailed("", "", e);
                }
            }

            @Override
            public void onException(Exception exception, String s) {
                LogUtils.logError("SDKModeFirstAct加群接口onException出错：" + s);
                // The server message s is shown as a toast before the failure is reported.
                ToastUtils.show(s);
                callback.onJoinFailed("", "", exception);
            }
        });
    }

    /**
     * 请求加群接口
     */
    private void postJoinRequest(String mid,
                                 String groupId,
                                 String togetherGroupId,
                                 Activity activity,
                                 ImRequestCallback callback) {
        // A new HttpRequestManager is made per request, and ApplyJoinTask runs on ThreadManager's
        // main pool with the given callback.
        HttpRequestManager httpRequestManager = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new
                GroupJoiner.ApplyJoinTask(httpRequestManager, mid, groupId,
                togetherGroupId, activity, callback));
    }

    /**
     * 请求加群接口成功回调设置数据
     */
    private void joinTeamFromBean(IMApplyBean bean) {
        // Without verify data no team join starts.
        IMApplyBean.IMApplyVerifyBean verifyBean = bean.join_group_verify;
        if (verifyBean != null) {
            verifiedGroupTid = verifyBean.group_tid;
            // Example: original "A" and verified "A" joins A; original "A" and verified "B" still
            // tries A first, and on code 801 isGroupFull retries with B. A null originalGroupTid
            // throws here, and requestJoinGroup's catch reports the failure.
            if (originalGroupTid.equals(verifiedGroupTid)) {
                applyJoinTeam(verifiedGroupTid);
            } else {
                applyJoinTeam(originalGroupTid);
            }
        }
    }

    private void applyJoinTeam(final String groupTid) {
        // Sends a team application with a null postscript; each outcome is reported through
        // joinCallback.
        NIMClient.getService(TeamService.class).applyJoinTeam(groupTid, null).setCallback(new
                RequestCallback<Team>() {

                    @Override
                    public void onSuccess(Team team) {
                        LogUtils.logInfo("加群成功：");
                        SDKToYunXinBean sdkToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();

                        // Records the first-join flag for the tid actually joined.
                        BlessingBagInquireUtils.getInstance().setIsFirstJoinGroup(groupTid, true);

                        if (sdkToYunXinBean != null) {
                            // The success broadcast is sent only when YunXinDataManager holds a
                            // bean.
                            X7Util.sendBroadcastReceiverToX7SDK(sdkToYunXinBean, "addGroupSucceed", "X7SDK_sdkMode_addGroupSucceed", "1");
                        }
                        joinCallback.onJoinSuccess(team, groupTid);
                    }


                    @Override
                    public void onFailed(int code) {
                        LogUtils.logError("加群失败：" + code);
                        String errorMsg = AppContextHolder.getString(R.string.x7_join_failure_please_retry) + "（" + code + "）";
                        // Codes 808, 809, 408, 801 and 803 each swap in their own string resource;
                        // any other code keeps the retry text with the code in full-width
                        // parentheses, e.g. 500 gives the retry text followed by （500）.
                        if (code == 808) {
                            errorMsg = AppContextHolder.getString(R.string.x7_join_apply_commited_please_wait);
                        } else if (code == 809) {
                            errorMsg = AppContextHolder.getString(R.string.x7_already_in_group);
                        } else if (code == 408) {
                            errorMsg = AppContextHolder.getString(R.string.x7_net_time_out);
                        } else if (code == 801) {
                            // When isGroupFull starts a retry on the verified group, this returns
                            // with no toast and no failure callback, leaving the retry to report.
                            if (isGroupFull(groupTid)) return;
                            errorMsg = AppContextHolder.getString(R.string.x7_group_full);
                        } else if (code == 803) {// 群不存在
                            errorMsg = AppContextHolder.getString(R.string.x7_group_no_exist);
                        }

                        ToastUtils.show(errorMsg);
                        joinCallback.onJoinFailed("", "", null);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtils.logError("加群出错：");
                        ToastUtils.show(AppContextHolder.getString(R.string.x7_join_abnormal_please_retry));
                        joinCallback.onJoinFailed("", "", null);
                    }
                });
    }

    private boolean isGroupFull(String groupTid) {
        // Retries only when the failed tid is the tapped group and differs from the verified one;
        // a failure of the retry itself has groupTid equal to verifiedGroupTid, so it returns
        // false and cannot loop.
        if (groupTid.equals(originalGroupTid) && !groupTid.equals(verifiedGroupTid)) {
            ToastUtils.show(AppContextHolder.getString(R.string.x7_blessing_bag_group_full));
            applyJoinTeam(verifiedGroupTid);
            return true;
        }
        return false;
    }


    /**
     * 请求加群接口失败提示
     */
    private void handleJoinError(Activity activity, IMApplyBean bean) {

        //2弹出dialog提示(我知道了)，1吐丝提示，其他直接回调失败
        int tipsType = bean.tips_type;
        String errorMsg = bean.errormsg;
        // Type 2 reports failure from inside showTipsDialog, type 1 reports after a toast, any
        // other type reports with no message.
        if (tipsType == 2) {
            String title = bean.tips_title;
            showTipsDialog(activity, title, errorMsg);
        } else if (tipsType == 1) {
            ToastUtils.show(errorMsg);
            joinCallback.onJoinFailed("", "", null);
        } else {
            joinCallback.onJoinFailed("", "", null);
        }
    }

    private void showTipsDialog(final Activity activity, final String title, final String errorMsg) {
        try {
            // Posted to the main handler so the dialog is built and shown on the UI thread.
            AppContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    final PlayTogetherDialog dialog = new PlayTogetherDialog(activity, R.style.DialoguploadLoadLucency);
                    final PlayTogetherDialog dialogRef = dialog;
                    // Hides the two-button row and shows only the single acknowledge button.
                    dialog.getTwoBtn_ll().setVisibility(View.GONE);
                    dialog.getiKnow_btn().setVisibility(View.VISIBLE);

                    dialog.getText_tv().setText(errorMsg);
                    dialog.getTitle_tv().setText(title);

                    if (!dialog.isShowing()) {
                        dialogRef.show();
                    }
                    // Failure is reported as soon as the dialog is shown, not when the user
                    // dismisses it.
                    joinCallback.onJoinFailed("", "", null);
                    dialogRef.getiKnow_btn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogRef.isShowing()) {
                                dialogRef.dismiss();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("SDKModeFirstAct弹出提示dialog出错：" + LogUtils.getStackTrace(e));
            // Reported as type "joinGroupException", which joinGroup's handler treats like any
            // unknown type and only dismisses.
            joinCallback.onJoinFailed("joinGroupException", null, null);
        }
    }

    /**
     * Set true in joinGroup's success handler.
     */
    public boolean joinedGroup;

    /**
     * Counts only for joined users and ignores a repeated state, so it must be called before
     * inForeground is updated, as setForeground does.
     */
    private void recordOnlineTime(boolean inForeground) {
        if (!"1".equals(YunXinBaseInfoHolder.getInstance().is_have_group)
                || !"1".equals(YunXinBaseInfoHolder.getInstance().is_join))
            return;
        if (this.inForeground == inForeground) return;
        if (!inForeground) {
            // firstOpenTime is set only when zero, so it marks the start of the first background
            // session in the current window.
            startTime = System.currentTimeMillis();
            if (firstOpenTime == 0) firstOpenTime = startTime;
        } else if (startTime > 0) {
            endTime = System.currentTimeMillis();
            // Duration is truncated to whole seconds, e.g. 95,400 ms becomes 95.
            CacheIMTimeBean bean = new CacheIMTimeBean(X7UserDataManger.getUserBean().mid,
                    ((endTime - startTime) / 1000L));
            synchronized (cacheTimeList) {
                cacheTimeList.add(bean);
            }
            // Flushes once more than 60 s have passed since the window start; e.g. a window
            // starting at T and a return at T+75 s submits the task and restarts the window at
            // T+75 s.
            if (endTime - firstOpenTime > 60 * 1000L) {
                ThreadManager.getMainPool().submit(new CacheTimeSaveTask());
                firstOpenTime = endTime;
            }

        }
    }

    private long getTodayStartSeconds() {
        long now = System.currentTimeMillis();
        // The raw zone offset is added before integer division floors to local midnight, then it
        // is subtracted again. Example: in
        // a +8 h zone, 28,800,000 ms are subtracted. getRawOffset leaves out daylight saving.
        long dayMills = 86400000L;
        long rawOffset = TimeZone.getDefault().getRawOffset();
        long todayStartMills = ((now + rawOffset) / dayMills) * dayMills;
        todayStartMills -= rawOffset;
        // Returns seconds, not ms; CacheTimeSaveTask stores this in todayTimeMills and
        // lastUploadTimeMills.
        return todayStartMills / 1000;
    }

    /**
     * Merges pending sessions into the cache file on a pool thread.
     */
    private class CacheTimeSaveTask implements Runnable {
        @Override
        public void run() {
            try {
                File file = FileIoHelper.getCacheFile(SdkManager.cacheImTimePath, "cacheImDuration");
                String cacheText = FileIoHelper.readText(file);
                CacheIMBean cacheIMBean = JsonParser.fromJson(cacheText, CacheIMBean.class);
                List<CacheIMTimeBean> cachedList = new ArrayList<>();
                // A missing or unparseable file starts a fresh CacheIMBean, and an empty stored
                // list is replaced by a new one.
                if (cacheIMBean == null) {
                    cacheIMBean = new CacheIMBean();
                } else {
                    if (cacheIMBean.cacheTimeBeans != null && cacheIMBean.cacheTimeBeans.size() > 0) {
                        cachedList = cacheIMBean.cacheTimeBeans;
                    }
                }
                List<CacheIMTimeBean> pendingList;
                synchronized (cacheTimeList) {
                    // Snapshot taken under the lock so sessions added during the file write are
                    // neither lost nor written twice.
                    pendingList = new ArrayList<>(cacheTimeList);
                }
                LogUtils.logInfo("LMC,插入数据前的list数据为" + JsonParser.toJson(pendingList));
                cachedList.addAll(pendingList);
                cacheIMBean.cacheTimeBeans = cachedList;
                // todayTimeMills is refreshed on every flush, lastUploadTimeMills only when it is
                // still zero.
                cacheIMBean.todayTimeMills = getTodayStartSeconds();
                if (cacheIMBean.lastUploadTimeMills == 0) {
                    cacheIMBean.lastUploadTimeMills = getTodayStartSeconds();
                }
                boolean saveSuccess = FileIoHelper.writeText(file, JsonParser.toJson(cacheIMBean));
                if (saveSuccess) {
                    // The saved sessions are removed from the in-memory list only after a
                    // successful write, so a failed write keeps its sessions for the next flush.
                    synchronized (cacheTimeList) {
                        // Clears the first pendingList.size() entries, which are the snapshot
                        // because new sessions are only appended.
                        cacheTimeList.subList(0, pendingList.size()).clear();
                        LogUtils.logInfo("LMC:存入外存数据成功,清空列表," + "清空后列表数据为:" + JsonParser.toJson(cacheTimeList));
                    }
                }
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTrace(e));
                e.printStackTrace();
            }

        }
    }

    public void setForeground(boolean foreground) {
        try {
            // Must run before inForeground changes, since recordOnlineTime compares the new value
            // with the old one.
            recordOnlineTime(foreground);
            inForeground = foreground;
            // Going to the background while joined drops every queued bag.
            if (isJoinedAndBackground()) {
                //加入龙穴了并且在后台
                clearBags();
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * 收到福袋消息时更新福袋列表并刷新悬浮按钮
     **/
    public void onLuckyBagReceived(String result) {
        try {
            LuckyBagsBean luckyBagsBean = JsonParser.fromJson(result, LuckyBagsBean.class);
            if (luckyBagsBean == null) return;
            //未加入龙穴且福袋未开启的不显示
            if (!isGroupJoined() && "0".equals(luckyBagsBean.getIsOpen())) return;
            if ("1".equals(YunXinGroupHelper.getInstance().getTeamMute())) return;
            //判断是否还有打开福袋的机会
            if (!BlessingBagInquireUtils.getInstance().hasOpenBlessingBagChance()) return;
            //加入龙穴了,但是福袋是其它龙穴的
            if (isOtherGroupBag(luckyBagsBean)) return;
            //加入龙穴了并且在后台的
            if (isJoinedAndBackground()) return;

            // Only states 1 and 2 are kept and any other state removes the id; a repeated id
            // replaces the bean and moves in the queue, e.g. [5,7] plus 9 in state 2 gives
            // [9,5,7], then 5 in state 1 gives [9,7,5].
            if (luckyBagsBean.getState() != 1 && luckyBagsBean.getState() != 2) {
                //移除福袋
                luckyBagIdQueue.remove(String.valueOf(luckyBagsBean.getLuckyBagId()));
                luckyBagsMap.remove(luckyBagsBean.getLuckyBagId());
            } else {
                //添加福袋
                luckyBagsBean.setReceiveTime((int) (System.currentTimeMillis() / 1000));
                luckyBagsMap.put(luckyBagsBean.getLuckyBagId(), luckyBagsBean);
                luckyBagIdQueue.remove(String.valueOf(luckyBagsBean.getLuckyBagId()));
                if (luckyBagsBean.getState() == 2) {
                    //状态为2的放到队首
                    luckyBagIdQueue.add(0, String.valueOf(luckyBagsBean.getLuckyBagId()));

                } else {
                    luckyBagIdQueue.add(String.valueOf(luckyBagsBean.getLuckyBagId()));
                }
            }

            // The float view is refreshed on the main thread after any change, including removals.
            AppUtils2.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    SuspensionManager.getInstance().refreshFloatView(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }

    }

    public boolean hasBags() {
        return luckyBagsMap.size() > 0;
    }

    public void clearBags() {
        luckyBagsMap.clear();
        luckyBagIdQueue.clear();
    }

    public LuckyBagsBean getCurrentBag() {
        try {
            if (!hasBags()) return null;
            // Takes the queue head and parses it back to the integer map key.
            LuckyBagsBean bagsBean = luckyBagsMap.get(Integer.parseInt(luckyBagIdQueue.getFirst()));

            if (bagsBean == null) return null;
            // A bag rejected by StrUtilsSDK.IsKong on its group tid and group id yields null.
            if (StrUtilsSDK.IsKong(bagsBean.getGroupTid(), bagsBean.getGroupId()))
                return null;
            int passTime = (int) (System.currentTimeMillis() / 1000);
            // Passed time is now minus receive time in seconds, e.g. received at 1000 and read at
            // 1030 gives 30.
            bagsBean.setPassedTime((int) (passTime - bagsBean.getReceiveTime()));

            return bagsBean;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
            return null;
        }

    }

    /**
     * A joined user opens the page only for their current group and other groups are ignored; a
     * user who has not joined saves the ids, clears the local message database and starts the join
     * flow.
     */
    public void openBlessingBagForGroup(Activity activity, String groupTid, String togetherId, String marqueeOrFloat) {
        if (hasNoGroup()) return;
        if (StrUtilsSDK.IsKong(togetherId, groupTid)) return;
        if (hasJoined()) {
            if (isCurrentGroup(groupTid)) {
                onMarqueeTab(marqueeOrFloat);
                openBlessingBag(activity);
            }
        } else {
            pendingTogetherId = togetherId;
            originalGroupTid = groupTid;
            onMarqueeTab(marqueeOrFloat);
            NIMClient.getService(MsgService.class).clearMsgDatabase(false);

            prepareGroupJoin(activity);
        }
    }

    public void openFirstBag(final Activity activity) {
        try {
            if (!hasBags() || activity == null) {
                return;
            }
            // The first map key is the earliest inserted bag still present, which can differ from
            // the queue head.
            List<Integer> list = new ArrayList<>(luckyBagsMap.keySet());
            LuckyBagsBean bean = luckyBagsMap.get(list.get(0));
            if (bean != null && !StrUtilsSDK.IsKong(bean.getGroupTid(), bean.getGroupId())) {
                // Bags are cleared before opening, and the bag's group id is passed as the
                // together id.
                clearBags();
                openBlessingBagForGroup(activity, bean.getGroupTid(), bean.getGroupId(), FLOATING_TYPE);
            } else {
                LogUtils.logDebug("XFP:111111111111111111111111111111");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    public boolean hasNoGroup() {
        return !"1".equals(YunXinBaseInfoHolder.getInstance().is_have_group);
    }

    public boolean hasJoined() {
        return "1".equals(YunXinBaseInfoHolder.getInstance().is_join);
    }

    public boolean isCurrentGroup(String groupTid) {
        return YunXinBaseInfoHolder.getInstance().group_tid.equals(groupTid);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
