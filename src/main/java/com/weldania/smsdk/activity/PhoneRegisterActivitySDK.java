/*
 * Runs a sign-up screen that, depending on the "from" and "register_type" intent extras, registers
 * an account by phone or email, completes a guest account by binding a phone, or logs in with an
 * SMS code. onPostInit reads the extras into fromType, registerType, actionType and an optional
 * preset number, while initViews resolves the area code and switches the form into guest, email or
 * phone mode. Code requests start a 60-second resend countdown shared through canResend,
 * countdownSeconds and a Timer. Submitting checks the code with the server, dispatchAfterCodeSent
 * routes to registration or code login, and successful responses go to LoginActivityHelper.
 */
package com.weldania.smsdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.PasswordComplexityListener;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.ClearButtonHelper;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.LoginActivityHelper;
import com.weldania.smsdk.utils.LoginErrorHandler;
import com.weldania.smsdk.utils.PasswordHintManager;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.smsdk.SdkApiClient;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnEditorActionListener so the Done key on the password field submits the form through
 * onEditorAction, alongside the button handling in onClick.
 */
public class PhoneRegisterActivitySDK extends X7BaseAct2SDK implements TextView.OnEditorActionListener {
    /**
     * Margin in dp beside the get-code view, converted to pixels with AppContextHolder.dpToPx in
     * placeCountryCodeByType.
     */
    private static final int DEFAULT_MARGIN_DP = 8;
    /**
     * Request code for the country picker opened from countryView; onActivityResult matches it to
     * read the chosen code and name.
     */
    private final int countryRequestCode = 1000;
    /**
     * Values of registerType. onClick compares registerType with the literal "0", which equals
     * REGISTER_EMAIL, so the two must change together.
     */
    private final String REGISTER_EMAIL = "0";
    private final String REGISTER_PHONE = "1";
    private final String REGISTER_GUEST = "2";
    /**
     * Starts as email, but onPostInit replaces it from the register_type extra and forces phone
     * when a preset number arrives. Every email check also requires AppManager.isSessionValid(),
     * so with no valid session a "0" value still follows the phone flow.
     */
    private String registerType = REGISTER_EMAIL;
    /**
     * Set when the user leaves to bind an existing account, so onDestroy skips the upgrade dialog.
     */
    private boolean isAccountBound = false;
    /**
     * Value of the "from" extra that selects registration; any value other than this or
     * "loginForCode" leaves actionType unset.
     */
    public static String FROM_REGISTER = "register";

    /**
     * Keys for the layout helpers below: PHONE_TYPE right-aligns the inputs and puts the get-code
     * view first, EMAIL_TYPE left-aligns them and puts it last.
     */
    private final String PHONE_TYPE = "phone";
    private final String EMAIL_TYPE = "email";
    private Timer timer;
    /**
     * Seconds left on the resend countdown; startCountdown sets 60 and CountdownTask lowers it by
     * one per tick on the UI thread.
     */
    private int countdownSeconds;
    /**
     * True when a new code may be requested. startCountdown clears it, CountdownTask sets it again
     * at zero, and the get-code click does nothing while it is false.
     */
    private boolean canResend;
    private String areaCode;
    private String countryName;
    /**
     * Number from the "phone" extra, with any "area-" prefix split off into areaCode by
     * onPostInit; switchToPhoneMode puts it back into the field.
     */
    private String presetPhone;
    /**
     * Action name sent with SMS code requests and checks, chosen in onPostInit from fromType and
     * registerType.
     */
    private String actionType;
    private String fromType;
    /**
     * Set when the agreement page opens, so onResume reports the return once and clears it.
     */
    private boolean openedAgreement;
    private CheckBox agreeCheckBox;
    private CountdownTask countdownTask;
    private TextView titleBack;
    private TextView titleCenter;
    private TextView userNameRegister;
    private TextView switchRegisterView;
    private LinearLayout otherRegisterTypeLayout;
    private TextView agreementView;
    private TextView countryView;
    private ImageView deletePhoneView;
    private Button nextButton;
    private TextView getCodeView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private ScrollView scrollView;
    private LinearLayout bindExistingLayout;
    private View dividerView;
    private RelativeLayout phoneRegisterLayout;
    /**
     * False for one layout pass after focus moves from the password field to the phone or code
     * field, which keeps adjustScrollForKeyboard from scrolling back to the top during that pass.
     */
    private boolean needsScrollReset = true;
    /**
     * Last input that took focus among the tracked transitions; it is only ever compared with
     * passwordEdit.
     */
    private EditText focusedInput;
    /**
     * Created lazily by loginWithPassword and kept so onActivityResult can send the login
     * broadcast later; null until a password login has run.
     */
    private LoginActivityHelper loginHelper;
    private LinearLayout phoneRowLayout, verifyCodeLayout, passwordLayout, agreementLayout;

    /**
     * Scrolls phoneRegisterLayout so the form stays above the soft keyboard, re-evaluated on every
     * global layout pass.
     */
    private void adjustScrollForKeyboard() {
        // Screen position of the anchor view, captured once on the first keyboard-open pass and
        // reused afterwards, so later scrolling does not change the measured value.
        final int[] coordinates = new int[2];
        phoneRegisterLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect screenRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(screenRect);
            // Height hidden below the visible frame; more than 100 px is taken to mean the
            // keyboard is open.
            int heightDiff = DisplayUtil.getScreenHeight() - screenRect.bottom;
            if (heightDiff > 100) {
                if (coordinates[0] == 0 && coordinates[1] == 0) {
                    if (isLandscape()) {
                        phoneRowLayout.getLocationOnScreen(coordinates);
                    } else {
                        nextButton.getLocationOnScreen(coordinates);
                    }
                }
                // Portrait example: button top at 1500, height 120 and visible bottom at 1300 give
                // 1500 + 120 - 1300 = 320, scrolling up just enough to show the button's bottom
                // edge. Landscape scrolls by the phone row's top position instead.
                int pivot = isLandscape() ? coordinates[1] : coordinates[1] + nextButton.getHeight() - screenRect.bottom;
                // A zero or negative pivot means the anchor is already visible, so nothing
                // scrolls.
                if (pivot > 0) {
                    phoneRegisterLayout.scrollTo(0, pivot);
                }
            } else if (needsScrollReset) {
                phoneRegisterLayout.scrollTo(0, 0);
            }
            // The skip lasts a single pass, so the next closed-keyboard layout resets the scroll
            // again.
            needsScrollReset = true;
        });
    }

    /**
     * Completes a guest account with password, phone and SMS code. On success it logs in with the
     * response, enters guest mode with it and starts the real-name check that finishes the screen;
     * on a server error LoginErrorHandler may show a password complexity prompt whose confirm
     * calls this method again with the same arguments.
     */
    final void submitGuestBind(final String password, final String phone, String code) {
        SdkApiClient.getInstance().completeGuestAccount(this, password, phone, code, "1", true, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.printException(e);
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("errorno") == 0) {
                        // View and session work is posted to the main handler because the HTTP
                        // callback need not run on it.
                        AppUtils2.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                AppManager.getInstance().setLoginAreaChecked(false);
                                LoginActivityHelper helper = new LoginActivityHelper(PhoneRegisterActivitySDK.this);
                                // An empty password means the account was bound by code alone, so
                                // the login is recorded as a code login with no password.
                                if (!StrUtilsSDK.isExitEmptyParameter(password)) {
                                    helper.handleLoginResponse(response, phone, password, "login_way_password");
                                } else {
                                    helper.handleLoginResponse(response, phone, "", "login_way_verify_code");
                                }
                                GuestUpgradeManager.getInstance().enterGuestMode(response);
                                ToastUtils.show(PhoneRegisterActivitySDK.this, AppContextHolder.getString(R.string.x7_account_bind_success_and_can_login));
                                // checkRealNameAndFinish reads UserSessionData.userBaseInfo.member_data, so
                                // it runs after handleLoginResponse here. It finishes this
                                // activity once the real-name check answers.
                                PhoneRegisterActivitySDK.this.checkRealNameAndFinish();
                            }
                        });
                    } else {
                        LoginErrorHandler errorHandler = new LoginErrorHandler(PhoneRegisterActivitySDK.this);
                        // The errormsg toast appears only when the handler returns true. A missing
                        // errorno or errormsg throws, and the catch only logs it.
                        if (errorHandler.handlePasswordComplexity(json, () -> PhoneRegisterActivitySDK.this.submitGuestBind(password, phone, code))) {
                            ToastUtils.show(PhoneRegisterActivitySDK.this, json.getString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            }
        });
    }

    /**
     * Shown for errorno 5 during guest completion. Cancel only closes the dialog; confirm does the
     * same as the bind-existing row in onClick.
     */
    private void showPhoneRegisteredDialog() {
        DialogFor2Button dialog = new DialogFor2Button(this, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                dismiss();
                SensorTracker.reportEnterLoginPage("绑定已有账号", "手机号注册页");
                SdkNavigator.getInstance().openPhoneCodeLoginWithType(PhoneRegisterActivitySDK.this, "guestLogin");
                // Marks the screen as leaving to bind, so onDestroy does not show the upgrade
                // dialog.
                isAccountBound = true;
                GuestUpgradeManager.getInstance().setLoginPending(true);
                finishActivity(PhoneRegisterActivitySDK.this);
            }

            @Override
            public void cancelClick() {
                dismiss();
            }
        };
        // Back and outside taps are disabled, so the dialog closes only through its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setDataForDialog(AppUtils2.getContext().getResources().getString(R.string.x7_warm_prompt),
                AppUtils2.getContext().getResources().getString(R.string.x7_phone_registered_notice),
                AppUtils2.getContext().getResources().getString(R.string.x7_goto_bind),
                AppUtils2.getContext().getResources().getString(R.string.x7_cancel));
        dialog.show();
    }

    /**
     * Puts the form into phone mode: phone keyboard, country code and divider shown, inputs
     * right-aligned and the get-code view placed first.
     */
    private void switchToPhoneMode() {
        registerType = REGISTER_PHONE;
        titleCenter.setText(getString(R.string.x7_phone_number_register));
        phoneEdit.setEnabled(true);
        // Switching back from email restores the preset phone, whereas switchToEmailMode always
        // clears the field.
        if (!StrUtilsSDK.isExitEmptyParameter(presetPhone)) {
            phoneEdit.setText(presetPhone);
        }
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setHint(getString(R.string.x7_hint_of_input_phone));
        switchRegisterView.setText(getString(R.string.x7_email_register));
        countryView.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        setInputGravityByType(PHONE_TYPE);
        placeCountryCodeByType(PHONE_TYPE);
    }

    /**
     * Puts the form into email mode, reusing phoneEdit for the address and hiding the country
     * picker and divider, since the email requests carry no area code.
     */
    private void switchToEmailMode() {
        registerType = REGISTER_EMAIL;
        titleCenter.setText(getString(R.string.x7_email_register));
        phoneEdit.setEnabled(true);
        // Clearing the text removes any number left over from phone mode.
        phoneEdit.setText("");
        phoneEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        phoneEdit.setHint(getString(R.string.x7_input_emial));
        switchRegisterView.setText(getString(R.string.x7_phone_number_register));
        countryView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        setInputGravityByType(EMAIL_TYPE);
        placeCountryCodeByType(EMAIL_TYPE);
    }

    /**
     * Guest completion form: phone input only, with the other-register-type row hidden and the
     * bind-existing row shown in its place.
     */
    private void switchToGuestMode() {
        registerType = REGISTER_GUEST;

        passwordEdit = findViewById(R.id.et_login_password);
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        ImageView deletePasswordIcon = findViewById(R.id.iv_delete_password);
        ClearButtonHelper.bindClearButton(passwordEdit, deletePasswordIcon);

        titleCenter.setText(getString(R.string.x7_complete_account_info));
        phoneEdit.setEnabled(true);
        phoneEdit.setText("");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setHint(getString(R.string.x7_hint_of_input_phone));
        switchRegisterView.setText(getString(R.string.x7_email_register));
        countryView.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        nextButton.setText(getString(R.string.x7_commit_register_info));
        otherRegisterTypeLayout.setVisibility(View.GONE);
        // bindExistingLayout is assigned only here, and setClickListeners registers its click only
        // in guest mode, relying on this assignment.
        bindExistingLayout = findViewById(R.id.ll_bind_existing_account);
        bindExistingLayout.setVisibility(View.VISIBLE);
        setInputGravityByType(PHONE_TYPE);
        placeCountryCodeByType(PHONE_TYPE);
    }

    /**
     * Used when fromType is not FROM_REGISTER. It first calls sendMobileLoginCode; onSuccess does
     * not read the response and, from the code argument, either requests an SMS code (empty code,
     * from the get-code click) or checks the code through registerByPhone (from submit).
     */
    private void verifyPhoneCodeAndRegister(final String phone, final String code) {
        SdkApiClient.getInstance().sendMobileLoginCode(this, areaCode, phone, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onSuccess(Call call, String response) {
                if (StrUtilsSDK.isExitEmptyParameter(code))
                    requestPhoneCode(phone);
                else
                    registerByPhone(phone, code);
            }
        });
    }

    /**
     * Requests an SMS code for areaCode and phone with actionType. Success disables the phone
     * input and starts the countdown; errorno 5 in guest mode stores the phone and offers binding;
     * other errors re-enable the input and let LoginErrorHandler decide whether the errormsg toast
     * appears.
     */
    private void requestPhoneCode(final String phone) {
        SdkApiClient.getInstance().sendSmsCode(this, areaCode, phone, new RequestHelper(), actionType, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(PhoneRegisterActivitySDK.this, getString(R.string.x7_get_verify_code_fail_hint));
                SensorTracker.reportVerificationCode(false, "手机注册", "网络请求失败");
                // A failed request re-enables the phone input and allows another tap with no
                // countdown.
                canResend = true;
                setInputsEnabled(true);
            }

            @Override
            public void onSuccess(Call call, String response) {
                // canResend is set back to true before the response is parsed because
                // setInputsEnabled(false) ends in startCountdown, which starts the 60-second
                // countdown only while canResend is true. If this moved below the branch, a
                // successful request would leave the resend button with no countdown.
                canResend = true;
                try {
                    JSONObject obj = new JSONObject(response);
                    LogUtils.debug("获取验证码:" + obj.toString());
                    // optInt gives 0 when errorno is missing, so such a response is handled as
                    // success.
                    int errorCode = obj.optInt("errorno");
                    if (errorCode == 0) {
                        setInputsEnabled(false);
                        SensorTracker.reportVerificationCode(true, "手机注册", "");
                        ToastUtils.show(PhoneRegisterActivitySDK.this, getString(R.string.x7_get_verify_code_succeed));
                    } else if (errorCode == 5 && REGISTER_GUEST.equals(registerType)) {
                        // phone already registered: offer binding the existing account instead
                        ((X7BaseAct2SDK) PhoneRegisterActivitySDK.this).prefs.edit().putString("guest_register_phone", phone).apply();
                        SensorTracker.reportVerificationCode(false, "手机注册", obj.optString("errormsg", ""));
                        showPhoneRegisteredDialog();
                    } else {
                        setInputsEnabled(true);
                        SensorTracker.reportVerificationCode(false, "手机注册", obj.optString("errormsg", ""));
                        // The handler is built on the activity AppManager reports as current,
                        // which need not be this one.
                        LoginErrorHandler errorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
                        if (errorHandler.handleErrorResponse(obj, phone)) {
                            ToastUtils.show(PhoneRegisterActivitySDK.this, obj.getString("errormsg"));
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.error(LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Code login for the loginForCode flow; the response goes straight to LoginActivityHelper with
     * an empty password and the verify-code login way.
     */
    private void loginWithVerifyCode(final String phone, final String code) {
        SdkApiClient.getInstance().mobileCodeLogin(this, areaCode, phone, code, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onSuccess(Call call, String response) {
                LoginActivityHelper helper = new LoginActivityHelper(PhoneRegisterActivitySDK.this);
                helper.handleLoginResponse(response, phone, "", "login_way_verify_code");
            }
        });
    }

    /**
     * Checks an email code with the server; phoneNum carries the purpose string, "register" from
     * onClick. errorno 0 passes the address to dispatchAfterCodeSent, other values are reported
     * and handed to LoginErrorHandler, and an unparseable response shows the network error toast.
     */
    private void registerByEmail(final String email, String phoneNum, String code) {
        SdkApiClient.getInstance().checkEmailVerifyCode(this, new RequestHelper(), email, phoneNum, code, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SensorTracker.reportRegisterResult("邮箱", false, e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // getInt throws when errorno is missing, which ends in the network error toast
                    // below.
                    int errorCode = obj.getInt("errorno");
                    if (errorCode == 0) {
                        dispatchAfterCodeSent(email, code);
                    } else {
                        SensorTracker.reportRegisterResult("邮箱", false, obj.optString("errormsg"));
                        LoginErrorHandler errorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
                        if (errorHandler.handleErrorResponse(obj, email)) {
                            ToastUtils.show(PhoneRegisterActivitySDK.this, obj.getString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.show(PhoneRegisterActivitySDK.this, AppContextHolder.getString(R.string.x7_net_abnormity));
                }
            }
        });
    }

    /**
     * Phone counterpart of registerByEmail: checks the SMS code against areaCode, phone and
     * actionType, and on errorno 0 continues in dispatchAfterCodeSent with the bare number.
     */
    private void registerByPhone(final String phone, final String code) {
        SdkApiClient.getInstance().checkSmsCode(this, areaCode, phone, code, new RequestHelper(), actionType, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SensorTracker.reportRegisterResult("手机号", false, e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int errorCode = obj.getInt("errorno");
                    if (errorCode == 0) {
                        dispatchAfterCodeSent(phone, code);
                    } else {
                        SensorTracker.reportRegisterResult("手机号", false, obj.optString("errormsg"));
                        LoginErrorHandler errorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
                        if (errorHandler.handleErrorResponse(obj, phone)) {
                            ToastUtils.show(PhoneRegisterActivitySDK.this, obj.getString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.show(PhoneRegisterActivitySDK.this, AppContextHolder.getString(R.string.x7_net_abnormity));
                }
            }
        });
    }

    /**
     * Runs on the UI thread because it is called from HTTP callbacks. In the register flow it
     * builds the account string for submitRegistration; in the loginForCode flow it logs in with
     * the code; any other fromType does nothing.
     */
    private void dispatchAfterCodeSent(final String account, final String code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (FROM_REGISTER.equals(PhoneRegisterActivitySDK.this.fromType)) {
                    if (AppManager.getInstance().isSessionValid() && PhoneRegisterActivitySDK.this.registerType.equals(REGISTER_EMAIL)) {
                        PhoneRegisterActivitySDK.this.submitRegistration(account, code);
                    } else {
                        // Phone accounts get an area prefix: areaCode "86" and account
                        // "13800000000" become "86-13800000000", the same form onPostInit splits
                        // when it arrives as a preset phone.
                        PhoneRegisterActivitySDK.this.submitRegistration(PhoneRegisterActivitySDK.this.areaCode + "-" + account, code);
                    }
                } else if ("loginForCode".equals(PhoneRegisterActivitySDK.this.fromType)) {
                    PhoneRegisterActivitySDK.this.loginWithVerifyCode(account, code);
                }
            }
        });
    }

    /**
     * Enables or disables the phone input and its clear button on the main thread. Disabling also
     * calls startCountdown; enabling does not stop a countdown already running.
     */
    private void setInputsEnabled(final boolean enabled) {
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                phoneEdit.setEnabled(enabled);
                deletePhoneView.setEnabled(enabled);
                if (!enabled)
                    startCountdown();
            }
        });
    }

    /**
     * Starts the countdown on a new Timer, with the first tick after 1 s and then one every 1 s.
     * Any earlier timer is cancelled first. The task cancels the timer once the count reaches
     * zero, and onDestroy cancels it when the screen closes.
     */
    private void startCountdownTimer() {
        try {
            if (this.timer != null) {
                this.timer.cancel();
            }
            this.timer = new Timer();
            // The task is kept in countdownTask so it can cancel itself along with the timer at
            // zero.
            this.timer.schedule(this.countdownTask = new CountdownTask(), 1000L, 1000L);
        } catch (Exception e) {
            LogUtils.info("time出错");
            LogUtils.error(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Registers the account with the typed password and the checked code. The email test matches
     * dispatchAfterCodeSent and only picks the analytics label. On success it stores any
     * suspension_type, logs in through loginWithPassword and saves the login info; on failure a
     * password complexity prompt may appear, and confirming calls this method again, reading the
     * password field anew.
     */
    final void submitRegistration(final String account, final String code) {
        String password = this.passwordEdit.getText().toString();
        if (StrUtilsSDK.isExitEmptyParameter(password)) {
            ToastUtils.show(this, getString(R.string.x7_register_psd_hint));
            return;
        }
        boolean isEmail = AppManager.getInstance().isSessionValid() && this.registerType.equals(REGISTER_EMAIL);
        if (isEmail) {
            SensorTracker.reportClickRegister("邮箱", "邮箱注册页");
        } else {
            SensorTracker.reportClickRegister("手机号", "手机号注册页");
        }
        SdkApiClient.getInstance().registerByPhone(this, this.prefs, account, password, code, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SensorTracker.reportRegisterResult(isEmail ? "邮箱" : "手机号", false, e.toString());
                ToastUtils.show(PhoneRegisterActivitySDK.this, getString(R.string.x7_register_fail_hint));
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing errorno also reads as 0 here, so such a response is handled as a
                    // successful registration.
                    int errorCode = obj.optInt("errorno");
                    if (errorCode == 0) {
                        String suspension_type = obj.optString("suspension_type");
                        if (!StrUtilsSDK.isExitEmptyParameter(suspension_type)) {
                            ((X7BaseAct2SDK) PhoneRegisterActivitySDK.this).prefs.edit().putString("suspension_type", suspension_type).commit();
                        }
                        SensorTracker.reportSetPassword(true);
                        loginWithPassword(response, account, password);
                        savePresentLoginInfo(account);
                        SensorTracker.reportRegisterResult(isEmail ? "邮箱" : "手机号", true, "");
                    } else {
                        SensorTracker.reportRegisterResult(isEmail ? "邮箱" : "手机号", false, obj.optString("errormsg"));
                        LoginErrorHandler errorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
                        if (errorHandler.handlePasswordComplexity(obj, new PasswordComplexityListener() {
                            @Override
                            public void onEnsureClick() {
                                PhoneRegisterActivitySDK.this.submitRegistration(account, code);
                            }
                        })) {
                            ToastUtils.show(PhoneRegisterActivitySDK.this, obj.optString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error(LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Stores the current country name, area code and raw field text as the last login values. It
     * reads phoneEdit rather than the prefixed account, so a saved phone has no area prefix, and
     * in email mode the address is what gets stored.
     */
    final void savePresentLoginInfo(String phone) {
        this.prefs.edit().putString("present_login_phone_area_name", this.countryName).apply();
        this.prefs.edit().putString("present_login_phone_area_code", this.areaCode).apply();
        this.prefs.edit().putString("sp_user_login_phone", this.phoneEdit.getText().toString()).apply();
    }

    /**
     * Hands a successful registration response to the shared loginHelper on the UI thread,
     * creating the helper on first use.
     */
    final void loginWithPassword(final String response, final String account, final String password) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PhoneRegisterActivitySDK.this.loginHelper == null) {
                    PhoneRegisterActivitySDK.this.loginHelper = new LoginActivityHelper(PhoneRegisterActivitySDK.this);
                }
                PhoneRegisterActivitySDK.this.loginHelper.handleLoginResponse(response, account, password, "login_way_password");
            }
        });
    }

    /**
     * Reorders the code and password rows under the phone row: email puts the password row first,
     * phone puts the code row first. Other type strings leave the layout unchanged.
     */
    private void arrangeLayoutsByType(String accountType) {
        switch (accountType) {
            case EMAIL_TYPE:
                chainBelow(passwordLayout, verifyCodeLayout);
                break;
            case PHONE_TYPE:
                chainBelow(verifyCodeLayout, passwordLayout);
                break;
        }
    }

    /**
     * Chains topLayout below the phone row, bottomLayout below topLayout and the agreement row
     * below bottomLayout. addRule replaces each view's earlier BELOW anchor, so swapping the order
     * leaves one anchor per view.
     */
    private void chainBelow(LinearLayout topLayout, LinearLayout bottomLayout) {
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        topParams.addRule(RelativeLayout.BELOW, this.phoneRowLayout.getId());
        topLayout.setLayoutParams(topParams);

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomParams.addRule(RelativeLayout.BELOW, topLayout.getId());
        bottomLayout.setLayoutParams(bottomParams);

        RelativeLayout.LayoutParams agreementParams = (RelativeLayout.LayoutParams) agreementLayout.getLayoutParams();
        agreementParams.addRule(RelativeLayout.BELOW, bottomLayout.getId());
        agreementLayout.setLayoutParams(agreementParams);
    }

    /**
     * Email inputs align to the start edge, phone inputs to the end edge; other type strings
     * change nothing.
     */
    private void setInputGravityByType(String accountType) {
        switch (accountType) {
            case EMAIL_TYPE:
                phoneEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                codeEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                passwordEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case PHONE_TYPE:
                phoneEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                codeEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                passwordEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
        }
    }

    /**
     * Moves the get-code view inside the code row: to index 2 with a right margin for email, to
     * index 0 with a left margin for phone. Index 2 needs at least two other children left in the
     * row after the removal, or addView throws.
     */
    private void placeCountryCodeByType(String accountType) {
        LinearLayout.LayoutParams codeParams = (LinearLayout.LayoutParams) getCodeView.getLayoutParams();
        switch (accountType) {
            case EMAIL_TYPE:
                verifyCodeLayout.removeView(getCodeView);
                verifyCodeLayout.addView(getCodeView, 2);
                codeParams.setMargins(0, 0, AppContextHolder.dpToPx(DEFAULT_MARGIN_DP), 0);
                getCodeView.setLayoutParams(codeParams);
                break;
            case PHONE_TYPE:
                verifyCodeLayout.removeView(getCodeView);
                verifyCodeLayout.addView(getCodeView, 0);
                codeParams.setMargins(AppContextHolder.dpToPx(DEFAULT_MARGIN_DP), 0, 0, 0);
                getCodeView.setLayoutParams(codeParams);
                break;
        }
    }

    /**
     * Returns the guest completion layout only when registerType already holds "2" at the moment
     * this runs; otherwise the shared phone and email layout.
     */
    @Override
    @SuppressLint({"SetTextI18n"})
    public int getLayoutResId() {
        if (this.registerType.equals(REGISTER_GUEST)) {
            return R.layout.x7_activity_account_complete;
        }
        return R.layout.x7_activity_phone_register;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        // fromType decides the whole flow: FROM_REGISTER registers, "loginForCode" logs in with an
        // SMS code.
        fromType = getIntent().getStringExtra("from");
        String intentRegisterType = getIntent().getStringExtra("register_type");
        // The extra replaces the default only when IsKong reports it as not empty.
        if (!StrUtilsSDK.IsKong(intentRegisterType)) {
            registerType = intentRegisterType;
        }
        if (FROM_REGISTER.equals(fromType)) {
            if (REGISTER_GUEST.equals(registerType)) {
                actionType = "active_phone_reg_guest";
            } else {
                actionType = "phone_reg";
            }
            presetPhone = getIntent().getStringExtra("phone");
            try {
                if (!StrUtilsSDK.isExitEmptyParameter(presetPhone)) {
                    // A preset number switches to phone mode even when register_type asked for
                    // guest; actionType above has already been chosen by then.
                    registerType = REGISTER_PHONE;
                    if (presetPhone.contains("-")) {
                        // Only the first two pieces are used: "852-12345678" gives areaCode "852"
                        // and presetPhone "12345678". Without a dash areaCode stays as it was and
                        // initViews fills it from prefs.
                        String[] strings = presetPhone.split("-");
                        areaCode = strings[0];
                        presetPhone = strings[1];
                    }
                }
            } catch (Exception e) {
                LogUtils.error(e.toString());
            }
        } else if ("loginForCode".equals(fromType)) {
            actionType = "sdk_phone_code_login";
        }
        checkIpCountry();
        // Allows the first code request.
        canResend = true;
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBack = (TextView) findViewById(R.id.x7title_back);
        titleCenter = (TextView) findViewById(R.id.x7title_center);
        dividerView = findViewById(R.id.show_line_view);
        otherRegisterTypeLayout = findViewById(R.id.other_register_type_ll);
        userNameRegister = (TextView) findViewById(R.id.userName_register);
        switchRegisterView = (TextView) findViewById(R.id.phoneNumber_register);
        phoneEdit = (EditText) findViewById(R.id.ed_register_phone);
        codeEdit = (EditText) findViewById(R.id.ed_register_code);
        deletePhoneView = findViewById(R.id.iv_delete_phone);
        ImageView deleteVerify = (ImageView) findViewById(R.id.iv_delete_verify);
        nextButton = (Button) findViewById(R.id.btn_register_next);
        getCodeView = (TextView) findViewById(R.id.tv_register_get_verify_code);
        countryView = (TextView) findViewById(R.id.tv_phone_country);
        agreeCheckBox = (CheckBox) findViewById(R.id.ck_register);
        agreementView = (TextView) findViewById(R.id.tv_user_agreement);
        phoneRegisterLayout = findViewById(R.id.phone_register_rl);
        // The password hint from PasswordHintManager is set only while no guest upgrade is
        // running.
        if (!GuestUpgradeManager.getInstance().isUpgrading()) {
            ((TextView) findViewById(R.id.password_tip_tv)).setText(PasswordHintManager.getPasswordHint());
        }
        // scrollView is found only in landscape, and setClickListeners uses it under the same
        // check.
        if (this.isLandscape()) {
            scrollView = (ScrollView) findViewById(R.id.phone_register_scrollview);
        }
        LinearLayout agreementRow = findViewById(R.id.ll_agreement);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        ImageView deletePasswordIcon = findViewById(R.id.iv_delete_password);
        ClearButtonHelper.bindClearButton(passwordEdit, deletePasswordIcon);
        ClearButtonHelper.bindClearButton(phoneEdit, deletePhoneView);
        ClearButtonHelper.bindClearButton(codeEdit, deleteVerify);
        phoneRowLayout = findViewById(R.id.rl_phone_register_phone);
        verifyCodeLayout = findViewById(R.id.ll_verify_code);
        passwordLayout = findViewById(R.id.ll_set_password);
        agreementLayout = findViewById(R.id.ll_agreement);
        // Without a preset area code, prefs supply it, defaulting to "886" and the x7_tw_1 name; a
        // stored "0886" is rewritten to "886" with that name. With a preset code only "+ code" is
        // shown, since no country name came with it.
        if (StrUtilsSDK.isExitEmptyParameter(areaCode)) {
            areaCode = this.prefs.getString("area_code", "886");
            countryName = this.prefs.getString("country_name", getString(R.string.x7_tw_1));
            if ("0886".equals(areaCode)) {
                countryName = AppContextHolder.getString(R.string.x7_tw_1);
                areaCode = "886";
            }
            countryView.setText(countryName + "+ " + areaCode);
        } else {
            countryView.setText("+ " + areaCode);
        }
        // Mode order: guest first; then a missing session hides the other register types and keeps
        // the layout's default form without switching; then email or phone.
        if (registerType.equals(REGISTER_GUEST)) {
            switchToGuestMode();
        } else if (!AppManager.getInstance().isSessionValid()) {
            otherRegisterTypeLayout.setVisibility(View.GONE);
        } else if (registerType.equals(REGISTER_EMAIL)) {
            switchToEmailMode();
        } else if (registerType.equals(REGISTER_PHONE)) {
            switchToPhoneMode();
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void setClickListeners() {
        super.setClickListeners();
        titleBack.setOnClickListener(this);
        userNameRegister.setOnClickListener(this);
        switchRegisterView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        countryView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        phoneRegisterLayout.setOnClickListener(this);
        if (this.isLandscape()) {
            // Touching the landscape scroll area hides the keyboard; returning false lets the
            // ScrollView still scroll.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    KeyboardUtil.hideSoftInput(phoneEdit);
                    return false;
                }
            });
        }
        if (registerType.equals(REGISTER_GUEST)) {
            bindExistingLayout.setOnClickListener(this);
        }
        passwordEdit.setOnEditorActionListener(this);
        // Moving focus from password to phone or code clears needsScrollReset for one pass, so the
        // next layout pass with the keyboard judged closed does not scroll to the top.
        // focusedInput changes only on these transitions and on password focus.
        phoneEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && focusedInput == passwordEdit) {
                needsScrollReset = false;
                focusedInput = phoneEdit;
            }

        });
        codeEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && focusedInput == passwordEdit) {
                needsScrollReset = false;
                focusedInput = codeEdit;
            }
        });
        passwordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                focusedInput = passwordEdit;
            }
        });
        adjustScrollForKeyboard();
    }

    @Override
    public void onClick(View v) {
        if (GuestUpgradeManager.getInstance().isUpgrading() && (v == this.rootView)) {
            return;
        }
        super.onClick(v);
        // Submit checks run in order: code present; then for registration the agreement box, then
        // either an email address, or a phone, a password of at least 6 characters and, for
        // guests, a non-empty password. Example: ticked box, phone filled, code "1234", password
        // "abc12" stops at the length check.
        if (v == this.nextButton) {
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();

            if (StrUtilsSDK.isExitEmptyParameter(code)) {
                ToastUtils.show(this, getString(R.string.x7_empty_verify_code));
                return;
            }
            if (FROM_REGISTER.equals(fromType)) {
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.show(this, getString(R.string.x7_read_protocol));
                    return;
                }
                // Email only with a valid session; the literal "0" is REGISTER_EMAIL, and
                // "register" is sent as the purpose string.
                if (AppManager.getInstance().isSessionValid() && "0".equals(registerType)) {
                    if (StrUtilsSDK.isExitEmptyParameter(phone)) {
                        ToastUtils.show(this, getString(R.string.x7_right_email_hint));
                        return;
                    }
                    registerByEmail(phone, "register", code);
                } else {
                    if (StrUtilsSDK.isExitEmptyParameter(phone)) {
                        ToastUtils.show(this, getString(R.string.x7_empty_phone_hint));
                        return;
                    }
                    if (passwordEdit.getText().toString().length() < 6) {
                        ToastUtils.show(this, getString(R.string.x7_hint_of_password2));
                        return;
                    }
                    if (REGISTER_GUEST.equals(registerType)) {
                        String password = passwordEdit.getText().toString();
                        if (StrUtilsSDK.isExitEmptyParameter(password)) {
                            ToastUtils.show(this, getString(R.string.x7_psd_empty_hint));
                            return;
                        }
                        submitGuestBind(password, phone, code);
                    } else {
                        registerByPhone(phone, code);
                    }
                }
            } else {
                verifyPhoneCodeAndRegister(phone, code);
            }
        } else if (v == this.getCodeView) {
            // Ignored while the countdown runs.
            if (canResend) {
                String phone = phoneEdit.getText().toString();
                if (FROM_REGISTER.equals(fromType)) {
                    if (AppManager.getInstance().isSessionValid() && registerType.equals("0")) {
                        if (StrUtilsSDK.isExitEmptyParameter(phone)) {
                            ToastUtils.show(this, getString(R.string.x7_right_email_hint));
                            return;
                        }
                        sendEmailCode(phone, "register");
                    } else {
                        if (StrUtilsSDK.isExitEmptyParameter(phone)) {
                            ToastUtils.show(this, getString(R.string.x7_right_phone_hint));
                            return;
                        }
                        // Only area code "86" checks length: "1380000000" has 10 digits after
                        // trimming and is refused.
                        if ("86".equals(areaCode) && phone.trim().length() != 11) {
                            ToastUtils.show(this, getString(R.string.x7_right_phone_hint));
                            return;
                        }
                        requestPhoneCode(phone);
                    }
                } else if ("loginForCode".equals(fromType)) {
                    // Passes null as the code; verifyPhoneCodeAndRegister chooses from that
                    // argument between requesting a code and checking one.
                    verifyPhoneCodeAndRegister(phone, null);
                }
            }
        } else if (v == this.countryView) {
            SdkNavigator.getInstance().openCountryCodeForResult(this, this.countryRequestCode, null);
        } else if (v == this.agreementView) {
            this.openedAgreement = true;
            SdkNavigator.getInstance().openPhoneAgreement(this);
        } else if (v == this.titleBack) {
            // Back reports analytics for email and phone only; in guest mode it just closes.
            if (registerType.equals(REGISTER_EMAIL)) {
                SensorTracker.reportEnterLoginPage("返回", "邮箱注册页");
            } else if (registerType.equals(REGISTER_PHONE)) {
                SensorTracker.reportEnterLoginPage("返回", "手机号注册页");
            }
            this.finishActivity(this);
        } else if (v == this.userNameRegister) {
            if (registerType.equals(REGISTER_EMAIL)) {
                SensorTracker.reportEnterRegisterPage("用户名注册", "邮箱注册页");
            } else if (registerType.equals(REGISTER_PHONE)) {
                SensorTracker.reportEnterRegisterPage("用户名注册", "手机号注册页");
            }
            SdkNavigator.getInstance().openUsernameRegister(this);
            this.finishActivity(this);
        } else if (v == this.switchRegisterView) {
            // Toggles only between email and phone; in guest mode registerType matches neither, so
            // the tap does nothing.
            if (registerType.equals(REGISTER_EMAIL)) {
                SensorTracker.reportEnterRegisterPage("手机注册", "邮箱注册页");
                switchToPhoneMode();
            } else if (registerType.equals(REGISTER_PHONE)) {
                SensorTracker.reportEnterRegisterPage("邮箱注册", "手机号注册页");
                switchToEmailMode();
            }
        } else if (v == this.bindExistingLayout) {
            // Same steps as the confirm button in showPhoneRegisteredDialog.
            SensorTracker.reportEnterLoginPage("绑定已有账号", "手机号注册页");
            SdkNavigator.getInstance().openPhoneCodeLoginWithType(this, "guestLogin");
            isAccountBound = true;
            GuestUpgradeManager.getInstance().setLoginPending(true);
            this.finishActivity(this);
        } else if (v == phoneRegisterLayout) {
            // Tapping the empty form area hides the keyboard.
            KeyboardUtil.hideSoftInput(this.phoneEdit);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v == this.passwordEdit && actionId == EditorInfo.IME_ACTION_DONE) {
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            if (StrUtilsSDK.isExitEmptyParameter(code)) {
                ToastUtils.show(this, getString(R.string.x7_empty_verify_code));
                return true;
            }
            if (FROM_REGISTER.equals(fromType)) {
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.show(this, getString(R.string.x7_read_protocol));
                    return true;
                }
                if (AppManager.getInstance().isSessionValid() && "0".equals(registerType)) {
                    if (StrUtilsSDK.isExitEmptyParameter(phone)) {
                        ToastUtils.show(this, getString(R.string.x7_right_email_hint));
                        return true;
                    }
                    registerByEmail(phone, "register", code);
                } else {
                    if (StrUtilsSDK.isExitEmptyParameter(phone)) {
                        ToastUtils.show(this, getString(R.string.x7_empty_phone_hint));
                        return true;
                    }
                    if (passwordEdit.getText().toString().length() < 6) {
                        ToastUtils.show(this, getString(R.string.x7_hint_of_password2));
                        return true;
                    }
                    if (REGISTER_GUEST.equals(registerType)) {
                        String password = passwordEdit.getText().toString();
                        if (StrUtilsSDK.isExitEmptyParameter(password)) {
                            ToastUtils.show(this, getString(R.string.x7_psd_empty_hint));
                            return true;
                        }
                        submitGuestBind(password, phone, code);
                    } else {
                        registerByPhone(phone, code);
                    }
                }
            } else {
                verifyPhoneCodeAndRegister(phone, code);
            }
        }
        return true;
    }

    /**
     * Asks the server for the real-name status of UserSessionData's member mid and gid, then
     * finishes the screen. A non-zero errorno opens the guest real-name page first. A network
     * failure or unparseable response only logs and leaves the screen open.
     */
    public void checkRealNameAndFinish() {
        // This call goes through the SdkApiClient in the utils.http package, not the one imported
        // at the top.
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().checkRealName(AppManager.getInstance().getCurrentActivity(), new RequestHelper(), "1", "1", UserSessionData.userBaseInfo.member_data.mid, UserSessionData.userBaseInfo.gid, false, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.printException(e);
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("errorno") != 0) {
                        SdkNavigator.getInstance().openGuestRealNameAuth(PhoneRegisterActivitySDK.this);
                    }
                    PhoneRegisterActivitySDK.this.finishActivity(PhoneRegisterActivitySDK.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error(LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Email counterpart of requestPhoneCode: success starts the countdown, errors re-enable the
     * input and go to LoginErrorHandler. There is no errorno 5 branch here.
     */
    public void sendEmailCode(final String email, String phoneNum) {
        SdkApiClient.getInstance().sendEmailVerifyCode(this, new RequestHelper(), email, phoneNum, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(PhoneRegisterActivitySDK.this, getString(R.string.x7_get_verify_code_fail_hint));
                SensorTracker.reportVerificationCode(false, "邮箱注册", "网络请求失败");
                canResend = true;
                setInputsEnabled(true);
            }

            @Override
            public void onSuccess(Call call, String response) {
                // Reset before parsing for the same reason as in requestPhoneCode.
                canResend = true;
                try {
                    JSONObject obj = new JSONObject(response);
                    LogUtils.debug("获取验证码:" + obj.toString());
                    // A missing errorno reads as 0 and is handled as success.
                    int errorCode = obj.optInt("errorno");
                    if (errorCode == 0) {
                        setInputsEnabled(false);
                        SensorTracker.reportVerificationCode(true, "邮箱注册", "");
                        ToastUtils.show(PhoneRegisterActivitySDK.this, AppContextHolder.getString(R.string.x7_get_verify_code_succeed));
                    } else {
                        setInputsEnabled(true);
                        SensorTracker.reportVerificationCode(false, "邮箱注册", obj.optString("errormsg", ""));
                        LoginErrorHandler errorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
                        if (errorHandler.handleErrorResponse(obj, email)) {
                            ToastUtils.show(PhoneRegisterActivitySDK.this, obj.getString("errormsg"));
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.error(LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Starts the resend countdown only while canResend is true and then clears it, so repeated
     * calls cannot start a second timer. The label starts at x7_re_send followed by "(60)".
     */
    protected void startCountdown() {
        if (this.canResend) {
            this.countdownSeconds = 60;
            this.getCodeView.setText(getString(R.string.x7_re_send) + "(" + this.countdownSeconds + ")");
            this.canResend = false;
            startCountdownTimer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.countryRequestCode && data != null) {
            areaCode = data.getStringExtra("code");
            countryName = data.getStringExtra("name");
            countryView.setText(countryName + "+ " + areaCode);
        } else if (requestCode == UrlAndConstanUtils.rCSL()) {
            if (loginHelper != null) {
                loginHelper.sendLoginBroadcast();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.openedAgreement) {
            this.openedAgreement = false;
            SensorTracker.reportEnterRegisterPage("返回", "用户协议页");
        }
    }

    @Override
    protected void onFinishing() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (GuestUpgradeManager.getInstance().isUpgrading() && GuestUpgradeManager.getInstance().isUpgradeRequired() && !isAccountBound) {
            GuestUpgradeManager.getInstance().showUpgradeDialog(AppManager.getInstance().getCurrentActivity());
        }
    }

    @Override
    protected void onDefaultsApplied() {
        super.onDefaultsApplied();
        try {
            String savedAreaCode = this.prefs.getString("area_code", "886");
            countryView.setText(this.prefs.getString("country_name", getString(R.string.x7_tw_1)) + "+ " + savedAreaCode);
            areaCode = savedAreaCode;
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    @Override
    public void cancelLogin() {
        super.cancelLogin();
        if ("loginForCode".equals(fromType)) {
            SMLoginListener listener = AppManager.getInstance().getLoginListener();
            if (listener != null) {
                AppManager.getInstance().setLoginAreaChecked(true);
                listener.onLoginCancell(AppContextHolder.getString(R.string.x7_user_cancel_login));
                AppManager.getInstance().loginInProgress = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KeyboardUtil.hideSoftInput(this.phoneEdit);
        return super.onTouchEvent(event);
    }

    /**
     * Timer task for the resend countdown. Each tick moves to the UI thread, lowers
     * countdownSeconds and updates the label; at zero it restores the phone input, drops the count
     * from the label, cancels the timer and itself, and allows another request. From 60, the first
     * tick shows 59 and the sixtieth, about 60 s after start, ends it.
     */
    class CountdownTask extends TimerTask {
        CountdownTask() {
        }

        @Override
        public void run() {
            PhoneRegisterActivitySDK.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhoneRegisterActivitySDK.this.countdownSeconds = PhoneRegisterActivitySDK.this.countdownSeconds - 1;
                    PhoneRegisterActivitySDK.this.getCodeView.setText(PhoneRegisterActivitySDK.this.getString(R.string.x7_re_send) + "(" + PhoneRegisterActivitySDK.this.countdownSeconds + ")");
                    // Testing below 1 rather than equal to 0 also ends a count that has gone past
                    // zero.
                    if (PhoneRegisterActivitySDK.this.countdownSeconds < 1) {
                        PhoneRegisterActivitySDK.this.phoneEdit.setEnabled(true);
                        PhoneRegisterActivitySDK.this.deletePhoneView.setEnabled(true);
                        PhoneRegisterActivitySDK.this.getCodeView.setText(PhoneRegisterActivitySDK.this.getString(R.string.x7_re_send));
                        PhoneRegisterActivitySDK.this.timer.cancel();
                        PhoneRegisterActivitySDK.this.countdownTask.cancel();
                        PhoneRegisterActivitySDK.this.canResend = true;
                    }
                }
            });
        }
    }
}
