/*
 * Runs a verification-code screen in three modes chosen by the "from" intent extra. In "login"
 * mode a checked SMS code marks the device as trusted and sends a login broadcast. In
 * "changePhoneBind" mode a checked SMS code opens the forgot-password flow with that code. In
 * "changeEmailBind" mode a checked email code opens the email-binding screen. onPostInit reads the
 * mode and the bound email, and initViews sets the hint, the title and actionName and routes
 * completed codes to the phone or email check. The get-code button requests a new code, and on a
 * server success it is hidden behind a 60-second countdown driven by a Timer whose ticks run on
 * the UI thread.
 */
package com.weldania.smsdk.activity;

import android.content.res.Configuration;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.myview.MyInputVerifyCodeView;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.LoginActivityHelper;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.AppUtils2;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

public class TrustDeviceActivity extends X7BaseAct2SDK {
    private MyInputVerifyCodeView verifyCodeInput;
    private TextView getCodeButton;
    private TextView hintText;
    private String fromType;
    private TextView titleCenter;
    /**
     * True until the first get-code tap, which clears the code input once; initViews sets it to
     * true.
     */
    private boolean firstInput;
    /**
     * Server action name sent with every code request and check. setActionAndTitle sets it from
     * fromType, and any other fromType leaves it null.
     */
    private String actionName;
    private TextView titleBack;
    private TextView countHintText;
    /**
     * Seconds left in the resend countdown. startCountdown writes it, and CountdownTask decrements
     * it on the UI thread.
     */
    private int countdownSeconds;
    /**
     * Created anew on each startCountdownTimer call, and cancelled by CountdownTask when the count
     * runs out.
     */
    private Timer timer;
    private String boundEmail;
    private CountdownTask countdownTask;

    // 根据来源设置提示文字
    private void showSourceHint() {
        // Login mode puts the server's show_errormsg in small text above the larger input hint.
        // The whole string is parsed as HTML, so any markup in that message is rendered.
        if ("login".equals(fromType)) {
            String inputHint = AppUtils2.getString(R.string.x7_verify_code_input_hint);
            String hintHtml = "<small>" + UserSessionData.userBaseInfo.show_errormsg + "</small>"
                    + "<big>" + inputHint + "</big>";
            hintText.setText(Html.fromHtml(hintHtml));
        }else if ("changePhoneBind".equals(fromType)){
            String phone = UserSessionData.userBaseInfo.member_data.phone;
            if (!StrUtilsSDK.isExitEmptyParameter(phone)){
                // Keeps the first three and last four characters and masks the rest; for example,
                // 12345678901 becomes 123****8901.
                StringBuilder stringBuilder = new StringBuilder()
                        .append(phone.substring(0, 3))
                        .append("****")
                        .append(phone.substring(phone.length() - 4));
                String text = stringBuilder.toString();
                String phoneHint = AppUtils2.getString(R.string.x7_verify_phone);
                Configuration config = getResources().getConfiguration();
                // In portrait, each full-width comma in the hint becomes a line break, so the
                // masked number starts on its own line.
                if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
                    phoneHint = phoneHint.replace("，","\n");
                }
                SpannableString ss = new SpannableString(phoneHint+text);
                // The colour span covers exactly the appended number. It runs from ss.length() -
                // text.length() to the end; for example, a 10-character hint plus the 11-character
                // masked number is coloured from 10 to 21.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_ff9a00)),
                        ss.length() - text.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                hintText.setText(ss);
            }
        }else if ("changeEmailBind".equals(fromType)){
            String email = UserSessionData.userBaseInfo.member_data.email;

            // Unlike the phone branch, the email is shown in full, coloured the same way at the
            // end of the hint.
            if (!StrUtilsSDK.isExitEmptyParameter(email)){
                String emailHint = AppUtils2.getString(R.string.x7_ModifyEmailBoundAct_titleName_hint2);
                Configuration config = getResources().getConfiguration();
                if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
                    emailHint = emailHint.replace("，","\n");
                }
                SpannableString ss = new SpannableString(emailHint+email);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_ff9a00)),
                        ss.length()-email.length(),
                        ss.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                hintText.setText(ss);
            }
        }
    }

    /**
     * Checks an SMS code for the bound phone under actionName. On errorno 0, login mode goes on to
     * trustDevice, while other modes close this screen and open the forgot-password flow with
     * change_phone_binding and the verified code. getInt throws on a missing errorno, so such a
     * response ends in the catch and shows the network-error toast.
     */
    private void verifyPhoneCode(String code) {
        SdkApiClient.getInstance().checkSmsCode(this, "",
                UserSessionData.userBaseInfo.member_data.phone,
                code, new RequestHelper(), actionName, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String data) {
                try {
                    JSONObject root = new JSONObject(data);
                    int errorno = root.getInt("errorno");
                    if (errorno == 0){
                        if ("login".equals(fromType)){
                            //信任设备
                            trustDevice(code);
                        }else {
                            finishActivity(TrustDeviceActivity.this);
                            SdkNavigator.getInstance().openForgetPasswordWithCode(TrustDeviceActivity.this,
                                    "change_phone_binding", code);
                        }
                    }else {
                        ToastUtils.show(TrustDeviceActivity.this, root.getString("errormsg"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(TrustDeviceActivity.this,
                            AppContextHolder.getString(R.string.x7_net_abnormity));
                }
            }

            // Transport failures show a network error message.
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(TrustDeviceActivity.this,
                        AppContextHolder.getString(R.string.x7_net_abnormity));
            }
        });
    }

    /**
     * Checks an email code for boundEmail under actionName. On success it closes this screen and
     * opens the email-binding screen with change_bind_email and the verified code; otherwise it
     * shows the server's errormsg.
     */
    private void verifyEmailCode(String boundEmail, String actionName,String code) {
        RequestHelper request = new RequestHelper();
        SdkApiClient.getInstance().checkEmailVerifyCode(this,
                request, boundEmail, actionName, code, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String data) {
                try {
                    JSONObject root = new JSONObject(data);
                    // optInt returns 0 when errorno is absent, so such a response counts as
                    // success. A non-zero errorno shows the server's errormsg.
                    int errorno = root.optInt("errorno");
                    if (errorno == 0) {
                        //验证成功
                        finishActivity(TrustDeviceActivity.this);
                        SdkNavigator.getInstance().openEmailBound(TrustDeviceActivity.this,
                                "change_bind_email", code);
                        AppUtils2.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        ToastUtils.show(TrustDeviceActivity.this, root.optString("errormsg"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(TrustDeviceActivity.this,
                            AppContextHolder.getString(R.string.x7_net_abnormity));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(TrustDeviceActivity.this,
                        AppContextHolder.getString(R.string.x7_net_abnormity));
            }
        });
    }

    /**
     * Marks this device as trusted using the already verified code, issuing the request from a
     * runnable posted to the main handler. On errorno 0, or a response without errorno, it sends
     * the login broadcast and closes the screen. A response that cannot be parsed is only logged,
     * and no toast appears.
     */
    private void trustDevice(String code) {
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                SdkApiClient.getInstance().setTrustDevice(TrustDeviceActivity.this,
                        code, new RequestHelper(), new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String data) {
                        try {
                            JSONObject result = new JSONObject(data);
                            int errorNo = result.optInt("errorno");
                            if (errorNo == 0) {
                                // 信任成功
                                new LoginActivityHelper(TrustDeviceActivity.this)
                                        .sendLoginBroadcast();
                                finishActivity(TrustDeviceActivity.this);
                            } else {
                                String msg = result.optString("errormsg");
                                ToastUtils.show(TrustDeviceActivity.this, msg);
                            }
                        } catch (Exception e) {
                            String err = LogUtils.getStackTrace(e);
                            LogUtils.logError(err);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.show(TrustDeviceActivity.this,
                                AppContextHolder.getString(R.string.x7_net_abnormity));
                    }
                });
            }
        });
    }

    /**
     * Asks the server to send an SMS code to the bound phone under actionName. A server error
     * re-enables the button and shows errormsg. A success passes false to setResendEnabled, which
     * starts the countdown. If the response cannot be parsed, it is only logged and the button
     * keeps the disabled state that onClick gave it.
     */
    private void requestPhoneCode() {
        SdkApiClient.getInstance().sendSmsCode(TrustDeviceActivity.this, "",
                UserSessionData.userBaseInfo.member_data.phone, new RequestHelper(), actionName, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String data) {
                try {
                    JSONObject root = new JSONObject(data);
                    int errorno = root.getInt("errorno");
                    if (errorno != 0){
                        setResendEnabled(true);
                        ToastUtils.show(TrustDeviceActivity.this, root.getString("errormsg"));
                    }else {
                        setResendEnabled(false);
                        ToastUtils.show(TrustDeviceActivity.this,
                                AppUtils2.getString(R.string.x7_get_verify_code_succeed));
                    }
                } catch (Exception e) {
                    String err = LogUtils.getStackTrace(e);
                    LogUtils.logError(err);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only re-enables the button; this branch shows no toast.
                setResendEnabled(true);
            }
        });
    }

    /**
     * Posts to the main handler so that the view changes happen on the main thread, whichever
     * thread delivered the HTTP callback. Either value sets the label to the re-get text; false
     * also starts the 60-second countdown.
     */
    private void setResendEnabled(final boolean enable) {
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                getCodeButton.setEnabled(enable);
                getCodeButton.setText(AppUtils2.getString(R.string.x7_re_get_code));
                if (!enable) {
                    startCountdown();
                }
            }
        });
    }

    // 启动每秒一次的倒计时定时器
    private void startCountdownTimer() {
        // The first tick comes after one second, then one per second, and CountdownTask hands each
        // tick to the UI thread. Failures in creating or scheduling the timer are only logged.
        try {
            timer = new Timer();
            countdownTask = new CountdownTask();
            timer.schedule(countdownTask,1000,1000);
        } catch (Exception e) {
            LogUtils.log("time出错");
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_trust_device;
    }

    // 根据来源设置接口动作名与标题
    protected void setActionAndTitle() {
        // A missing or unknown fromType matches no branch, leaving actionName null and the title
        // as the layout sets it.
        if ("login".equals(fromType)){
            actionName = "sdk_login_trust_dev";
            titleCenter.setText(AppUtils2.getString(R.string.x7_trust_device));
        }else if ("changePhoneBind".equals(fromType)){
            actionName = "sdk_change_unbind_phone";
            titleCenter.setText(AppUtils2.getString(R.string.x7_change_bind_phone));
        }else if ("changeEmailBind".equals(fromType)){
            actionName = "change_bind_email";
            titleCenter.setText(AppUtils2.getString(R.string.x7_changeEmail));
        }
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        // initViews reads fromType to choose the hint, the title and the email or phone routing.
        fromType = getIntent().getStringExtra("from");
        // Read once here; the email request and email check both use this cached value.
        boundEmail = UserSessionData.getUserBaseInfo().member_data.email;
    }

    @Override
    public void initViews() {
        super.initViews();
        firstInput = true;
        verifyCodeInput = (MyInputVerifyCodeView) findViewById(R.id.input_verify_code);
        getCodeButton = (TextView) findViewById(R.id.tv_get_verify_code);
        hintText = (TextView) findViewById(R.id.tv_trust_device_hint);
        titleCenter = (TextView) findViewById(R.id.x7title_center);
        titleBack = (TextView) findViewById(R.id.x7title_back);
        countHintText = (TextView) findViewById(R.id.tv_count_hint);
        showSourceHint();

        // A completed code from the input goes to verifyEmailCode in email mode and to the SMS
        // check in the other modes. The listener reads actionName only when a code is completed,
        // by which time setActionAndTitle below has set it.
        verifyCodeInput.setVerifyCodeComplete(new MyInputVerifyCodeView.VerifyCodeComplete() {
            @Override
            public void verifyCompleted(String code) {
                if ("changeEmailBind".equals(fromType)){
                    verifyEmailCode(boundEmail, actionName, code);
                }else {
                    // 验证短信验证码是否正确
                    verifyPhoneCode(code);
                }
            }
        });
        setActionAndTitle();
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        getCodeButton.setOnClickListener(this);
        titleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == getCodeButton){
            // Only the first get-code tap clears the code input; later taps leave its contents
            // alone.
            if (firstInput){
                ((EditText)verifyCodeInput).setText("");
                firstInput = false;
            }
            // Disabled before the request goes out, so repeated taps cannot send a second request
            // while the first is in flight. The callbacks decide whether it is re-enabled.
            getCodeButton.setEnabled(false);
            if ("changeEmailBind".equals(fromType)){
                requestEmailCode(boundEmail, actionName);
            }else {
                requestPhoneCode();
            }
        }else if (view == titleBack){
            finishActivity(this);
        }
    }

    @Override
    public void cancelLogin() {
        super.cancelLogin();
    }

    /**
     * Follows the same flow as requestPhoneCode, but sends the code to the given email address: a
     * server error re-enables the button, and a success starts the countdown.
     */
    public void requestEmailCode(String boundEmail, String actionName) {
        RequestHelper request = new RequestHelper();
        SdkApiClient.getInstance().sendEmailVerifyCode(this,
                request, boundEmail, actionName, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String data) {
                try {
                    JSONObject root = new JSONObject(data);
                    int errorno = root.getInt("errorno");
                    if (errorno != 0){
                        setResendEnabled(true);
                        ToastUtils.show(TrustDeviceActivity.this, root.getString("errormsg"));
                    }else {
                        setResendEnabled(false);
                        ToastUtils.show(TrustDeviceActivity.this,
                                AppUtils2.getString(R.string.x7_get_verify_code_succeed));
                    }
                } catch (Exception e) {
                    String err = LogUtils.getStackTrace(e);
                    LogUtils.logError(err);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                setResendEnabled(true);
            }
        });
    }

    // 开始60秒倒计时
    protected void startCountdown() {

        // Hides the get-code button and shows the remaining seconds in its place, starting at
        // "60s".
        countdownSeconds = 60;
        countHintText.setVisibility(View.VISIBLE);
        countHintText.setText(countdownSeconds + "s");
        getCodeButton.setVisibility(View.INVISIBLE);
        startCountdownTimer();
    }

    @Override
    protected void onFinishing() {

    }

    /**
     * On each timer tick it decrements countdownSeconds on the UI thread and shows the new value,
     * so the hint reads 59s after the first tick. When the value drops below 1, at the sixtieth
     * tick about a minute after the start, it stops the timer, shows and enables the get-code
     * button, and hides the hint.
     */
    class CountdownTask extends TimerTask{
        final TrustDeviceActivity activity;

        CountdownTask(){
            this.activity= TrustDeviceActivity.this;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.countdownSeconds --;
                    activity.countHintText.setText(activity.countdownSeconds + "s");
                    if (activity.countdownSeconds < 1){
                        // Stops further ticks. countdownSeconds stays at 0 until the next
                        // startCountdown sets it back to 60.
                        activity.timer.cancel();
                        activity.countdownTask.cancel();
                        activity.getCodeButton.setVisibility(View.VISIBLE);
                        activity.getCodeButton.setEnabled(true);
                        activity.countHintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
}
