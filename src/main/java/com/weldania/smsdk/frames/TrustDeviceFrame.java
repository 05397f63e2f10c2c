/*
 * A screen that verifies a code sent to the account's phone or email, for three scenes given by
 * the "from" argument: login trust, changing the bound phone and changing the bound email.
 * bindViews reads the scene, sets the hint and title, and has initTitle pick requestAction, which
 * every send and check request carries. Tapping the get-code view requests an SMS or email code. A
 * successful send hides that view behind a 60-second countdown driven by a Timer whose ticks run
 * on the UI thread. A complete entered code is checked with the server; on success the login scene
 * submits the device as trusted, while the change scenes close this frame and open the next step
 * with the code.
 */
package com.weldania.smsdk.frames;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.myview.MyInputVerifyCodeView;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.frames.FragmentNavigator;
import com.weldania.base.utils.LogUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import org.json.JSONObject;

/**
 * 信任设备，切换绑定手机，切换绑定邮箱
 */

public class TrustDeviceFrame extends SidebarFrameActivity {
    /**
     * Tapped to request a code. It is disabled while a request is in flight and hidden while the
     * countdown runs.
     */
    private TextView getCodeView;
    /**
     * Task and timer of the current countdown. startCountdownTimer makes a new pair on each call,
     * and onDestroy cancels the timer if one exists.
     */
    private CountdownTask countdownTask;
    private Timer countdownTimer;
    /**
     * Seconds left. startCountdown sets it to 60, and each tick decrements it on the UI thread.
     */
    private int countdown;
    /**
     * Shows the remaining seconds in the place of getCodeView while counting down.
     */
    private TextView countHint;
    private TextView titleText;
    private TextView backButton;
    private MyInputVerifyCodeView verifyCodeInput;
    /**
     * Scene from the "from" extra. A null value, or any value other than login, changePhoneBind or
     * changeEmailBind, leaves the hint and title untouched and requestAction null.
     */
    private String fromScene;
    private String requestAction;//信任设备请求接口用 sdk_login_trust_dev 更换绑定手机请求接口用 sdk_change_unbind_phone 更换绑定邮箱请求接口用 change_bind_email
    private TextView hintText;
    /**
     * Read once in readArguments and used as the address for both sending and checking email
     * codes.
     */
    private String memberEmail;
    /**
     * True until the first get-code tap, which clears the input once and then resets this flag.
     */
    private boolean clearInputPending;
    private LinearLayout changePhoneBindLayout;


    /**
     * 读取来源场景与账号邮箱
     */
    private void readArguments() {
        fromScene = (String) getArguments().getExtra("from");
        memberEmail = UserSessionData.getUserBaseInfo().member_data.email;
    }

    /**
     * 根据来源场景设置提示文字
     */
    private void showSourceHint() {
        if ("login".equals(fromScene)) {
            String inputVerifyCode = AppUtils2.getContext().getString(R.string.x7_verify_code_input_hint);
            // Login hint: the server's show_errormsg in small type, followed by the input prompt
            // in large type, rendered through Html.fromHtml.
            hintText.setText(Html.fromHtml("<small>" + UserSessionData.userBaseInfo.show_errormsg + "</small>"
                    + "<big>" + inputVerifyCode + "</big>"));
        } else if ("changePhoneBind".equals(fromScene)) {
            String phone = UserSessionData.userBaseInfo.member_data.phone;
            // No hint is set when isExitEmptyParameter reports the phone.
            if (!StrUtilsSDK.isExitEmptyParameter(phone)) {
                // Masks the phone down to its first three and last four characters, so 13812345678
                // becomes 138****5678. Both substring calls need the phone to be at least four
                // characters long.
                String start = phone.substring(0, 3);
                String end = phone.substring(phone.length() - 4);
                String phoneHintText = AppUtils2.getContext().getString(R.string.x7_verify_phone);
                // In portrait, the full-width comma in the string resource becomes a line break,
                // so the hint wraps there.
                if (getResources2().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    phoneHintText = phoneHintText.replace("，","\n");
                }
                SpannableString spannableString = new SpannableString(phoneHintText + start + "****" + end);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources2().getColor(R.color.orange_ff9a00));
                // Colors only the masked number. The span starts at the total length minus the
                // masked length; for example, a 10-character hint plus the 11-character
                // 138****5678 is colored from 10 to 21.
                spannableString.setSpan(colorSpan, spannableString.length() - (start + "****" + end).length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintText.setText(spannableString);
            }
        } else if ("changeEmailBind".equals(fromScene)) {
            String email = UserSessionData.userBaseInfo.member_data.email;
            if (!StrUtilsSDK.isExitEmptyParameter(email)) {
                String emailHintText = AppUtils2.getContext().getString(R.string.x7_ModifyEmailBoundAct_titleName_hint2);
                if (getResources2().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    emailHintText = emailHintText.replace("，","\n");
                }
                SpannableString spannableString = new SpannableString(emailHintText + email);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources2().getColor(R.color.orange_ff9a00));
                // The span covers just the trailing email; for example, with a 12-character
                // address, only the last 12 characters turn orange.
                spannableString.setSpan(colorSpan, spannableString.length() - email.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintText.setText(spannableString);
            }
        }
    }

    /**
     * Checks the entered code against the session phone, with requestAction as the type. On
     * errorno 0, the login scene submits the trusted device and any other scene closes this frame
     * and opens the payment frame under the change_phone_binding tag with the code; otherwise the
     * server's errormsg is shown.
     */
    private void verifySmsCode(String code) {
        SdkApiClient.getInstance().checkSmsCode(getActivity(), "",
                UserSessionData.userBaseInfo.member_data.phone, code, new RequestHelper(), requestAction,
                new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
                    }

                    @Override
                    public void onSuccess(Call call, String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // getInt throws when errorno is missing, which ends in the catch and
                            // shows the network-error toast rather than counting as success.
                            int errorno = json.getInt("errorno");
                            if (0 == errorno) {
                                if ("login".equals(fromScene)) {
                                    //登录时短信验证
                                    submitTrustDevice(code);
                                } else {
                                    //切换绑定手机短信验证
                                    finishFrame();
                                    FragmentNavigator.getInstance().openPaymentFrame(TrustDeviceFrame.this, "change_phone_binding", code);
                                }
                            } else {
                                ToastUtils.show(getActivity(), json.getString("errormsg"));
                            }
                        } catch (Exception e) {
                            ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
                        }
                    }
                });
    }

    /**
     * Checks an email code for userEmail, with type as the scene action. On errorno 0, including a
     * reply without that key, since optInt defaults to 0, this frame closes and the bind-email
     * frame opens with the code. Otherwise errormsg is shown as a toast.
     */
    private void verifyEmailCode(String userEmail, String type, String code) {
        RequestHelper helper = new RequestHelper();

        SdkApiClient.getInstance().checkEmailVerifyCode(getActivity(), helper, userEmail, type, code, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
            }

            @Override
            public void onSuccess(Call call, String s) {
                try {

                    JSONObject json = new JSONObject(s);
                    int isSuccess = json.optInt("errorno");
                    if (isSuccess == 0) {
                        finishFrame();
                        FragmentNavigator.getInstance().openBindEmail(TrustDeviceFrame.this, "change_bind_email", code);
                        AppUtils2.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        ToastUtils.show(getActivity(), json.optString("errormsg"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
                }
            }
        });
    }

    /**
     * Hands the code to SendTrustDeviceTask through the main handler. Its callback broadcasts the
     * login and closes this frame when the server accepts.
     */
    private void submitTrustDevice(String code) {
        AppUtils2.getMainHandler().post(new SendTrustDeviceTask(this, code));
    }

    /**
     * 获取短信验证码
     */
    private void sendSmsCode() {
        // Requests an SMS to the session phone. A network failure, a nonzero errorno or an
        // unparsable reply each call setResendState(true); only errorno 0 calls
        // setResendState(false), which starts the countdown.
        SdkApiClient.getInstance().sendSmsCode(getActivity(), "", UserSessionData.userBaseInfo.member_data.phone,
                new RequestHelper(), requestAction, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        setResendState(true);
                    }

                    @Override
                    public void onSuccess(Call call, String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int isSuccess = json.getInt("errorno");
                            if (0 == isSuccess) {
                                setResendState(false);
                                ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_get_verify_code_succeed));
                            } else {
                                setResendState(true);
                                ToastUtils.show(getActivity(), json.getString("errormsg"));
                            }
                        } catch (Exception e) {
                            LogUtils.logError(LogUtils.toLogString(e));
                            setResendState(true);
                        }
                    }
                }
        );
    }

    /**
     * Applies the outcome of a send on the main handler. With true, getCodeView can be tapped
     * again; with false, it stays disabled and the countdown starts. In both cases the label
     * switches to the resend text.
     */
    private void setResendState(final boolean enabled) {
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                getCodeView.setEnabled(enabled);
                getCodeView.setText(AppUtils2.getString(R.string.x7_re_get_code));
                if (!enabled) {
                    startCountdown();
                }
            }
        });
    }

    /**
     * 开启倒计时定时器
     */
    private void startCountdownTimer() {
        try {
            countdownTimer = new Timer();
            countdownTask = new CountdownTask();
            // The first tick comes after one second and then one comes every second, so 60 ticks
            // take the count from 60 down to 0.
            countdownTimer.schedule(countdownTask, 1000, 1000);
        } catch (Exception te) {
            LogUtils.logInfo("time出错");
            LogUtils.logError(LogUtils.toLogString(te));
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_trust_device;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        readArguments();
        // Arms the one-time clearing of the input for the first get-code tap.
        clearInputPending = true;
        verifyCodeInput = (MyInputVerifyCodeView) findViewById2(R.id.input_verify_code);
        getCodeView = (TextView) findViewById2(R.id.tv_get_verify_code);
        hintText = (TextView) findViewById2(R.id.tv_trust_device_hint);
        titleText = (TextView) findViewById2(R.id.x7title_center);
        backButton = (TextView) findViewById2(R.id.x7title_back);
        countHint = (TextView) findViewById2(R.id.tv_count_hint);
        changePhoneBindLayout = (LinearLayout) findViewById2(R.id.change_phone_bind_ll);
        // fromScene must be read first, because showSourceHint and initTitle both branch on it.
        showSourceHint();
        // When the code view reports a complete code, the email scene checks it by email and every
        // other scene by SMS. requestAction is read at that moment, after initTitle has set it.
        verifyCodeInput.setVerifyCodeComplete(new MyInputVerifyCodeView.VerifyCodeComplete() {
            @Override
            public void verifyCompleted(String value) {
                if ("changeEmailBind".equals(fromScene)) {
                    verifyEmailCode(memberEmail, requestAction, value);
                } else {
                    verifySmsCode(value);
                }
            }
        });
        // Must run before any send or check request, because it sets the requestAction those
        // requests carry.
        initTitle();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupListeners() {
        super.setupListeners();
        getCodeView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Touching the layout hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so normal handling goes on.
        changePhoneBindLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtil.hideSoftInput(getCodeView);
                return false;
            }
        });
    }

    @Override
    protected void onFinishing() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown timer, so no further ticks are scheduled after the screen is
        // destroyed.
        if (countdownTimer != null) countdownTimer.cancel();
        super.onDestroy();
    }


    /**
     * 根据来源场景设置标题与请求类型
     */
    protected void initTitle() {
        // An unknown scene matches none of these branches, so requestAction stays null and the
        // title keeps its layout text.
        if ("login".equals(fromScene)) {
            requestAction = "sdk_login_trust_dev";
            titleText.setText(AppUtils2.getContext().getString(R.string.x7_trust_device));
        } else if ("changePhoneBind".equals(fromScene)) {
            requestAction = "sdk_change_unbind_phone";
            titleText.setText(AppUtils2.getContext().getString(R.string.x7_change_bind_phone));
        } else if ("changeEmailBind".equals(fromScene)) {
            requestAction = "change_bind_email";
            titleText.setText(AppUtils2.getContext().getString(R.string.x7_changeEmail));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == getCodeView) {
            // Only the first tap empties the input. The cast requires MyInputVerifyCodeView to be
            // an EditText.
            if (clearInputPending) {
                ((EditText) verifyCodeInput).setText("");
                clearInputPending = false;
            }
            // Disabled before the request is sent, so repeated taps cannot fire a second request;
            // setResendState decides when it comes back.
            getCodeView.setEnabled(false);
            if ("changeEmailBind".equals(fromScene)) {
                requestEmailCode(memberEmail, requestAction);
            } else {
                sendSmsCode();
            }
        } else if (view == backButton) {
            finishFrame();
        }

    }

    /**
     * The email counterpart of sendSmsCode. It sends a code to userEmail with type as the scene
     * action and handles errorno, failures and the resend state the same way.
     */
    public void requestEmailCode(String userEmail, String type) {
        RequestHelper helper = new RequestHelper();

        SdkApiClient.getInstance().sendEmailVerifyCode(getActivity(), helper, userEmail, type, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                setResendState(true);
            }

            @Override
            public void onSuccess(Call call, String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int isSuccess = json.getInt("errorno");
                    if (0 == isSuccess) {
                        setResendState(false);
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_get_verify_code_succeed));
                    } else {
                        setResendState(true);
                        ToastUtils.show(getActivity(), json.getString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.toLogString(e));
                    setResendState(true);
                }
            }
        });
    }

    /**
     * 开始60秒倒计时
     */
    protected void startCountdown() {
        // Shows "60s" at once, hides getCodeView while keeping its space, and starts a new timer;
        // the first tick, one second later, shows "59s".
        countdown = 60;
        countHint.setVisibility(View.VISIBLE);
        countHint.setText(countdown + "s");
        getCodeView.setVisibility(View.INVISIBLE);
        startCountdownTimer();
    }

    /**
     * 倒计时任务
     */
    class CountdownTask extends TimerTask {
        /**
         * Ticks arrive on the Timer's thread, and each one hands all counter and view work to
         * runOnUiThread2 on this frame.
         */
        final TrustDeviceFrame activity;

        CountdownTask() {
            this.activity = TrustDeviceFrame.this;
        }

        @Override
        public void run() {
            activity.runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    activity.countdown--;
                    activity.countHint.setText(activity.countdown + "s");
                    // After the 60th tick the count reaches 0. The timer and task stop,
                    // getCodeView is shown and enabled again, and the count hint is hidden.
                    if (activity.countdown < 1) {
                        activity.countdownTimer.cancel();
                        activity.countdownTask.cancel();
                        activity.getCodeView.setVisibility(View.VISIBLE);
                        activity.getCodeView.setEnabled(true);
                        activity.countHint.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
}
