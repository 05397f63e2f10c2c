/*
 * Runs the SDK login flow for one host activity. It sends auto, password and small-account login
 * requests, parses the JSON replies, and decides which dialog, page or broadcast comes next. Auto
 * and password replies go through handleLoginResponse, which either hands a success to the
 * session-saving path or routes error codes to dialogs; that path ends in continueAfterLogin,
 * checkPostLoginSteps and sendLoginBroadcast. Small-account replies go through
 * handleLoginSuccessResponse and completeLogin, which handle notices, finish the login activity
 * and start the play-session timer. State is shared through the static
 * UserSessionData.userBaseInfo, preference keys, the loginListener field that each entry method
 * replaces, and the one-shot skipLoginFlag.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.netease.nim.uikit.x7.bean.sdk.SDKNoticeSQLBean;
import com.weldania.base.bean.AutoLoginDataBean;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.AutoLoginStore;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.LoginListener;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.activity.AutoLoginActivitySDK;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.app.PlaySessionManager;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.GameNoticesBean;
import com.weldania.smsdk.bean.KaifuBean;
import com.weldania.smsdk.bean.PayGameInfoBean;
import com.weldania.smsdk.bean.Smallaccount2;
import com.weldania.smsdk.bean.UserBaseInfoBean;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.mq.MqttUtils;
import com.weldania.smsdk.myview.DialogForOneButton;
import com.weldania.smsdk.myview.KaifuDialog;
import com.weldania.smsdk.myview.LoginLoseEfficacyDialog;
import com.weldania.smsdk.myview.LoginOverLimitDialog;
import com.weldania.smsdk.myview.LoginPayDialog;
import com.weldania.smsdk.sensors.minisdk.SensorsApi;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.floatwindow.FloatWindowManager;
import com.weldania.smsdk.utils.netRequest.SdkApiRequest;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.smsdk.utils.sensor.SensorValueParser;
import com.weldania.smsdk.SdkApiClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import org.litepal.LitePal;

import com.weldania.x7market.component_base.utils.ArrayUtils;

/**
 * 登录活动辅助类
 */
public class LoginActivityHelper {
    /**
     * Host activity that dialogs and navigation are attached to; finishLoginActivity closes it.
     */
    private Activity activity;
    /**
     * Listener of the current attempt, replaced by login, loginByPassword, loginWithSmallAccount
     * and agreeUserAgreement; success and failure reports are skipped while it is null.
     */
    private LoginListener loginListener;
    /**
     * Read once in the constructor; each public login entry point stops with a toast while it is
     * null, and handleGameNotices calls AppManager.onLoginSuccess only when it is set.
     */
    private SMLoginListener loginCallback;
    /** 是否跳过本次登录后的跳转 */
    public boolean skipLoginFlag = false;
    private LoginActivityHelper parentHelper;

    /**
     * The AppManager login listener is captured here, so a listener registered after construction
     * is not seen by this instance.
     */
    public LoginActivityHelper(Activity activity) {
        this.activity = activity;
        loginCallback = com.weldania.smsdk.app.AppManager.getInstance().getLoginListener();
    }

    /**
     * Only errorno -1 counts as a failure here. Every other code, including -2, -3 or -8000, goes
     * to handleLoginResponse with an empty password, which sorts success from the other errors. A
     * missing or non-numeric errorno makes getInt throw, and the catch reports a failure with an
     * empty message.
     */
    private void handleAutoLoginResponse(String response, String way, String account) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.getInt("errorno");
            if (errorCode!=-1){
                handleLoginResponse(response,account,"",way);

            }else {
                notifyLoginFailed("自动登录失败");
            }
        }catch (Exception e){
            LogUtils.error("LoginActivitySDK 解析bean异常1");
            LogUtils.error(LogUtils.getStackTrace(e));
            notifyLoginFailed("");
        }
    }

    /**
     * Only checks that the reply parses as JSON. The errorno is judged later by
     * handleLoginResponse, with the login way fixed to "login_way_password".
     */
    private void handlePasswordLoginResponse(String account, String password, String response) {
        try {
            // 校验返回数据是否为合法JSON
            new JSONObject(response);
            handleLoginResponse(response,account,password,"login_way_password");
        }catch (Exception e){
            LogUtils.error("LoginActivitySDK 解析bean异常1");
            LogUtils.error(LogUtils.getStackTrace(e));
            notifyLoginFailed("");
        }
    }

    /**
     * 处理登录错误（errorno非0且非特殊码）
     */
    private void handleLoginError(int code, String errormsg) {
        // -8000 opens the lose-efficacy dialog with button type "1", and -8001 with type "0". Any
        // other code, for example -5, ends the attempt through notifyLoginFailed("") and then
        // toasts the server message.
        if (code == -8000 || code == -8001) {
            if (code == -8000) {
                showLoseEfficacyDialog("1", "", errormsg);
            } else {
                showLoseEfficacyDialog("0", "", errormsg);
            }
        } else {
            notifyLoginFailed("");
            ToastUtils.show(activity, errormsg);
        }
    }

    /**
     * 消费skipLoginFlag标志：如果为true则重置并返回true（调用处应return），否则返回false
     */
    private boolean consumeSkipLoginFlag() {
        // handleLoginResponse, saveLoginData and continueAfterLogin all call this method. A single
        // true flag therefore suppresses only the first of those steps that runs, and later calls
        // see false.
        if (skipLoginFlag) {
            skipLoginFlag = false;
            return true;
        }
        return false;
    }

    /**
     * 检查登录后步骤（信任设备/手机绑定/发送广播）
     */
    private void checkPostLoginSteps() {
        // The checks run in this order: code verification, then phone binding (skipped while a
        // guest upgrade is in progress), then the broadcast. Only the last branch sends the login
        // broadcast from here.
        if ("1".equals(UserSessionData.userBaseInfo.is_need_chk_code)){
            // 关闭自动登录中间界面
            if (activity instanceof AutoLoginActivitySDK) {
                ((X7BaseAct2SDK) activity).finishActivity((X7BaseAct2SDK) activity);
            }
            // With no phone on record, the code page opens in "login" mode instead of the
            // trusted-device page.
            if (StrUtilsSDK.isExitEmptyParameter(UserSessionData.userBaseInfo.member_data.phone)){
                SdkNavigator.getInstance().openForgetPasswordWithCode((Context) activity, "login","");
            }else{
                SdkNavigator.getInstance().openTrustDevice(activity,"login");
            }
        }
        else if (StrUtilsSDK.isExitEmptyParameter(UserSessionData.userBaseInfo.is_need_bind_phone)
                && !com.weldania.smsdk.manager.GuestUpgradeManager.getInstance().isUpgrading()){
            // Posted to the main handler because this path can be reached straight from an HTTP
            // callback thread when no lifecycle owner was given.
            AppUtils2.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    SdkNavigator.getInstance().openForgetPasswordWithCode((Context) activity, "login","");
                }
            });
        }
        else{
            sendLoginBroadcast();
        }
    }

    /**
     * 结束登录Activity的公共方法
     */
    private void finishLoginActivity() {
        // X7BaseAct2SDK activities are closed through their own finishActivity; any other activity
        // through plain finish().
        if (activity instanceof X7BaseAct2SDK) {
            ((X7BaseAct2SDK) activity).finishActivity((X7BaseAct2SDK) activity);
        } else {
            activity.finish();
        }
        // 清除Handler中的消息
        if (messageHandler != null) {
            // A null token removes every pending message and callback, so a queued pay or
            // over-limit dialog does not appear after the activity is gone.
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /*
    显示付费弹框
     */
    private LoginPayDialog payDialog;
    /**
     * The dialog is created once and reused. Its game info is updated on each call even while it
     * is showing, but show() is not called a second time.
     */
    private void showPayDialog(PayGameInfoBean gameInfoBean){
        if (payDialog==null){
            payDialog = new LoginPayDialog(activity, R.style.X7WhiteDialog);
        }
        payDialog.setGameInfo(gameInfoBean);
        if (payDialog.isShowing()){
            return;
        }
        payDialog.show();
    }

    /*
    显示超过人数弹框
     */
    private LoginOverLimitDialog overLimitDialog;
    /**
     * Created lazily on first use and shown only when it is not already visible.
     */
    private void showOverLimitDialog(){
        if (overLimitDialog==null){
            overLimitDialog = new LoginOverLimitDialog(activity,R.style.X7WhiteDialog);
        }
        if (overLimitDialog.isShowing()){
            return;
        }
        overLimitDialog.show();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this helper.
     * handleLoginResponse sends codes -2 and -3 here so their dialogs open on that thread. Message
     * 2 carries a PayGameInfoBean in obj, message 3 has no payload, and any other what value is
     * ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    //显示付费弹框
                    showPayDialog((PayGameInfoBean)msg.obj);
                    break;
                case 3:
                    //显示超过人数弹框
                    showOverLimitDialog();
                    break;
            }
        }
    };



    /**
     * Handles the choose-small-account reply. It counts the login, clears float-window hints, and
     * copies the small account and tokenkey into the session. While AppManager reports no valid
     * session, the privacy page, underage tip and time-limit tip are checked in that order. The
     * first that applies returns early, so completeLogin is not reached from this method in that
     * case.
     */
    private void handleLoginSuccessResponse(Activity activity, String mid, String gameId, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when errorno is absent, so a reply without it is treated as a
            // success; only -1 fails.
            int errorCode = jsonObject.optInt("errorno");
            if (errorCode==-1){
                notifyLoginFailed("登录失败");
                ToastUtils.show(jsonObject.optString("errormsg"));
                return;
            }
            // Running login count, for example 4 stored becomes 5 after this login.
            int saveTimes = AppContextHolder.getPreferences().getInt("login_times",0);
            saveTimes = saveTimes+1;
            AppContextHolder.getPreferences().edit().putInt("login_times",saveTimes).apply();

            // 重置悬浮窗用户选择标志
            FloatWindowManager.getInstance().setUserChoiceMade(false);

            AppContextHolder.getPreferences().edit().putBoolean("show_float_window_hint", false).apply();

            String smallaccountStr = jsonObject.optString("smallaccount");
            String tokenKey = jsonObject.optString("tokenkey");
            //当前账号小号
            Smallaccount2 smallaccount2 = JsonParser.fromJson(smallaccountStr, Smallaccount2.class);
            // Fields are assigned one by one into the existing session object rather than
            // replacing it. Any exception from parsing or access falls to the catch, which reports
            // a generic failure.
            UserSessionData.userBaseInfo.smallaccount.guid = smallaccount2.guid;
            UserSessionData.userBaseInfo.smallaccount.smallaccount_name = smallaccount2.smallaccount_name;
            UserSessionData.userBaseInfo.tokenkey = tokenKey;
            UserSessionData.userBaseInfo.smallaccount.is_last_logon="1";
            // 埋点：上报当前小号
            SensorTracker.reportSmallAccount(smallaccount2.guid);
            //是否显示隐私条款及其地址
            String isShowPrivacy = jsonObject.optString("is_show_privacy");
            String privacyProvisionsUrl = jsonObject.optString("privacy_provisions_url");
            //用户是否需要实名
            String isNeedReal = jsonObject.optString("is_need_real");
            //是否显示未成年防沉迷通知
            String isShowUnderage = jsonObject.optString("is_show_underage_tip");
            //未成年防沉迷通知内容
            String showUnderage = jsonObject.optString("show_underage_tip");
            //是否显示防沉迷时长使用通知窗口
            String isShowLimitTimeTip = jsonObject.optString("is_show_limit_time_tip");
            //限制时长通知窗口内容
            String showLimitTimeTip = jsonObject.optString("show_limit_time_tip");
            // 从登录响应获取游戏时长
            int gameDurationSec = SensorValueParser.parseIntOrDefault(jsonObject.optString("gameDuration"), 0);
            // The duration read from the reply is handed to the session manager as its end time
            // before any dialog decides whether login continues.
            PlaySessionManager.getInstance().setEndTime(gameDurationSec);
            // The three tip checks below only run when AppManager reports the session as not
            // valid; otherwise login completes directly.
            if (!com.weldania.smsdk.app.AppManager.getInstance().isSessionValid()) {
                //需要显示隐私条款时打开隐私条款页面
                if ("1".equals(isShowPrivacy) && !com.weldania.smsdk.cloudgame.CloudGameManager.isCloudGame()) {
                    // The privacy page is not used for cloud games; when it opens, this method
                    // ends without calling completeLogin.
                    SdkNavigator.getInstance().openPrivacyProvisions(activity, privacyProvisionsUrl);
                    return;
                }
                //检查是否需要显示未成年提醒
                if ("1".equals(isShowUnderage)) {
                    // The underage dialog's confirm button calls completeLogin itself, so this
                    // method returns here.
                    showUnderageTipDialog(activity, tokenKey, smallaccount2, showUnderage);
                    return;
                }
                //检查是否需要显示防沉迷时长弹框
                if ("1".equals(isShowLimitTimeTip)) {
                    // The time-limit dialog's button finishes every activity and frame, so login
                    // does not complete on this path.
                    showAddictionTipDialog(showLimitTimeTip, activity);
                    return;
                }
            }
            // Uses the guid just copied from smallaccount2 into the session.
            this.completeLogin(tokenKey,activity, mid, UserSessionData.userBaseInfo.smallaccount.guid, gameId);
        }catch (Exception e){
            LogUtils.error("LoginActivitySDK 解析bean异常1");
            LogUtils.error(LogUtils.getStackTrace(e));
            notifyLoginFailed("");
        }
    }

    /**
     * 完成登录流程
     * 处理通告、保存用户信息并跳转主界面
     */
    private void completeLogin(String tokenKey,Activity activity, String mid,String smallaccountGuid,String gameId) {
        //处理通告弹窗,登陆后跳转主界面
        //如果通告列表有值就跳转到通告列表、没有就直接跳转主界面
        //当天第一次登陆：显示通告
        //非当天第一次登录：如果通告有更新则显示，否则直接跳转
        // The date is marked before the notices are shown. A second login on the same day shows
        // notices only if hasChangedGameNotices finds a change.
        if (isFirstLoginToday(mid,gameId)){
            markFirstLoginToday(mid,gameId);
            // true forces the notice list to open; the date was recorded one line earlier.
            handleGameNotices(activity,tokenKey,smallaccountGuid,true);
        }else {
            handleGameNotices(activity,tokenKey,smallaccountGuid,false);
        }
        // 发起代金券引导标签状态请求
        fetchCouponGuide(this.activity, smallaccountGuid);
        // Notices are handled first, then the coupon request and the unread count, and the play
        // session is set up last.
        AppManager.getInstance().loadUnreadCount();
        // 启动游戏时长验证计时器
        PlaySessionManager.getInstance().init(mid, smallaccountGuid, gameId);
        // init receives mid, guid and gameId before the timer starts and the login is reported.
        PlaySessionManager.getInstance().startVerifyTimer();
        PlaySessionManager.getInstance().reportLogin(mid, gameId, smallaccountGuid);
        // Milliseconds are divided by 1000 with truncation, so 12_345 ms becomes 12 s.
        PlaySessionManager.getInstance().setStartTime(System.currentTimeMillis() / 1000);
    }

    /**
     * 显示防沉迷提示弹框
     */
    private void showAddictionTipDialog(String showLimitTimeTip, Activity activity) {
        // The single button does not continue the login: it dismisses the dialog and closes the
        // app's screens.
        DialogForOneButton addictionDialog = new DialogForOneButton(activity, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                dismiss();
                // 关闭所有活动
                List activityList = AppUtils2.getActivityStack();
                // The size is read once. Each non-null stacked activity is finished, and then
                // every frame is closed.
                int size = activityList.size();
                for (int i = 0; i < size; i++) {
                    FragmentActivity stackedActivity = (FragmentActivity)activityList.get(i);
                    if (stackedActivity != null) {
                        stackedActivity.finish();
                    }
                }
                // 关闭所有框架
                FrameManager.getInstance().finishAllFrames();
            }
        };
        addictionDialog.setGoneSmallAccountNote();
        // 防沉迷弹框：云游戏模式下不可取消
        if (com.weldania.smsdk.cloudgame.CloudGameManager.isCloudGame()) {
            addictionDialog.setCanceledOnTouchOutside(false);
        }
        // Title and button label come from resources; the message text is the server's
        // show_limit_time_tip.
        addictionDialog.setDataForDialog(AppContextHolder.getString(R.string.x7_andi_addiction_tip), showLimitTimeTip, AppContextHolder.getString(R.string.x7_login_out));
        addictionDialog.show();
    }

    /**
     * 检查游戏通知是否有内容变更（与本地保存的进行对比）
     * 有变更或本地无记录时返回TRUE，否则返回FALSE
     */
    private boolean hasChangedGameNotices() {
        // Returns true at the first notice whose id has no stored row or whose stored content
        // differs. For example, with notice A stored unchanged and notice B not stored, it returns
        // true at B. An empty list returns false.
        boolean isCanReplace = false;

        for (GameNoticesBean item : UserSessionData.userBaseInfo.game_notice_info) {
            // Two queries per notice: an existence check by noticeId, then a fetch of the first
            // matching row.
            if (LitePal.isExist(SDKNoticeSQLBean.class, "noticeId = ?", item.id)) {
                SDKNoticeSQLBean bean = LitePal.where("noticeId = ?", item.id).findFirst(SDKNoticeSQLBean.class);
                if (!item.content.equals(bean.content)) {
                    isCanReplace = true;
                    break;
                }
            } else {
                isCanReplace = true;
                break;
            }
        }
        return isCanReplace;
    }

    /**
     * Shared handler for auto and password login replies. errorno 0 is a success: when
     * is_need_real or is_show_limit_time_tip is "1", the data goes to RealNameHelper; otherwise it
     * goes to saveLoginData. Any other code first passes the skip flag, then LoginErrorHandler,
     * and then the -2, -3 or generic error handling. Parse errors end in the catch.
     */
    public void handleLoginResponse(String response, String username, @Nullable String password, String from) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws when errorno is missing or not a number, which sends the reply to the
            // catch block.
            int errorCode = jsonObject.getInt("errorno");

            // logout runs before the error code is checked, so it happens for every response,
            // failures included.
            if (com.weldania.smsdk.app.AppManager.getInstance().isLoginAreaChecked()) {
                com.weldania.smsdk.app.AppManager.getInstance().logout(false, true);
            }

            if (errorCode == 0){
                UserBaseInfoBean userBaseInfoBean = JsonParser.fromJson(response, UserBaseInfoBean.class);
                boolean isNeedReal = "1".equals(userBaseInfoBean.is_need_real);
                boolean showLimitTimeTip = "1".equals(userBaseInfoBean.is_show_limit_time_tip);
                if(isNeedReal || showLimitTimeTip){
                    RealNameHelper.onLoginSuccess(userBaseInfoBean, username, password, from, jsonObject);
                } else {
                    saveLoginData(username, password, from, jsonObject);
                }
            } else {
                // 需要跳过时不做错误处理
                if (consumeSkipLoginFlag()) {
                    return;
                }
                String errorMessage = jsonObject.getString("errormsg");
                // The error handler is built on AppManager's current activity, not this helper's
                // activity. When it returns false, this method stops and sends no failure report
                // of its own.
                LoginErrorHandler errorHandler = new LoginErrorHandler(com.weldania.smsdk.app.AppManager.getInstance().getCurrentActivity());
                if (!errorHandler.handleErrorResponse(jsonObject, null)) {
                    return;
                }
                if (errorCode == -2){
                    // For code -2, errormsg holds JSON that is parsed into the pay-game info, not
                    // a readable message.
                    PayGameInfoBean payGameInfoBean = new Gson().fromJson(errorMessage,PayGameInfoBean.class);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = payGameInfoBean;
                    // Sent through messageHandler so the pay dialog is shown on the handler's
                    // thread instead of the HTTP callback thread.
                    messageHandler.sendMessage(msg);
                } else if (errorCode == -3){
                    //显示超过人数弹框
                    messageHandler.sendEmptyMessage(3);
                } else {
                    handleLoginError(errorCode, errorMessage);
                }
                return;
            }
        } catch (Exception e) {
            // Failure is reported to both AppManager's listener and this helper's listener.
            // loginInProgress is cleared right away here and again on the main thread by
            // notifyLoginFailed.
            com.weldania.smsdk.app.AppManager.getInstance().getLoginListener().onLoginFailed("数据错误");
            com.weldania.smsdk.app.AppManager.getInstance().loginInProgress = false;
            notifyLoginFailed("");
            LogUtils.error(LogUtils.getStackTrace(e));
        }
    }

    /**
     * When need_jump_im is "1", only the IM dialog is prepared and shown, and the session is not
     * saved here. Otherwise onUserInfoReceived replaces the session first, and then the token,
     * game id, suspension type and login record are stored. Visitor logins depend on that order
     * because they read the username from the new session.
     */
    public void saveLoginData(String username, @Nullable String password, String from, JSONObject jsonObject) {

            //是否需要跳转IM
            String needJumpIm = jsonObject.optString("need_jump_im");
            //邀请入口显示控制
            String openGameInvite = jsonObject.optString("is_open_game_invite");
            // The raw is_open_game_invite string is passed on to control the invite entry.
            SidebarManager.getInstance().setInviteEntryEnabled(openGameInvite);
            //测试号登陆提示
            String isTestAccount = jsonObject.optString("isTestAccount");
            if (ArrayUtils.isEqual("1",isTestAccount)){
                ToastUtils.show(AppContextHolder.getString(R.string.x7_sdk_insider_login));
            }

            if ("1".equals(needJumpIm)) {
                //im聊天数据
                String jumpImData = jsonObject.optString("jump_im_data");
                //展示消息的类型数据
                String layerMsgData = jsonObject.optString("layer_msg_data");
                KaifuDialog dialog = new KaifuDialog(com.weldania.smsdk.app.AppManager.getInstance().getCurrentActivity());
                KaifuBean kaifuBean = JsonParser.fromJson(layerMsgData, KaifuBean.class);
                // The dialog is built and filled before the skip check, so with the flag set it is
                // created but never shown.
                dialog.setKaifuData(kaifuBean.getFormat_time(),"",kaifuBean.getCase_msg(),jumpImData);

                // 需要跳过时不显示弹窗
                if (consumeSkipLoginFlag()) {
                    return;
                }

                // show() is posted to the main thread because this method can run on an HTTP
                // callback thread.
                AppUtils2.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                });
                return;
            }

            //登录信息保存本地
            onUserInfoReceived(jsonObject.toString());
            //登录成功后将token（jwt_string）存入本地
            AppUtils2.getSharedPreferences().edit().putString("app_jwt_string", jsonObject.optString("jwt_string")).apply();
            // 保存当前gameId
            AppUtils2.getSharedPreferences().edit().putString("game_id", jsonObject.optString("gid")).apply();
            // 保存后端返回的suspension_type
            String suspensionType = jsonObject.optString("suspension_type");
            // An empty suspension_type leaves the previously stored value unchanged.
            if (!StrUtilsSDK.isExitEmptyParameter(suspensionType)) {
                AppUtils2.getSharedPreferences().edit().putString("suspension_type", suspensionType).apply();
            }
            // For "login_way_visitor", the account saved is member_data.username from the session
            // just stored by onUserInfoReceived, not the username argument.
            String accountToSave = "login_way_visitor".equals(from) ? UserSessionData.userBaseInfo.member_data.username : username;
            // The same account is stored in the login-info repository along with the password,
            // which may be null or empty, and in the auto-login store with the jwt_string.
            com.weldania.smsdk.db.LoginInfoRepository.getInstance().saveLoginInfo(activity, accountToSave, password, from);
            AutoLoginStore.saveAutoLogin(new AutoLoginDataBean(jsonObject.optString("jwt_string"),accountToSave));

            // im_data is copied into the session only when is_user_im is "1".
            if ("1".equals(UserSessionData.userBaseInfo.is_user_im)) {
                UserSessionData.userBaseInfo.im_data = jsonObject.optString("im_data");
            }
    }

    /**
     * 显示账号失效弹框
     *
     * @param type 按钮显示类型
     */
    public void showLoseEfficacyDialog(String type, String title, String message) {
        // type is passed through as given; handleLoginError uses "1" for -8000 and "0" for -8001.
        LoginLoseEfficacyDialog loseEfficacyDialog = new LoginLoseEfficacyDialog(activity, R.style.X7WhiteDialog);
        loseEfficacyDialog.setBtnType(type);
        // 账号失效弹框：云游戏模式下不可取消
        if (com.weldania.smsdk.cloudgame.CloudGameManager.isCloudGame()) {
            loseEfficacyDialog.setCanceledOnTouchOutside(false);
        }
        loseEfficacyDialog.setLoseEfficacyData(title, message);
        // The dialog is built on the calling thread, but show() is posted to the main thread.
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                loseEfficacyDialog.show();
            }
        });
    }

    /**
     * Parses the body into a new session object and replaces the static one. Sensors are reported
     * and loginSuccess is called synchronously on the calling thread, while failures are posted.
     * When is_need_set_pwd is "1", the password-setup page opens instead of continueAfterLogin, so
     * the post-login checks and the broadcast are not started here.
     */
    public void onUserInfoReceived(String body) {
        try {
            UserBaseInfoBean userBaseInfo;
            // This replaces the whole session object. A parse failure is logged and reported as a
            // login failure.
            UserSessionData.userBaseInfo = userBaseInfo = JsonParser.fromJson(body, UserBaseInfoBean.class);
            // 埋点：上报游戏登录信息
            SensorTracker.reportGameInfo();
            // Reads the mid from the session object assigned two lines above.
            SensorsApi.getInstance().login(UserSessionData.getUserBaseInfo().member_data.mid);

            // 通知登录成功
            if (loginListener!=null){
                loginListener.loginSuccess();
            }
            if ("1".equals(userBaseInfo.is_need_set_pwd)){
                SdkNavigator.getInstance().openFacebookRegister(activity,userBaseInfo.member_data.mid);
            }else {
                continueAfterLogin();
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
            notifyLoginFailed("");
        }
    }

    /**
     * Honours the one-shot skip flag before running the post-login checks.
     */
    public void continueAfterLogin(){
        //是否需要实名
        String isNeedReal = UserSessionData.getUserBaseInfo().is_need_real;
        // 需要跳过时不做登录后跳转
        if (consumeSkipLoginFlag()) {
            return;
        }
        // 登录后的检查步骤（信任设备/手机绑定/发送广播）
        checkPostLoginSteps();
    }

    /**
     * A work-order fetch is scheduled 5 s later whether or not a token exists. The broadcast is
     * sent only when tokenkey is not empty; otherwise the attempt ends with a fixed failure
     * message.
     */
    public void sendLoginBroadcast() {
        final String tokenKey = UserSessionData.getUserBaseInfo().tokenkey;
        final String smallAccountGuid = UserSessionData.getUserBaseInfo().smallaccount.guid;
        // 延迟5秒获取未完成的工单
        AppUtils2.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MqttUtils.getInstance().getMidQiyuFinishWorkorder();
            }
        }, 5000);
        if (!StrUtilsSDK.isExitEmptyParameter(tokenKey) ) {
            Intent intent = new Intent();
            intent.putExtra(UrlAndConstanUtils.sLT(), tokenKey);
            intent.putExtra(UrlAndConstanUtils.sPLG(), smallAccountGuid);
            intent.setAction(com.weldania.smsdk.config.BroadcastAction.ACTION_LOGIN);
            // ACTION_LOGIN is replaced whenever defaultLoginSmallaccountGuid is not exactly "0". A
            // null value therefore also selects the small-account auto-login action.
            if(!"0".equals(UserSessionData.getUserBaseInfo().defaultLoginSmallaccountGuid)){
                intent.setAction(com.weldania.smsdk.config.BroadcastAction.ACTION_AUTO_LOGIN_SMALL_ACCOUNT);
            }
            // setPackage limits delivery to receivers in this app's own package.
            intent.setPackage(AppUtils2.getContext().getPackageName());
            AppUtils2.getContext().sendBroadcast(intent);
            com.weldania.smsdk.app.AppManager.getInstance().loadUnreadCount();
        } else {
            notifyLoginFailed("tokenkey1 weikong");
        }
    }

    /**
     * The listener field is read when the posted task runs, not when this method is called. If a
     * new attempt replaces loginListener in between, the newer listener gets this failure. With no
     * listener, only loginInProgress is cleared.
     */
    protected void notifyLoginFailed(final String message) {
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (loginListener!=null){
                    loginListener.loginFailForOwn(message);
                }
                com.weldania.smsdk.app.AppManager.getInstance().loginInProgress = false;
            }
        });
    }

    /**
     * Needs both loginCallback and a non-null listener, or it stops with a toast. Cloud games call
     * verifyCloudLogin with only the app key, so username and isAutomatic are not sent. With a
     * lifecycle owner, replies pass through LiveData and are handled on the main thread; without
     * one, they are handled directly on the HTTP callback thread.
     */
    public void login(String username,boolean isAutomatic,String from, LoginListener listener, LifecycleOwner lifecycleOwner){
        if (loginCallback == null) {
            ToastUtils.show(activity,AppContextHolder.getString(R.string.x7_login_callback_null));
            return;
        }
        if (listener==null){
            ToastUtils.show(activity,AppContextHolder.getString(R.string.x7_callback_null));
            return;
        }
        loginListener = listener;

        // 非游客登录时重置游客升级状态
        if (!"login_way_visitor".equals(from)) {
            com.weldania.smsdk.manager.GuestUpgradeManager.getInstance().reset();
        }

        // Fresh LiveData on each call, so a reply only reaches the observers registered by this
        // call.
        MutableLiveData<String> loginResult = new MutableLiveData<>();
        MutableLiveData<Exception> errorResult = new MutableLiveData<>();

        if (lifecycleOwner!=null){
            loginResult.observe(lifecycleOwner,(String s) -> {
                handleAutoLoginResponse(s, from, username);
            });
            errorResult.observe(lifecycleOwner, e -> {
                notifyLoginFailed(e != null ? e.toString() : "");
            });
        }

        // 创建HttpCallback实例
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                if (lifecycleOwner!=null){
                    // postValue hands the reply to the main thread. If the owner is destroyed
                    // first, its observer has been removed and the reply is dropped without any
                    // failure report.
                    loginResult.postValue(response);
                }else {
                    handleAutoLoginResponse(response, from, username);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (lifecycleOwner!=null){
                    errorResult.postValue(e);
                }else {
                    notifyLoginFailed(e.toString());
                }
            }
        };

        // 根据平台选择不同的接口
        if (com.weldania.smsdk.cloudgame.CloudGameManager.isCloudGame()) {
            // 云游戏平台：仅传 appKey
            SdkApiRequest.getInstance().verifyCloudLogin(AppManager.getInstance().getAppKey(), callback);
        } else {
            // 常规平台
            SdkApiClient.getInstance().autoLogin(activity, username, isAutomatic, new RequestHelper(), callback);
        }
    }

    /**
     * Unlike login, a null listener only shows a toast and does not stop the request; the previous
     * loginListener stays in place. Replies are routed through LiveData or handled directly, as in
     * login.
     */
    public void loginByPassword(String username,String password,boolean isAutomatic,@Nullable LoginListener listener,LifecycleOwner lifecycleOwner){
        if (loginCallback == null) {
            ToastUtils.show(activity,AppContextHolder.getString(R.string.x7_login_callback_null));
            return;
        }
        if (listener==null){
            ToastUtils.show(activity,AppContextHolder.getString(R.string.x7_login_callback_null));
        }else {
            loginListener = listener;
        }

        MutableLiveData<String> loginResult = new MutableLiveData<>();
        MutableLiveData<Exception> errorResult = new MutableLiveData<>();

        if (lifecycleOwner!=null){
            loginResult.observe(lifecycleOwner,(String s) -> {
                handlePasswordLoginResponse(username, password, s);
            });
            errorResult.observe(lifecycleOwner, e -> {
                notifyLoginFailed(e != null ? e.toString() : "");
            });
        }

        // Failures and successes follow the same owner check, so both reach the main thread when
        // an owner is given.
        SdkApiClient.getInstance().login(activity, username, password, isAutomatic, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (lifecycleOwner!=null){
                    errorResult.postValue(e);
                }else {
                    notifyLoginFailed(e.toString());
                }
            }

            @Override
            public void onSuccess(Call call, String response) {
                if (lifecycleOwner!=null){
                    loginResult.postValue(response);
                }else {
                    handlePasswordLoginResponse(username, password, response);
                }
            }
        });
    }

    /**
     * 使用指定小号登录
     */
    public void loginWithSmallAccount(Activity activity, String mid, String guid, String gameId, boolean isAutomatic,
                                      @Nullable LoginListener listener) {
        // During a guest upgrade, no request is sent: login completes at once with the session's
        // existing tokenkey, and loginListener is not replaced.
        if (loginCallback == null) {
            ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_login_callback_null));
            return;
        }
        if (com.weldania.smsdk.manager.GuestUpgradeManager.getInstance().isUpgrading()) {
            completeLogin(UserSessionData.getUserBaseInfo().tokenkey, activity, mid, guid, gameId);
            return;
        }
        this.loginListener = listener;
        // loginResultData is a field and is replaced only when the activity can observe it.
        // Otherwise it is cleared so the response is handled directly.
        loginResultData = null;
        // Only an activity that is not finishing and is a LifecycleOwner gets a LiveData;
        // otherwise the reply is handled on the callback thread.
        if (!activity.isFinishing() && activity instanceof LifecycleOwner) {
            loginResultData = new MutableLiveData<>();
            loginResultData.observe((LifecycleOwner) activity, (String s) -> {
                handleLoginSuccessResponse(activity, mid, gameId, s);
            });
        }
        // A network failure only notifies; there is no retry.
        SdkApiClient.getInstance().chooseSmallAccount(activity, mid, guid, gameId, true, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyLoginFailed(e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                // The field is read when the reply arrives, not when the request was sent, so a
                // later call to this method decides how an earlier reply is delivered.
                if (loginResultData != null) {
                    loginResultData.postValue(response);
                } else {
                    handleLoginSuccessResponse(activity, mid, gameId, response);
                }
            }
        });
    }

    /**
     * The key is "everydayFirstLogin" plus gameId, so each game is tracked separately. With no
     * stored value, the empty default never matches today's formatted date, so the result is true.
     * A stored earlier day also gives true, and today's date gives false.
     */
    public boolean isFirstLoginToday(String mid, String gameId){
        SharedPreferences sp = AppUtils2.getSharedPreferences();
        String date = sp.getString("everydayFirstLogin" + gameId, "");
        // SimpleDateFormat(String) uses the device's default time zone and locale, so "today"
        // follows the device clock.
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN);
        if (date != null) {
            return !date.equals(formatter.format(new Date()));
        } else {
            return false;
        }
    }

    /**
     * Day precision, so any two logins on the same calendar day compare equal.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public void markFirstLoginToday(String mid, String gameId) {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN);
        Date curDate = new Date();
        String date = formatter.format(curDate);
        SharedPreferences sp = AppUtils2.getSharedPreferences();
        // Overwrites the same per-game key read by isFirstLoginToday; apply() writes
        // asynchronously.
        sp.edit().putString("everydayFirstLogin" + gameId, date ).apply();
    }

    /**
     * 有游戏通告时按需显示通告，否则直接通知登录成功并结束登录界面
     */
    protected void handleGameNotices(Activity activity, String tokenKey, String smallaccountGuid, boolean firstLoginToday) {
        // Notices are considered only when the list is not empty and either showLoginDirectly is
        // false or a guest upgrade is running. If the notice list opens, this method neither
        // reports success nor finishes the login activity. Every other path reports success and
        // finishes. showLoginDirectly is cleared on every path.
        List gameNotices = UserSessionData.userBaseInfo.game_notice_info;
        if (gameNotices != null && gameNotices.size() > 0
                && (!com.weldania.smsdk.app.AppManager.getInstance().showLoginDirectly
                || com.weldania.smsdk.manager.GuestUpgradeManager.getInstance().isUpgrading())) {
            // Marked whenever notices are considered, including when the list turns out to be
            // unchanged.
            com.weldania.smsdk.app.AppManager.getInstance().markNoticeChecked();
            if (firstLoginToday || hasChangedGameNotices()) {
                SdkNavigator.getInstance().openNoticeList(activity, tokenKey, smallaccountGuid);
            } else {
                if (loginCallback != null) {
                    com.weldania.smsdk.app.AppManager.getInstance().onLoginSuccess(tokenKey, smallaccountGuid, activity);
                    if (com.weldania.smsdk.app.AppManager.getInstance().showLoginDirectly) {
                        com.weldania.smsdk.app.AppManager.getInstance().showLoginDirectly = false;
                    }
                }
                finishLoginActivity();
            }
        } else {
            if (loginCallback != null) {
                com.weldania.smsdk.app.AppManager.getInstance().onLoginSuccess(tokenKey, smallaccountGuid, activity);
                if (com.weldania.smsdk.app.AppManager.getInstance().showLoginDirectly) {
                    com.weldania.smsdk.app.AppManager.getInstance().showLoginDirectly = false;
                }
            }
            finishLoginActivity();
        }
        // Cleared here as well, so the flag lasts for only one call.
        com.weldania.smsdk.app.AppManager.getInstance().showLoginDirectly = false;
    }

    /**
     * 显示未成年防沉迷提示弹框，确认后继续登录
     */
    public void showUnderageTipDialog(Activity activity, String tokenKey, Smallaccount2 smallaccount, String showUnderage) {
        // Confirming sends the underage agreement through a separate helper instance and does not
        // wait for its reply; completeLogin runs right away. If that request later fails, its
        // listener toasts and finishes the activity.
        DialogForOneButton underageDialog = new DialogForOneButton(activity, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                UserBaseInfoBean userBaseInfo = UserSessionData.userBaseInfo;
                new LoginActivityHelper(activity).agreeUserAgreement(activity, userBaseInfo.member_data.mid, userBaseInfo.gid,
                        "UnderAgeLimit", true, new LoginListener() {
                            @Override
                            public void loginFailForOwn(String s) {
                                LogUtils.debug("loginFail" + s);
                                ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_failure));
                                activity.finish();
                            }

                            @Override
                            public void loginSuccess() {
                            }
                        });
                dismiss();
                // mid comes from the session, while guid and gid come from the small account
                // passed to this dialog.
                LoginActivityHelper.this.completeLogin(tokenKey, activity, UserSessionData.userBaseInfo.member_data.mid,
                        smallaccount.guid, smallaccount.gid);
            }
        };
        underageDialog.setGoneSmallAccountNote();
        // 云游戏模式下不可取消
        if (com.weldania.smsdk.cloudgame.CloudGameManager.isCloudGame()) {
            underageDialog.setCanceledOnTouchOutside(false);
        }
        // Title and button label come from resources; the message is the server's underage tip.
        underageDialog.setDataForDialog(AppContextHolder.getString(R.string.x7_andi_addiction_tip), showUnderage, AppContextHolder.getString(R.string.x7_sure));
        underageDialog.show();
    }

    /**
     * Used only by loginWithSmallAccount. It is null when replies are handled directly on the
     * callback thread.
     */
    private MutableLiveData<String> loginResultData;

    /**
     * Replaces this helper's loginListener. Only errorno -1 reports a failure and shows a toast.
     * Any other code returns without calling the listener, so a success is never reported. The
     * request and toast use this helper's activity field.
     */
    public void agreeUserAgreement(Activity activity, String mid, String gid, String identType, boolean showDialog,
                                @Nullable LoginListener loginListener) {
        if (loginCallback == null) {
            ToastUtils.show(this.activity,AppContextHolder.getString(R.string.x7_login_callback_null));
            return;
        }
        this.loginListener = loginListener;
        SdkApiClient.getInstance().cancelCache(this.activity, mid, gid, identType, true, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyLoginFailed(e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("errorno");
                    // optInt gives 0 for a missing errorno, which counts as success here.
                    if (errorCode != -1){
                        return;
                    }else {
                        notifyLoginFailed(jsonObject.optString("errormsg"));
                        ToastUtils.show(LoginActivityHelper.this.activity,AppContextHolder.getString(R.string.x7_agree_agreement_failure));
                    }
                }catch (Exception ex){
                    LogUtils.error("解析返回數據異常");
                    LogUtils.error(LogUtils.getStackTrace(ex));
                    notifyLoginFailed("");
                }
            }
        });
    }

    /**
     * 发起代金券引导标签状态请求
     * 保存结果到SharedPreferences
     */
    public void fetchCouponGuide(Activity activity, String guid) {
        // Reads the game id that saveLoginData stored, or an empty string if none was saved.
        String gameId = AppUtils2.getSharedPreferences().getString("game_id","");
        SharedPreferences sp = AppUtils2.getSharedPreferences();

        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().isShowCouponGuide(gameId,guid, activity, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 静默处理，不影响登录流程
            }
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errorno = jsonObject.optString("errorno");
                    // Only errorno "0" updates the flag; other codes and network failures keep the
                    // old value.
                    if("0".equals(errorno)){
                        //is_show
                        String isShow = jsonObject.optString("is_show");
                        if("1".equals(isShow)){
                            // is_show "1" stores true and any other value stores false. commit()
                            // writes synchronously on the HTTP callback thread.
                            sp.edit().putBoolean("sp_show_coupon_guide", true).commit();
                        } else {
                            sp.edit().putBoolean("sp_show_coupon_guide", false).commit();
                        }
                    }
                }catch (Exception e){
                    LogUtils.error(e.toString());
                }
            }

        });

    }

}
