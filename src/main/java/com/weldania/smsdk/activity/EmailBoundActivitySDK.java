/*
 * Binds an email to the signed-in account, or changes the bound email, after checking a code sent
 * to that address. The "from" extra picks the mode and the title; in change mode the "code" extra
 * is kept as the old code. Tapping get-code requests a code, and on success a 60-second countdown
 * runs on that view; the canRequestCode flag blocks repeat requests while a request or countdown
 * is active. Next, or the keyboard Done action, reads both fields and calls bindEmail or
 * changeEmail. On success these update the session's member data, save the returned jwt_string and
 * finish. A broadcast with the x7sdkRLS action also closes the page.
 */
package com.weldania.smsdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 邮箱绑定/变更
 */
public class EmailBoundActivitySDK extends X7BaseAct2SDK implements TextView.OnEditorActionListener {
    private Button nextButton;
    private EditText emailEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private String from; //来源
    private TextView backView;
    private TextView titleView;
    private CloseReceiver closeReceiver;
    /**
     * Seconds left in the resend countdown shown on getCodeView; startCountdown sets it to 60 and
     * CountdownTask lowers it by one per tick.
     */
    private int countdownSeconds;
    private Timer timer;
    private TimerTask countdownTask;
    /**
     * Set false on a get-code tap and for the whole countdown. It is set back to true by the
     * request callbacks, by an empty email in requestVerifyCode, and when the countdown reaches
     * zero.
     */
    private boolean canRequestCode = true; //是否可以请求验证码
    private String verifyType;
    private String email;
    private String verifyCode;
    /**
     * Only set in change mode, from the "code" extra, and passed to unbindEmail as the old code.
     */
    private String oldCode;

    /**
     * 倒计时
     */
    private void startCountdownTimer() {
        try {
            timer = new Timer();
            countdownTask = new CountdownTask();
            // First tick after one second, then one every second; ticks run on the Timer's own
            // thread, so CountdownTask posts each update to the UI thread.
            timer.schedule(countdownTask, 1000L, 1000L);
        } catch (Exception e) {
            LogUtils.log("time出错");
            LogUtils.error(LogUtils.getStackTrace(e));
        }
    }

    private void setInputEnabled(final boolean enabled) {
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                emailEdit.setEnabled(enabled);
                if (!enabled) {
                    startCountdown();
                }
            }
        });
    }

    /**
     * 注册关闭页面的广播
     */
    private void registerCloseReceiver() {
        // The same receiver object is kept; onDestroy unregisters it and sets the field back to
        // null.
        if (closeReceiver == null) {
            closeReceiver = new CloseReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UrlAndConstanUtils.x7sdkRLS());
        // Registered on the app context rather than the activity, so onDestroy must unregister it
        // on that same context.
        AppUtils2.getContext().registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_act_bind_email;
    }

    /**
     * Reads "from" again from the intent; with any other value the title is left as the layout
     * sets it.
     */
    protected void updateTitle() {
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
        } else {
            return;
        }
        if ("bind_email".equals(from)) { //绑定邮箱
            titleView.setText(AppUtils2.getString(R.string.x7_bindEmail));
        } else if ("change_bind_email".equals(from)) { //变更绑定邮箱
            titleView.setText(AppUtils2.getString(R.string.x7_changeEmail2));
        }
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        // The same extra is read again in initViews and updateTitle, so all three agree on the
        // mode.
        from = getIntent().getStringExtra("from");
    }

    @Override
    public void initViews() {
        super.initViews();
        backView = findViewById(R.id.x7title_back);
        titleView = findViewById(R.id.x7title_center);
        nextButton = findViewById(R.id.btn_next_for_bind_or_change_email);
        emailEdit = findViewById(R.id.ed_email_address);
        codeEdit = findViewById(R.id.ed_verify_code);
        getCodeView = findViewById(R.id.tv_get_verify_code);
        Intent intent = getIntent();
        if (intent != null) { //从邮箱绑定/变更页面
            from = intent.getStringExtra("from");
            if ("bind_email".equals(from)) { //绑定邮箱
                // Both modes use "bind_email" as the type sent with the code request.
                verifyType = "bind_email";
            } else if ("change_bind_email".equals(from)) { //变更绑定邮箱
                verifyType = "bind_email";
                oldCode = getIntent().getStringExtra("code");
            }
        }
        // At this point email holds only what the field shows when the page starts; the click
        // handlers and requestVerifyCode read it again before using it.
        email = emailEdit.getText().toString().trim();
        //注册关闭页面的广播
        registerCloseReceiver();
        updateTitle();
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        nextButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        backView.setOnClickListener(this);
        codeEdit.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getCodeView) { //获取验证码
            if (!canRequestCode) { //此变量为false，表示正在请求中
                return;
            }
            // Cleared before the request, so a second tap before any response does nothing until
            // the callbacks or the empty-email check set it back.
            canRequestCode = false;
            //请求验证码
            requestVerifyCode();
        } else if (v == nextButton) { //下一步
            verifyCode = codeEdit.getText().toString().trim();
            email = emailEdit.getText().toString().trim();
            // When an empty value is reported, a toast is shown and no request is made.
            if (StrUtilsSDK.isExitEmptyParameter(email, verifyCode)) {
                ToastUtils.show(this, AppUtils2.getString(R.string.x7base_email_and_code_null));
            } else {
                if ("bind_email".equals(from)) { //绑定邮箱
                    // bindEmail reads verifyCode from the field assigned just above, not
                    // from a parameter.
                    bindEmail(email);
                } else if ("change_bind_email".equals(from)) { //变更绑定邮箱
                    changeEmail(email, verifyCode);
                }
            }
        } else if (v == backView) { //返回
            finishActivity(this);
        }
    }

    //键盘按下“完成”
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Does the same as the Next button, but only for the Done action on the code field.
        if (v == codeEdit && actionId == EditorInfo.IME_ACTION_DONE) { //绑定/下一步
            verifyCode = codeEdit.getText().toString().trim();
            email = emailEdit.getText().toString().trim();
            if (StrUtilsSDK.isExitEmptyParameter(email, verifyCode)) {
                ToastUtils.show(this, AppUtils2.getString(R.string.x7base_email_and_code_null));
            } else {
                if ("bind_email".equals(from)) { //绑定邮箱
                    bindEmail(email);
                } else if ("change_bind_email".equals(from)) { //变更绑定邮箱
                    changeEmail(email, verifyCode);
                }
            }
        }
        // Returns true for every editor action, so every action is reported as handled whether or
        // not it matched above.
        return true;
    }

    @Override
    protected void onFinishing() {
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown so no tick posts to this activity after it is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (closeReceiver != null) {
            AppUtils2.getContext().unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 关闭广播
     */
    class CloseReceiver extends BroadcastReceiver {

        CloseReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Only the x7sdkRLS action closes this page; other intents are ignored.
                if (UrlAndConstanUtils.x7sdkRLS().equals(action)) {
                    finishActivity(EmailBoundActivitySDK.this);
                }
            }
        }
    }

    /**
     * One countdown tick: each run posts a one-second decrement and a label update to the UI
     * thread.
     */
    class CountdownTask extends TimerTask {
        CountdownTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starting from 60, the first tick shows "(59)". The 60th tick brings the
                    // value to 0, which shows the plain resend label, stops the timer and allows
                    // requests again.
                    countdownSeconds = countdownSeconds - 1;
                    getCodeView.setText(AppContextHolder.getString(R.string.x7_re_send) + "(" + countdownSeconds + ")");
                    if (countdownSeconds < 1) {
                        getCodeView.setText(AppContextHolder.getString(R.string.x7_re_send));
                        // Both the timer and the task are cancelled; startCountdownTimer creates
                        // new ones for the next countdown.
                        timer.cancel();
                        countdownTask.cancel();
                        canRequestCode = true;//设置可以开始请求查询
                    }
                }
            });
        }
    }

    public void sendVerifyCode(final String email, final String verifyType) {
        SdkApiClient.getInstance().sendEmailVerifyCode(this, new RequestHelper(), email, verifyType, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                canRequestCode = true; //此变量为true，表示已返回,表示请求结束,可以重新计时
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    // Must be set true before startCountdown below, which returns early while the
                    // flag is false.
                    canRequestCode = true; //此变量为true，表示已返回,表示请求结束,可以重新计时
                    JSONObject object = new JSONObject(result);
                    // errorno 0 means the code was sent; any other value shows the server's
                    // errormsg, and no countdown starts.
                    if (object.getInt("errorno") == 0) {
                        startCountdown();
                        ToastUtils.show(EmailBoundActivitySDK.this, AppUtils2.getString(R.string.x7_get_verify_code_succeed));
                    } else {
                        ToastUtils.show(EmailBoundActivitySDK.this, object.getString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.log("手机注册页面\u3000获取验证码出错");
                    canRequestCode = true;
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * 绑定邮箱
     */
    protected void bindEmail(String email) {
        // mid comes from the session's member data. A missing mid or email shows the invalid-email
        // toast and sends no request.
        String mid = UserSessionData.getUserBaseInfo().member_data.mid;
        if (StrUtilsSDK.isExitEmptyParameter(mid, email)) {
            ToastUtils.show(this, AppContextHolder.getString(R.string.x7_email_address_invalid));
            return;
        }
        SdkApiClient.getInstance().bindEmail(this, new RequestHelper(), email, mid, verifyCode, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.log("绑定邮箱请求失败");
                LogUtils.error(LogUtils.getStackTrace(e));
                ToastUtils.show(EmailBoundActivitySDK.this, AppContextHolder.getString(R.string.x7_net_abnormity));
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("errorno") == 0) {
                        ToastUtils.show(EmailBoundActivitySDK.this, AppContextHolder.getString(R.string.x7_bind_success));
                        // The local session copy takes the email from the field read at click time
                        // and is marked as bound.
                        UserSessionData.getUserBaseInfo().member_data.email = EmailBoundActivitySDK.this.email;
                        UserSessionData.getUserBaseInfo().member_data.is_email = "1";
                        // The jwt_string from the response replaces the value saved under
                        // "app_jwt_string".
                        prefs.edit().putString("app_jwt_string", object.optString("jwt_string")).apply();
                        finishActivity(EmailBoundActivitySDK.this);
                    } else {
                        ToastUtils.show(EmailBoundActivitySDK.this, object.getString("errormsg"));
                    }
                } catch (Exception e) {
                    Log.d("x7debug", "onSuccess:绑定邮箱错 ");
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * 变更绑定邮箱
     *
     * @param email
     * @param verifyCode
     */
    protected void changeEmail(String email, String verifyCode) {
        String mid = UserSessionData.getUserBaseInfo().member_data.mid;
        if (StrUtilsSDK.isExitEmptyParameter(mid, email)) {
            ToastUtils.show(this, AppContextHolder.getString(R.string.x7_email_address_invalid));
            return;
        }
        // A change is sent as unbindEmail with the new email, the code sent to it and oldCode;
        // success handling matches bindEmail.
        SdkApiClient.getInstance().unbindEmail(this, new RequestHelper(), mid, email, verifyCode, oldCode, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.log("变更绑定邮箱请求失败");
                LogUtils.error(LogUtils.getStackTrace(e));
                ToastUtils.show(EmailBoundActivitySDK.this, AppContextHolder.getString(R.string.x7_net_abnormity));
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("errorno") == 0) {
                        ToastUtils.show(EmailBoundActivitySDK.this, AppContextHolder.getString(R.string.x7_bind_success));
                        UserSessionData.getUserBaseInfo().member_data.email = EmailBoundActivitySDK.this.email;
                        UserSessionData.getUserBaseInfo().member_data.is_email = "1";
                        prefs.edit().putString("app_jwt_string", object.optString("jwt_string")).apply();
                        finishActivity(EmailBoundActivitySDK.this);
                    } else {
                        ToastUtils.show(EmailBoundActivitySDK.this, object.getString("errormsg"));
                    }
                } catch (Exception e) {
                    Log.d("x7debug", "onSuccess:绑定邮箱错 ");
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Returns early while a request or countdown holds the flag, so two countdowns never run from
     * here at once.
     */
    protected void startCountdown() {
        if (!canRequestCode) {
            return;
        }
        // The countdown is shown as soon as it starts, before the first timer tick at one second.
        countdownSeconds = 60;
        getCodeView.setText(AppContextHolder.getString(R.string.x7_re_send) + "(" + countdownSeconds + ")");
        //设置不可以请求了
        canRequestCode = false;
        //开始文字倒数
        startCountdownTimer();
    }

    /**
     * 获取验证码
     */
    protected void requestVerifyCode() {
        email = emailEdit.getText().toString().trim();
        if (StrUtilsSDK.isExitEmptyParameter(email)) {
            ToastUtils.show(this, AppUtils2.getString(R.string.x7base_email_null));
            // Restores the flag that onClick cleared, since no request will run to reset it.
            canRequestCode = true;
            return;
        }
        sendVerifyCode(email, verifyType);
    }
}
