/*
 * Lets the user set a pay password from two entry fields. A confirm click trims both entries and
 * checks that they are present, 6 to 16 characters long and equal. It then submits through
 * SdkApiClient, adding the intent's code and type extras when a code is present. On errorno 0 the
 * cached member data is marked as having a pay password and the screen finishes. On other codes
 * LoginErrorHandler decides, and its confirm callback resubmits through the same method.
 * payPassword holds the value that both submit paths and their retries send.
 */
package com.weldania.smsdk.activity;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.PasswordComplexityListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.ClearButtonHelper;
import com.weldania.smsdk.utils.LoginErrorHandler;
import com.weldania.smsdk.utils.PasswordHintManager;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.SdkApiClient;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class PersonalCenterPayPsdActivitySDK extends X7BaseAct2SDK {
    private Button confirmButton;
    private EditText passwordEdit, passwordAgainEdit;
    private String payPassword;
    private TextView titleCenter;
    private TextView titleBack;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_act_config_password;
    }

    @Override
    public void initViews() {
        super.initViews();
        passwordEdit = (EditText) findViewById(R.id.ed_phone_password);
        passwordAgainEdit = (EditText) findViewById(R.id.ed_phone_password_again);
        confirmButton = (Button) findViewById(R.id.btn_register_user);
        confirmButton.setText(AppUtils2.getString(R.string.x7_confirm_settings));

        titleCenter = (TextView) findViewById(R.id.x7title_center);
        titleBack = (TextView) findViewById(R.id.x7title_back);

        ImageView deleteOne = (ImageView) findViewById(R.id.iv_delete_phone_password);
        ImageView deleteTwo = (ImageView) findViewById(R.id.iv_delete_register_password_again);

        ClearButtonHelper.bindClearButton(passwordEdit, deleteOne);
        ClearButtonHelper.bindClearButton(passwordAgainEdit, deleteTwo);

        // HideReturnsTransformationMethod shows the typed characters in clear instead of masking
        // them.
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        passwordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        TextView passwordTipText = (TextView) findViewById(R.id.password_tip_tv);
        passwordTipText.setText(PasswordHintManager.getPasswordHint());

        showTitle();
    }

    /**
     * Protected so that a subclass can put its own title over the same form.
     */
    protected void showTitle() {
        titleCenter.setText(AppUtils2.getString(R.string.x7_set_pay_psd));
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        confirmButton.setOnClickListener(this);
        titleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton) {
            checkAndSubmitPayPassword();
        } else if (v == titleBack) {
            finishActivity(this);
        }
    }

    @Override
    protected void onFinishing() {

    }

    protected void checkAndSubmitPayPassword() {
        // Because of trimming, leading or trailing spaces neither count toward the length nor
        // reach the server.
        payPassword = passwordEdit.getText().toString().trim();
        String payPasswordTwo = passwordAgainEdit.getText().toString().trim();
        if (StrUtilsSDK.isExitEmptyParameter(payPassword, payPasswordTwo)) {
            ToastUtils.show(this, AppUtils2.getString(R.string.x7_pay_psd_empty_hint) + "!");
            return;
        }
        // Bounds are inclusive: a 5-character entry is rejected, 6 and 16 pass, and 17 is
        // rejected. Only the first entry is measured here; the equality check below covers the
        // second.
        if (payPassword.length() < 6 || payPassword.length() > 16 ) {
            ToastUtils.show(this, AppUtils2.getString(R.string.x7_psd_length_error_hint) + "！");
            return;
        }
        // Runs after the length check, so a short mismatched pair gets the length message first.
        if (!payPassword.equals(payPasswordTwo)) {
            ToastUtils.show(this, AppUtils2.getString(R.string.x7_psd_no_fit));
            return;
        }
        String code = getIntent().getStringExtra("code");
        String type = getIntent().getStringExtra("type");

        // TextUtils.isEmpty is true for a null or empty extra. A missing code therefore takes the
        // plain setPayPassword path, and type is not sent.
        if (!TextUtils.isEmpty(code)) {
            submitPasswordWithCode(code, type);
        } else {
            submitPassword();
        }
    }

    private void submitPasswordWithCode(String code, String type) {
        SdkApiClient.getInstance().setPayPasswordWithCode(this, new RequestHelper(), code, payPassword, type, new HttpCallback() {

            // A network failure here shows nothing and leaves the form open for another try.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws if errorno is missing or not numeric. The catch below only
                    // logs it, so no toast appears.
                    int errorno = jsonObject.getInt("errorno");
                    if (errorno == 0) {
                        LogUtils.info("设置支付密码成功的返回信息425：" + jsonObject.toString());
                        ToastUtils.show(PersonalCenterPayPsdActivitySDK.this, jsonObject.getString("errormsg"));
                        // Updating the cached member data lets later reads of the user info see a
                        // pay password as set without a new fetch.
                        UserSessionData.getUserBaseInfo().member_data.has_pay_pwd = "1";
                        finishActivity(PersonalCenterPayPsdActivitySDK.this);
                    } else {
                        // The handler is built on the current foreground activity. When it returns
                        // true, the server's errormsg is toasted, and optString gives an empty
                        // string if that field is absent. Its confirm callback resubmits with the
                        // same code, type and payPassword.
                        if (new LoginErrorHandler(AppManager.getInstance().getCurrentActivity()).handlePasswordComplexity(jsonObject, new PasswordComplexityListener() {
                            @Override
                            public void onEnsureClick() {
                                submitPasswordWithCode(code, type);
                            }
                        })) {
                            ToastUtils.show(PersonalCenterPayPsdActivitySDK.this, jsonObject.optString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Same response handling as submitPasswordWithCode, but with no code or type sent. The method
     * is final and package-visible.
     */
    final void submitPassword() {
        SdkApiClient.getInstance().setPayPassword(this, new RequestHelper(), payPassword, new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.info("出错" + e + ":" + e);
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorno = jsonObject.getInt("errorno");
                    if (errorno == 0) {
                        LogUtils.info("设置支付密码成功的返回信息425：" + jsonObject.toString());
                        ToastUtils.show(PersonalCenterPayPsdActivitySDK.this, jsonObject.getString("errormsg"));
                        UserSessionData.getUserBaseInfo().member_data.has_pay_pwd = "1";
                        finishActivity(PersonalCenterPayPsdActivitySDK.this);
                    } else {
                        if (new LoginErrorHandler(AppManager.getInstance().getCurrentActivity()).handlePasswordComplexity(jsonObject, new PasswordComplexityListener() {
                            @Override
                            public void onEnsureClick() {
                                // The retry resends the payPassword field, not the current text of
                                // the edit fields.
                                submitPassword();
                            }
                        })) {
                            ToastUtils.show(PersonalCenterPayPsdActivitySDK.this, jsonObject.optString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
            }
        });
    }

}
