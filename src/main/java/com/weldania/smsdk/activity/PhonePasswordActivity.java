/*
 * Collects a new password twice for a phone-number registration whose number and verification code
 * arrive as intent extras, and sends them through the SDK API client. The nested RegisterCallback
 * reads the server reply. On errorno 0 it may store a suspension_type preference and then passes
 * the raw reply to loginWithPassword, which finishes the login through a lazily created
 * LoginActivityHelper on the UI thread. On any other errorno it gives LoginErrorHandler a
 * RetryRegisterListener, whose confirm action calls registerWithPassword again with whatever the
 * two fields hold at that moment.
 */
package com.weldania.smsdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.abstrat.PasswordComplexityListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.db.dao.UserDataDao;
import com.weldania.smsdk.utils.ClearButtonHelper;
import com.weldania.smsdk.utils.LoginActivityHelper;
import com.weldania.smsdk.utils.LoginErrorHandler;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.sensor.SensorTracker;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class PhonePasswordActivity extends X7BaseAct2SDK {

    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private Button registerButton;
    /**
     * Verification code from the launching intent, sent unchanged with the register request.
     */
    private String verifyCode;
    /**
     * Created on first use in loginWithPassword and reused for later logins; onActivityResult also
     * calls into it.
     */
    private LoginActivityHelper loadingDialog;
    /**
     * Package-private because RegisterCallback reads it as the user name for the follow-up login.
     */
    String phoneNumber;
    private UserDataDao dao;
    private TextView backButton;
    private TextView titleText;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_act_config_password;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        // Both extras are read once here, so a register click after this point uses these values.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        verifyCode = getIntent().getStringExtra("verifyCode");
        dao = new UserDataDao(PhonePasswordActivity.this);
    }

    @Override
    public void initViews() {
        super.initViews();
        backButton = findViewById(R.id.x7title_back);
        passwordEdit = findViewById(R.id.ed_phone_password);
        passwordAgainEdit = findViewById(R.id.ed_phone_password_again);
        ImageView passwordDeleImageView = findViewById(R.id.iv_delete_phone_password);
        ImageView passwordDeleAgainImageView = findViewById(R.id.iv_delete_register_password_again);
        registerButton = findViewById(R.id.btn_register_user);
        ClearButtonHelper.bindClearButton(passwordEdit, passwordDeleImageView);
        ClearButtonHelper.bindClearButton(passwordAgainEdit, passwordDeleAgainImageView);
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        backButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by reference against the fields that initViews filled.
        if (v == registerButton) {
            registerWithPassword();
        } else if (v == backButton) {
            finishActivity(PhonePasswordActivity.this);
        }
    }

    @Override
    protected void onFinishing() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a result whose request code equals rCSL() triggers the login broadcast. Any
            // exception is logged and not rethrown.
            if (requestCode == UrlAndConstanUtils.rCSL()) {
                loadingDialog.sendLoginBroadcast();
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    final void registerWithPassword() {
        final String password = passwordEdit.getText().toString();
        String pwdAgain = passwordAgainEdit.getText().toString();
        // The mismatch test runs before the empty test. For example, "abc"/"abd" shows the
        // mismatch toast, while ""/"" passes this test and gets the empty-password hint.
        if (!password.equals(pwdAgain)) {
            ToastUtils.show(PhonePasswordActivity.this, getString(R.string.x7_regist_psd_dif));
        } else if (StrUtilsSDK.isExitEmptyParameter(password)) {
            ToastUtils.show(this, getString(R.string.x7_register_psd_hint));
        } else {
            // Uses the prefs held by the base class and a fresh RequestHelper for each attempt.
            // The password is captured in the callback so the reply is matched with what was
            // actually sent.
            SdkApiClient.getInstance().registerByPhone(
                PhonePasswordActivity.this, prefs, phoneNumber, password, verifyCode, new RequestHelper(),
                new RegisterCallback(this, password));
        }
    }

    final void loginWithPassword(final String s, final String userName, final String password) {
        // Posted to the main thread so the helper and any dialog it shows are touched there,
        // whatever thread delivers the reply.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoginActivityHelper(PhonePasswordActivity.this);
                }
                // Hands over the raw register reply, and tags the login as a password login.
                loadingDialog.handleLoginResponse(s, userName, password, "login_way_password");
            }
        });
    }

    /**
     * Static nested class holding explicit references to the activity and the submitted password,
     * instead of an anonymous class.
     */
    static class RegisterCallback extends HttpCallback {
        final String password;
        final PhonePasswordActivity activity;

        RegisterCallback(PhonePasswordActivity phonePasswordActivity, String password) {
            this.activity = phonePasswordActivity;
            this.password = password;
        }

        public void onSuccess(Call call, final String s) {
            try {
                final JSONObject jsonObject = new JSONObject(s);
                // optInt yields 0 when the key is absent, so a reply without errorno takes the
                // success branch.
                final int errorCode = jsonObject.optInt("errorno");
                if (errorCode == 0) {
                    final String s2 = jsonObject.optString("suspension_type");
                    // An empty or missing suspension_type leaves the stored preference untouched.
                    // commit() writes it synchronously.
                    if (!StrUtilsSDK.isExitEmptyParameter(s2)) {
                        ((X7BaseAct2SDK) activity).prefs.edit().putString("suspension_type", s2).commit();
                    }
                    activity.loginWithPassword(s, activity.phoneNumber, password);
                    SensorTracker.reportRegisterResult("手机号", true, "");
                    SensorTracker.reportSetPassword(true);
                } else {
                    SensorTracker.reportRegisterResult("手机号", false, jsonObject.optString("errormsg"));
                    final LoginErrorHandler loginErrorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
                    // The error message is toasted only when handlePasswordComplexity returns
                    // true.
                    if (loginErrorHandler.handlePasswordComplexity(jsonObject, new RetryRegisterListener(this))) {
                        ToastUtils.show(activity, jsonObject.optString("errormsg"));
                    }
                }
            } catch (final Exception ex) {
                // A reply that is not valid JSON is logged only, so the user sees no toast.
                LogUtils.logError(LogUtils.getStackTrace(ex));
            }
        }

        /**
         * Transport failures report the exception text as the reason and show a generic failure
         * hint.
         */
        public void onFailure(final Call call, final IOException ex) {
            SensorTracker.reportRegisterResult("手机号", false, ex.toString());
            ToastUtils.show(activity, activity.getString(R.string.x7_register_fail_hint));
        }
    }

    static class RetryRegisterListener implements PasswordComplexityListener {
        final RegisterCallback callback;

        RetryRegisterListener(RegisterCallback callback) {
            this.callback = callback;
        }

        /**
         * Re-runs the full validation and request, reading both fields again.
         */
        public void onEnsureClick() {
            callback.activity.registerWithPassword();
        }
    }
}
