/*
 * After login, stores the session data and then either asks the user to complete real-name
 * verification or shows a time-limit notice. onLoginSuccess keeps the user id, sign, tag and JSON
 * in static fields. checkRealName later asks the server for the status and, once verified, passes
 * those saved values to LoginActivityHelper to continue the login. The verification dialog's
 * confirm button opens the verification screen through SdkNavigator, and its cancel button sends
 * an auto-login screen back to account switching. The time-limit dialog's only button finishes
 * every activity on the stack and all frames.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.activity.AutoLoginActivitySDK;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.UserBaseInfoBean;
import com.weldania.smsdk.db.LoginInfoRepository;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.myview.DialogForOneButton;
import com.weldania.smsdk.userdata.UserSessionData;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 专门用来处理登录成功之后的实名认证
 */

public class RealNameHelper {
    public static final String KEY_REAL_NAME_ON_LOGIN = "realNameAuthenticationOnLogin";
    private static WeakReference<DialogFor2Button> dialogRef;
    /**
     * Written by onLoginSuccess and read by checkRealName; they keep their values until the next
     * login replaces them.
     */
    private static String savedUserId,savedSign,savedTag;
    private static JSONObject savedJson;

    /**
     * 登录成功的处理入口
     */
    public static void onLoginSuccess(UserBaseInfoBean userBaseInfo,String userId,@Nullable String sign,String tag,JSONObject json){
        try {
            UserSessionData.userBaseInfo = userBaseInfo;
            savedUserId = userId;
            savedSign = sign;
            savedTag = tag;
            savedJson = json;
            // Login info is persisted before any dialog appears, so it is saved even when
            // verification is still required.
            LoginInfoRepository.getInstance().saveLoginInfo(AppManager.getInstance().getCurrentActivity(), userId,sign,tag);
            // Flags are compared to the string "1", so any other value, including null, counts as
            // off. A null userBaseInfo throws here, and that is only logged.
            if ("1".equals(userBaseInfo.is_need_real)) {
                //需要进行实名认证
                showRealNameDialog();
            } else {
                if ("1".equals(userBaseInfo.is_show_limit_time_tip)) {
                    //展示限制时间提示
                    showLimitTimeDialog(userBaseInfo.show_limit_time_tip);
                }
            }
        }catch (Exception e){
            // Every failure in this flow is logged and swallowed, so the caller gets no signal.
            e.printStackTrace();
            LogUtils.e(LogUtils.getExceptionInfo(e));
        }
    }

    public static void showRealNameDialog() {
        try {
            final Activity activity = AppManager.getInstance().getCurrentActivity();
            // Posting to the UI thread lets callers on other threads, such as the HTTP callback in
            // checkRealName, show the dialog.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogFor2Button dialog = new DialogFor2Button(activity, R.style.X7WhiteDialog) {
                        @Override
                        public void sureClick() {
                            SdkNavigator.getInstance().openRealNameAuthOnLogin(activity);
                        }

                        @Override
                        public void cancelClick() {
                            this.dismiss();
                            resumeAutoLogin(activity);
                        }
                    };
                    UserBaseInfoBean userBaseInfo = UserSessionData.getUserBaseInfo();
                    String tip = userBaseInfo.real_message_tip;
                    // The dialog cannot be dismissed by back or by an outside touch, so only its
                    // two buttons act on it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setDataForDialog(AppContextHolder.getString(R.string.x7_real_name_authentication),
                            tip,
                            AppContextHolder.getString(R.string.x7_real_name),
                            AppContextHolder.getString(R.string.x7_exit));
                    dialog.show();
                }
            });

        }catch (Exception e){
            LogUtils.e(LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * 如果是自动登录跳过来的，恢复自动登录
     */
    public static void resumeAutoLogin(Activity activity){
        try {
            //如果是自动登录跳进来的，返回到自动登录界面
            if (activity instanceof AutoLoginActivitySDK) {
                ((AutoLoginActivitySDK)activity).switchAccount();
            }
        }catch (Exception e){
            LogUtils.e(LogUtils.getExceptionInfo(e));
        }
    }

    private static void showLimitTimeDialog(String time) {
        Activity activity = AppManager.getInstance().getCurrentActivity();
        // Unlike showRealNameDialog, this does not post to the UI thread, so the dialog is built
        // on the caller's thread.
        DialogForOneButton dialog = new DialogForOneButton(activity, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                //退出应用
                this.dismiss();
                // Finishes each non-null entry of the activity stack, then all frames.
                List list = AppUtils2.getActivityStack();
                for (int i = 0, size = list.size(); i < size; i++) {
                    FragmentActivity activity = (FragmentActivity) list.get(i);
                    if (null != activity) {
                        activity.finish();
                    }
                }
                FrameManager.getInstance().finishAllFrames();
            }
        };
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDataForDialog(AppContextHolder.getString(R.string.x7_andi_addiction_tip), time, AppContextHolder.getString(R.string.x7_login_out));
        dialog.show();
    }

    public static void checkRealName(){
        // The server's answer decides the next step: an unverified status shows the verification
        // dialog again, a time limit shows the notice, and otherwise the saved login continues.
        SdkApiClient.getInstance().realNameConfirm(new HttpCallback(){
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    Activity activity = AppManager.getInstance().getCurrentActivity();
                    LogUtils.d("checkRealNameResult:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String realStatus = jsonObject.optString("realStatus");
                    // Statuses "1" and "2" both count as verified. Anything else, including "0" or
                    // a missing key, reopens the verification dialog and stops here.
                    if (!"1".equals(realStatus) && !"2".equals(realStatus)) {
                        showRealNameDialog();
                        return;
                    }
                    String isShowLimitTimeTip = jsonObject.optString("isShowLimitTimeTip");
                    String showLimitTimeTip = jsonObject.optString("showLimitTimeTip");
                    if ("1".equals(isShowLimitTimeTip)) {
                        RealNameHelper.showLimitTime(showLimitTimeTip);
                    } else if (savedJson != null) {
                        //继续流程
                        LoginActivityHelper helper = new LoginActivityHelper(activity);
                        helper.saveLoginData(savedUserId, savedSign, savedTag, savedJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(LogUtils.getExceptionInfo(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the user goes back to account switching, but only if the
                // current screen is the auto-login one.
                super.onFailure(call, e);
                //恢复到自动登录界面
                Activity activity = AppManager.getInstance().getCurrentActivity();
                resumeAutoLogin(activity);
            }
        });
    }

    /**
     * Package-private wrapper that lets other classes in this package open the limit dialog.
     */
    static void showLimitTime(String time) {
        showLimitTimeDialog(time);
    }
}
