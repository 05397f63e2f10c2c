/*
 * Runs a phone-number sign-in screen that checks an SMS code and then logs the number in, switches
 * it into a registration form with a password and an agreement box, or completes a guest account,
 * depending on the "from" and "loginType" intent extras. Sending a code, and submitting outside
 * registration mode, go through checkPhoneAndLogin, whose reply decides between registration and
 * login and between sending a code and checking one. A checked code flows through registerAccount
 * and dispatchAfterCheck to one of registerWithPassword, the phone register page,
 * completeGuestAccount or requestPhoneLogin. The fields isRegister, scene, areaCode and
 * canSendCode are shared by these network callbacks and decide views, request scene and resend
 * state. A Timer-driven countdown blocks resending for 60 seconds, and successful logins store
 * area and phone in prefs, which are read back to prefill the next visit.
 */
package com.weldania.smsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.abstrat.PasswordComplexityListener;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.app.SdkSession;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.UserBaseInfoBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.ClearButtonHelper;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.LoginActivityHelper;
import com.weldania.smsdk.utils.LoginErrorHandler;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.PasswordHintManager;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the editor listener so the keyboard Done action on the code and password fields
 * submits like the button. prefs, rootView and the onClick and lifecycle hooks it overrides come
 * from the base class.
 */
public class PhoneCodeLoginActivitySDK extends X7BaseAct2SDK implements TextView.OnEditorActionListener {
    /**
     * Request code passed to the country picker and matched in onActivityResult to take its
     * result.
     */
    private final int countryRequestCode = 1000;
    private Button switchAccountBtn;
    private EditText phoneEdit;
    private EditText codeEdit;
    private ImageView clearPhoneIv;
    private TextView getVerifyCodeTv;
    /**
     * Gate for the get-code tap and for beginResendCountdown. It is false while the countdown runs
     * and set back to true when the countdown reaches zero or a send reply arrives.
     */
    private boolean canSendCode;
    private CountdownTask countdownTask;
    /**
     * Seconds left, shown on the get-code text; set to 60 and decremented once per tick on the UI
     * thread.
     */
    private int countdown;
    /**
     * Only one Timer is kept: startCountdown cancels the previous one, and onDestroy cancels it so
     * ticks stop touching views.
     */
    private Timer timer;
    /**
     * "loginForCode" enables code sending and phone login; "register" sends a checked code on to
     * the phone register page.
     */
    private String fromPage;
    /**
     * "guestLogin" selects the guest layout, the guest scene and guest account completion instead
     * of phone login.
     */
    private String loginType;
    /**
     * Set when the screen is left through a finished login or the username login link, so
     * onDestroy does not reopen the register page for a pending guest login.
     */
    private boolean loginDone = false;
    /**
     * True means the next togglePasswordVisibility call reveals the text.
     */
    private boolean passwordHidden = true;

    private LinearLayout registerLayout;
    private TextView registerTipTv;
    private ImageView agreementIv;
    private TextView forgetPasswordTv;
    private TextView registerAccountTv;
    private TextView loginTv;
    /**
     * Agreement checkbox state, flipped on each tap of agreementIv; registration is refused while
     * it is false.
     */
    private boolean agreed;
    private EditText passwordEdit;
    private ImageView passwordEyeIv;
    /**
     * Registration mode. It becomes true when the number check returns errorno 1, and it switches
     * the views, the scene, the analytics labels and what submit does.
     */
    boolean isRegister;

    private TextView countryTv;
    /**
     * Current country code, from prefs at start and replaced by the picker result or
     * onDefaultsApplied; it is sent with every code and login request and saved after success.
     */
    private String areaCode;
    private String areaName;

    /**
     * These three flags are set when the user leaves for the agreement, privacy or forget-password
     * page, so onResume reports one return event for each and clears it.
     */
    private boolean openedUserAgreement;
    private boolean openedPrivacy;
    private boolean openedForgetPassword;
    private RelativeLayout rootLayout;
    private ScrollView scrollView;
    /**
     * When false, the next layout pass with the keyboard closed skips scrolling back to the top;
     * every layout pass sets it back to true.
     */
    private boolean scrollOnFocus = true;
    /**
     * Last field that gained focus; it is only used to detect focus moving away from the password
     * field.
     */
    private EditText focusedEdit;
    /**
     * Cached screen position of the view the keyboard must not cover; {0,0} means it has not been
     * measured yet.
     */
    private int[] location;

    private TextView versionTv;
    private LinearLayout usernameLoginLayout;
    private TextView backTv;
    private TextView titleTv;
    /**
     * Phone used to prefill the phone field.
     */
    private String savedPhone;
    private RelativeLayout contactServiceLayout;
    /**
     * Scene sent with sendSmsCode and checkSmsCode: "phone_reg" during registration, otherwise the
     * login scene for the loginType.
     */
    private String scene;

    /**
     * A layout pass whose visible frame ends more than 100 px above the screen height counts as an
     * open keyboard, and rootLayout is scrolled so the anchor stays in view. Portrait example:
     * screen height 2000, frame bottom 1200, button top 1150, button height 100 gives targetY =
     * 1150 + 100 - 1200 = 50, so the root scrolls up 50 px. With the button top at 1000, targetY
     * is negative and nothing scrolls. In landscape the root scrolls by the phone field's whole
     * screen y.
     */
    private void adjustForKeyboard() {
        // A fresh zero array makes the first keyboard appearance measure the anchor.
        location = new int[2];
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int burpSize = DisplayUtil.getScreenHeight() - r.bottom;
            if (burpSize > 100) {//屏幕高度差大于100，弹出了键盘
                // The anchor is measured only while the cache is zero, because measuring after a
                // scroll would read the shifted position.
                if (location[0] == 0 && location[1] == 0) {
                    if (isLandscape()) {
                        phoneEdit.getLocationOnScreen(location);
                    } else {
                        switchAccountBtn.getLocationOnScreen(location);
                    }

                }
                int targetY = isLandscape() ? location[1] : location[1] + switchAccountBtn.getHeight() - r.bottom;
                if (targetY > 0) {
                    rootLayout.scrollTo(0, targetY);
                }
            } else {
                // With the keyboard closed, the root returns to the top unless focus has just
                // moved off the password field.
                if (scrollOnFocus) {
                    rootLayout.scrollTo(0, 0);
                }
            }
            // Resetting here means only the one layout pass after such a focus change skips the
            // scroll back.
            scrollOnFocus = true;
        });
    }

    /**
     * The register tip is hidden in registration mode, and the register block shows only in that
     * mode without a valid session. The password, eye, clear, agreement and link views are then
     * looked up and wired again, so every mode change re-sets their listeners. It is reached only
     * when isRegister changes, which the errorno 1 switch never allows for guest login, so the
     * non-guest views it uses are present.
     */
    final void refreshLoginViews() {
        registerTipTv.setVisibility(isRegister ? View.GONE : View.VISIBLE);
        registerLayout.setVisibility((!(AppManager.getInstance().isSessionValid) && isRegister) ? View.VISIBLE : View.GONE);

        passwordEyeIv = findViewById(R.id.x7_userLogin_passwordEyeSwitch_iv);
        ImageView pwdDelete = findViewById(R.id.login_password_delete_iv);
        agreementIv = findViewById(R.id.user_agreement_iv);
        TextView userAgreementLink = findViewById(R.id.tv_user_agreement);
        TextView privateLink = findViewById(R.id.tv_private_policy_tv);
        ClearButtonHelper.bindClearButton(passwordEdit, pwdDelete);
        passwordEdit.setOnEditorActionListener(this);
        // The eye icon and the agreement box are handled in onClick by comparing the view against
        // these fields.
        passwordEyeIv.setOnClickListener(this);
        agreementIv.setOnClickListener(this);
        userAgreementLink.setOnClickListener(v -> {
            openedUserAgreement = true;
            SdkNavigator.getInstance().openPhoneAgreement(PhoneCodeLoginActivitySDK.this);
        });
        privateLink.setOnClickListener(v -> {
            openedPrivacy = true;
            SdkNavigator.getInstance().openPrivacyPolicy(this);
        });
        // This is cleared so adjustForKeyboard measures the anchor again for the new layout.
        location = new int[2];
    }

    /**
     * Each call swaps between plain and masked text and sets the matching eye icon.
     */
    private void togglePasswordVisibility() {
        if (passwordHidden) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEyeIv.setImageResource(R.drawable.x7_icon_eye_open_iv);
            passwordHidden = false;
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEyeIv.setImageResource(R.drawable.x7_icon_eye_close_iv);
            passwordHidden = true;
        }
    }

    /**
     * The phone and code must be non-empty. Registration also needs a password of at least 6
     * characters and an accepted agreement, then checks the code directly; login goes through the
     * server number check first.
     */
    private void submitLogin() {
        String phone = phoneEdit.getText().toString();
        if (StrUtilsSDK.isExitEmptyParameter(phone)) {
            ToastUtils.show(this, getString(R.string.x7_empty_phone_hint));
            return;
        }
        String code = codeEdit.getText().toString();
        if (StrUtilsSDK.isExitEmptyParameter(code)) {
            ToastUtils.show(this, getString(R.string.x7_empty_verify_code));
            return;
        }
        if (isRegister) {
            // Length is counted in chars, so a 5-character password stops here with the password
            // hint toast.
            if (passwordEdit.getText().toString().length() < 6) {
                ToastUtils.show(this, getString(R.string.x7_hint_of_password2));
                return;
            }

            if (!agreed) {
                ToastUtils.show(getString(R.string.x7_tip_check_agreement));
                return;
            }
            registerAccount(phone, code);
        } else {
            checkPhoneAndLogin(phone, code);
        }
    }

    /**
     * The server reply about the number picks the mode. A null code, from the get-code tap, means
     * only a code is sent. A non-empty code is checked.
     */
    private void checkPhoneAndLogin(String phone, String code) {
        SdkApiClient.getInstance().sendMobileLoginCode(this, areaCode, phone, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(PhoneCodeLoginActivitySDK.this, AppContextHolder.getString(R.string.x7_net_abnormity));
            }

            @Override
            public void onSuccess(Call call, String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // optInt returns 0 when errorno is missing, so a reply without it takes the
                    // login path.
                    int errorNo = obj.optInt("errorno");
                    // errorno 1 without a valid session, outside guest login, switches the number
                    // into registration. The
                    // register views are shown and a code is sent under scene "phone_reg", even
                    // when the user already typed a code.
                    if (errorNo == 1 && !AppManager.getInstance().isSessionValid && !"guestLogin".equals(loginType)) {
                        isRegister = true;
                        refreshLoginViews();
                        scene = "phone_reg";
                        sendVerifyCode(phone);
                    } else {
                        // Leaving registration mode restores the login scene for the loginType
                        // before the views are switched back.
                        if (isRegister) {
                            scene = "guestLogin".equals(loginType) ? "sdk_phone_code_login_guest" : "sdk_phone_code_login";
                            isRegister = false;
                            refreshLoginViews();
                        }
                        // 检测验证码是否存在，为空表示要发送验证码
                        if (StrUtilsSDK.isExitEmptyParameter(code)) {
                            sendVerifyCode(phone);
                        } else {
                            // registerAccount checks the code for login as well as for
                            // registration; dispatchAfterCheck then picks the step by mode.
                            registerAccount(phone, code);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error(LogUtils.getStackTrace(e));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An SMS is requested for areaCode and phone under the current scene. On errorno 0 the phone
     * field is disabled and the countdown starts; otherwise input is re-enabled. setInputEnabled
     * posts its view changes to the main handler, so it works from whatever thread the callback
     * runs on.
     */
    private void sendVerifyCode(String phone) {
        SdkApiClient.getInstance().sendSmsCode(this, areaCode, phone, new RequestHelper(), scene, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(PhoneCodeLoginActivitySDK.this, getString(R.string.x7_get_verify_code_fail_hint));
                SensorTracker.reportVerificationCode(false, isRegister ? "手机注册" : "验证码登录", "网络请求失败");
                // Network failure reopens the gate so the user can tap again.
                canSendCode = true;
                setInputEnabled(true);
            }

            @Override
            public void onSuccess(Call call, String json) {
                // canSendCode is set before setInputEnabled(false), because beginResendCountdown
                // starts the countdown only while it is true.
                canSendCode = true;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    LogUtils.debug("获取验证码:" + jsonObject.toString());
                    if (jsonObject.optInt("errorno") == 0) {
                        SensorTracker.reportVerificationCode(true, isRegister ? "手机注册" : "验证码登录", "");
                        setInputEnabled(false);
                        ToastUtils.show(PhoneCodeLoginActivitySDK.this, getString(R.string.x7_get_verify_code_succeed));
                    } else {
                        setInputEnabled(true);
                        SensorTracker.reportVerificationCode(false, isRegister ? "手机注册" : "验证码登录", jsonObject.optString("errormsg", ""));
                        LoginErrorHandler loginErrorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
                        // When handleErrorResponse returns false the method stops without the
                        // errormsg toast; true falls through to show it.
                        if (!loginErrorHandler.handleErrorResponse(jsonObject, phone)) {
                            return;
                        }
                        // getString throws when errormsg is missing; that JSONException is caught
                        // and logged only.
                        ToastUtils.show(PhoneCodeLoginActivitySDK.this, jsonObject.getString("errormsg"));
                    }
                } catch (JSONException e) {
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * checkSmsCode validates the code under the current scene. errorno 0 hands over to
     * dispatchAfterCheck. Other replies are reported to analytics by mode and passed to the error
     * handler. A network failure is only reported to analytics, with no toast.
     */
    private void registerAccount(final String phone, final String code) {
        if (isRegister) {
            SensorTracker.reportClickRegister("手机号", "验证码登录页");
        }
        SdkApiClient.getInstance().checkSmsCode(this, areaCode, phone, code, new RequestHelper(), scene, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isRegister) {
                    SensorTracker.reportRegisterResult("手机号", false, e.toString());
                } else {
                    SensorTracker.reportLoginResult("手机号", false, e.toString());
                }
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getInt throws when errorno is missing, and the catch then shows the network
                    // error toast.
                    if (json.getInt("errorno") == 0) {
                        dispatchAfterCheck(phone, code);
                    } else {
                        if (isRegister) {
                            SensorTracker.reportRegisterResult("手机号", false, json.optString("errormsg"));
                            SensorTracker.reportSetPassword(true);
                        } else {
                            SensorTracker.reportLoginResult("手机号", false, json.optString("errormsg"));
                        }
                        LoginErrorHandler loginErrorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
                        if (!loginErrorHandler.handleErrorResponse(json, phone)) {
                            return;
                        }
                        ToastUtils.show(PhoneCodeLoginActivitySDK.this, json.getString("errormsg"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(PhoneCodeLoginActivitySDK.this, AppContextHolder.getString(R.string.x7_net_abnormity));
                }
            }
        });
    }

    /**
     * Runs on the UI thread and picks the step after a good code check. Registration mode
     * registers with the password. Otherwise fromPage decides, and any other fromPage value, null
     * included, takes no step.
     */
    private void dispatchAfterCheck(String phone, String code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRegister) {
                    registerWithPassword(phone, code);
                } else {
                    if ("register".equals(fromPage)) {
                        // The phone is passed joined with the area code, so area "886" and phone
                        // "0912" give "886-0912".
                        SdkNavigator.getInstance().openPhoneRegister(PhoneCodeLoginActivitySDK.this, (areaCode + "-" + phone), code);

                    } else if ("loginForCode".equals(fromPage)) {
                        if ("guestLogin".equals(loginType)) {
                            completeGuestAccount();
                        } else {
                            requestPhoneLogin(phone, code);
                        }

                    }
                }
            }
        });
    }

    /**
     * The trimmed field values are read again here rather than taken from the checked call. On
     * errorno 0 the login is handled, guest mode is entered, area and phone are saved and the
     * pending flag is cleared. The screen closes only after the real-name check replies.
     */
    private void completeGuestAccount() {
        String phone = phoneEdit.getText().toString().trim();
        String verifyCode = codeEdit.getText().toString().trim();

        SdkApiClient.getInstance().completeGuestAccount(this, "", phone, verifyCode, "2", true, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logException(e);
            }

            @Override
            public void onSuccess(Call call, String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int status = json.getInt("errorno");
                    if (status == 0) {
                        AppManager.getInstance().setLoginAreaChecked(false);

                        LoginActivityHelper helper = new LoginActivityHelper(PhoneCodeLoginActivitySDK.this);
                        helper.handleLoginResponse(s, phone, "", "login_way_verify_code");

                        //进入访客模式
                        GuestUpgradeManager.getInstance().enterGuestMode(s);

                        // These are the three keys loadSavedPhoneAndArea reads back to prefill the
                        // next visit.
                        prefs.edit().putString("present_login_phone_area_name", areaName).apply();
                        prefs.edit().putString("present_login_phone_area_code", areaCode).apply();
                        prefs.edit().putString("sp_user_login_phone", phone).apply();

                        ToastUtils.show(PhoneCodeLoginActivitySDK.this, AppContextHolder.getString(R.string.x7_login_success_and_small_account_translated));
                        //关闭登录中状态（账号已经登录完成）
                        GuestUpgradeManager.getInstance().setLoginPending(false);
                        // Finishing is left to the real-name reply, which also marks loginDone.
                        checkRealNameAndFinish();

                    } else {
                        ToastUtils.show(PhoneCodeLoginActivitySDK.this, json.optString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
    }


    /**
     * Logs in with the checked code. Area and phone are saved before errorno is read, so a
     * rejected login still updates the stored values.
     */
    private void requestPhoneLogin(String phone, String code) {
        SdkApiClient.getInstance().mobileCodeLogin(this, areaCode, phone, code, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SensorTracker.reportLoginResult("手机号", false, e.toString());
            }

            @Override
            public void onSuccess(Call call, String s) {
                LoginActivityHelper helper = new LoginActivityHelper(PhoneCodeLoginActivitySDK.this);
                prefs.edit().putString("present_login_phone_area_name", areaName).apply();
                prefs.edit().putString("present_login_phone_area_code", areaCode).apply();
                prefs.edit().putString("sp_user_login_phone", phone).apply();
                try {
                    JSONObject json = new JSONObject(s);
                    int status = json.getInt("errorno");
                    if (status == 0) {  //手机登录
                        // LoginActivityHelper takes the raw reply, marked with
                        // "login_way_verify_code"; the password argument is empty for code logins.
                        helper.handleLoginResponse(s, phone, "", "login_way_verify_code");
                        SensorTracker.reportLoginResult("手机号", true, "");
                    } else {
                        SensorTracker.reportLoginResult("手机号", false, json.optString("errormsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置输入框的可编辑状态，禁用时开始倒计时
     *
     * @param enable true有效，false无效
     */
    private void setInputEnabled(boolean enable) {
        // View changes run on the main handler. Disabling also starts the resend countdown.
        // Enabling does not stop a countdown that is already running.
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                phoneEdit.setEnabled(enable);
                clearPhoneIv.setEnabled(enable);
                if (!enable) {
                    beginResendCountdown();
                }
            }
        });
    }

    /**
     * A cancelled Timer cannot be scheduled again, so a new one is made each time. The first tick
     * comes after 1 s and the next ones every 1 s. Failures are only logged.
     */
    private void startCountdown() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            countdownTask = new CountdownTask();
            timer.schedule(countdownTask, 1000L, 1000L);
        } catch (Exception e) {
            LogUtils.log("time出错");
            LogUtils.error(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Name "A" and code "886" show as "A+ 886".
     */
    private void showCountry(String areaName, String areaCode) {
        countryTv.setText(areaName + "+ " + areaCode);
    }

    /**
     * Reads the prefill phone and the area. When hasEmpty flags the stored login area, both name
     * and code are taken together from country_name and area_code, so values from different
     * sources are not mixed.
     */
    private void loadSavedPhoneAndArea() {
        // This overwrites any value initViews set, so the prefill always comes from
        // sp_user_login_phone.
        savedPhone = prefs.getString("sp_user_login_phone", "");

        areaName = prefs.getString("present_login_phone_area_name", areaName);
        areaCode = prefs.getString("present_login_phone_area_code", areaCode);
        if (ArrayUtils.hasEmpty(areaCode, areaName)) {
            areaName = prefs.getString("country_name", getString(R.string.x7_tw_1));
            areaCode = prefs.getString("area_code", "886");
        }
        // A stored "0886" is normalized to "886" together with its matching name.
        if ("0886".equals(areaCode)){
            areaName = AppContextHolder.getString(R.string.x7_tw_1);
            areaCode = "886";
        }

    }

    //注册账号
    final void registerWithPassword(String phone, String code) {
        // Registers the number with the password and the checked code, retried through the
        // complexity dialog with the same phone and code. Only an empty password is rejected here;
        // the 6-character minimum is enforced by the callers.
        final String password = passwordEdit.getText().toString();
        if (StringUtils.isAnyEmpty(new String[]{password})) {
            ToastUtils.show(this, getString(R.string.x7_register_psd_hint));
            return;
        }
        SdkApiClient.getInstance().registerByPhone(this, prefs, phone, password, code, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SensorTracker.reportRegisterResult("手机号", false, e.toString());
                ToastUtils.show(getString(R.string.x7_register_fail_hint));
            }

            @Override
            public void onSuccess(Call call, String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    int result = obj.optInt("errorno");
                    if (result == 0) {
                        // suspension_type is stored only when non-empty, so an earlier stored
                        // value stays otherwise.
                        String susType = obj.optString("suspension_type");
                        if (!StrUtilsSDK.isExitEmptyParameter(susType)) {
                            prefs.edit().putString("suspension_type", susType).apply();
                        }
                        // The screen leaves registration mode before the login is handled, so the
                        // views return to their login state.
                        isRegister = false;
                        refreshLoginViews();
                        // The registration reply doubles as the login result and is handed over
                        // with the phone and password.
                        loginWithPassword(json, phone, password);
                        saveLoginInfo();
                        SensorTracker.reportRegisterResult("手机号", true, "");
                        SensorTracker.reportSetPassword(true);
                    } else {
                        SensorTracker.reportRegisterResult("手机号", false, obj.optString("errormsg"));
                        LoginErrorHandler loginErrorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
                        // The listener retries registration with the same phone and code and reads
                        // the password field again, so a new password typed after the dialog is
                        // used. The errormsg toast shows only when the handler returns true.
                        if (loginErrorHandler.handlePasswordComplexity(obj, new PasswordComplexityListener() {
                            @Override
                            public void onEnsureClick() {
                                registerWithPassword(phone, code);
                            }
                        })) {
                            ToastUtils.show(obj.optString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Moves onto the UI thread and passes the reply to LoginActivityHelper marked as
     * "login_way_password".
     */
    final void loginWithPassword(String loginResult, String psdAccount, String registerPsd) {
        runOnUiThread(() -> {
            LoginActivityHelper helper = new LoginActivityHelper(PhoneCodeLoginActivitySDK.this);
            helper.handleLoginResponse(loginResult, psdAccount, registerPsd, "login_way_password");
        });
    }

    /**
     * The phone is read from the field at call time, not from the value that was sent.
     */
    final void saveLoginInfo() {
        prefs.edit().putString("present_login_phone_area_name", areaName).apply();
        prefs.edit().putString("present_login_phone_area_code", areaCode).apply();
        prefs.edit().putString("sp_user_login_phone", phoneEdit.getText().toString()).apply();
    }

    /**
     * The guest layout is used only for loginType "guestLogin"; initViews looks up the view IDs
     * that match this choice.
     */
    @Override
    public int getLayoutResId() {
        if ("guestLogin".equals(loginType)) {
            return R.layout.x7_activity_guest_auth_code_login;
        } else {
            return R.layout.x7_activity_auth_code_login;
        }
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        // The extras are read here, and the initial scene follows the loginType. Setting
        // canSendCode to true enables the first get-code tap.
        Intent intent = getIntent();
        fromPage = intent.getStringExtra("from");
        loginType = intent.getStringExtra("loginType");
        scene = "guestLogin".equals(loginType) ? "sdk_phone_code_login_guest" : "sdk_phone_code_login";
        checkIpCountry();
        canSendCode = true;
    }

    @Override
    public void initViews() {
        // The guest branch reads its own views and the guest prefill phone. The other branch wires
        // the login, register, forget-password and service views, so those fields stay null in
        // guest mode and later code checks loginType or null before using them.
        super.initViews();
        if ("guestLogin".equals(loginType)) {
            usernameLoginLayout = findViewById(R.id.ll_username_login);
            backTv = findViewById(R.id.x7title_back);
            titleTv = findViewById(R.id.x7title_center);
            titleTv.setText(getString(R.string.x7_phone_code_login));
            savedPhone = prefs.getString("guest_register_phone", "");
        } else {
            loginTv = findViewById(R.id.x7_userLogin);
            registerAccountTv = findViewById(R.id.x7_registerAccount);
            forgetPasswordTv = findViewById(R.id.x7_forgetPassword);
            registerLayout = findViewById(R.id.register_ll);
            registerTipTv = findViewById(R.id.register_tip_tv);

            //versionName
            versionTv = findViewById(R.id.tv_version_name);
            versionTv.setText(getString(R.string.x7_smsdk_version) + SdkSession.getInstance().resolveVersion());

            contactServiceLayout = findViewById(R.id.contact_custom_service_rl);
            View loginV = findViewById(R.id.x7_userLogin_view);
            View registerV = findViewById(R.id.x7_registerAccount_view);
            // The register, forget-password and login links and their views show only while the
            // session is valid.
            registerAccountTv.setVisibility((AppManager.getInstance().isSessionValid) ? View.VISIBLE : View.GONE);
            forgetPasswordTv.setVisibility((AppManager.getInstance().isSessionValid) ? View.VISIBLE : View.GONE);
            loginV.setVisibility((AppManager.getInstance().isSessionValid) ? View.VISIBLE : View.GONE);
            registerV.setVisibility((AppManager.getInstance().isSessionValid) ? View.VISIBLE : View.GONE);
        }
        phoneEdit = findViewById(R.id.ed_register_phone);
        codeEdit = findViewById(R.id.ed_register_code);
        passwordEdit = findViewById(R.id.et_login_password);

        clearPhoneIv = findViewById(R.id.iv_delete_phone);
        ImageView clearVerifyCodeIv = findViewById(R.id.iv_delete_verify);
        switchAccountBtn = findViewById(R.id.btn_switch_account);
        getVerifyCodeTv = findViewById(R.id.tv_register_get_verify_code);

        countryTv = findViewById(R.id.tv_phone_country);

        rootLayout = findViewById(R.id.phone_code_login_rl);
        if (isLandscape()) {
            // The scroll view is read only in landscape, and setClickListeners checks isLandscape
            // before using it.
            scrollView = findViewById(R.id.phone_code_login_scrollview);
        }
        ClearButtonHelper.bindClearButton(phoneEdit, clearPhoneIv);
        ClearButtonHelper.bindClearButton(codeEdit, clearVerifyCodeIv);

        // 添加密码提示（访客升级模式下不显示）
        if (!GuestUpgradeManager.getInstance().isUpgrading()) {
            TextView passwordTipTv = findViewById(R.id.password_tip_tv);
            passwordTipTv.setText(PasswordHintManager.getPasswordHint());
        }

        // This must run before showCountry, since it sets areaName, areaCode and savedPhone.
        loadSavedPhoneAndArea();
        if (!StrUtilsSDK.isExitEmptyParameter(savedPhone)) {
            phoneEdit.setText(savedPhone);
            // Posted so focus moves once the view is attached; with the phone already filled, the
            // cursor goes to the code field.
            codeEdit.post(new Runnable() {
                @Override
                public void run() {
                    codeEdit.requestFocus();
                }
            });
        }
        showCountry(areaName, areaCode);
        // 访客登录布局没有客服入口
        if (contactServiceLayout != null) {
            contactServiceLayout.setVisibility(CloudGameManager.isCloudGame() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setClickListeners() {
        // Most views share this activity as their listener and are told apart in onClick.
        super.setClickListeners();
        switchAccountBtn.setOnClickListener(this);
        getVerifyCodeTv.setOnClickListener(this);
        countryTv.setOnClickListener(this);
        if ("guestLogin".equals(loginType)) {
            backTv.setOnClickListener(this);
            usernameLoginLayout.setOnClickListener(this);
        } else {
            loginTv.setOnClickListener(this);
            registerAccountTv.setOnClickListener(this);
            forgetPasswordTv.setOnClickListener(this);
            contactServiceLayout.setOnClickListener(this);
        }
        codeEdit.setOnEditorActionListener(this);
        rootLayout.setOnClickListener(this);
        if (isLandscape()) {
            // In landscape, touching the scroll view hides the keyboard; returning false lets the
            // scroll still happen.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    KeyboardUtil.hideSoftInput(phoneEdit);
                    return false;
                }
            });
        }
        // Focus moving from the password field to the phone or code field sets scrollOnFocus to
        // false, so the next closed-keyboard layout pass does not jump back to the top.
        phoneEdit.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus && focusedEdit == passwordEdit) {
                scrollOnFocus = false;
                focusedEdit = phoneEdit;
            }
        });
        codeEdit.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus && focusedEdit == passwordEdit) {
                scrollOnFocus = false;
                focusedEdit = codeEdit;
            }
        });
        passwordEdit.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                focusedEdit = passwordEdit;
            }
        });

        // Called last, after rootLayout and the anchor views have been found.
        adjustForKeyboard();
    }

    @Override
    public void onClick(View v) {
        // During a guest upgrade, taps on the base rootView are dropped before the base class
        // handles them.
        if (GuestUpgradeManager.getInstance().isUpgrading() && v == super.rootView) {
            return;
        }

        super.onClick(v);
        if (v == switchAccountBtn) {
            submitLogin();
        } else if (v == getVerifyCodeTv) {
            // Taps during the countdown do nothing, and codes are sent only when fromPage is
            // "loginForCode".
            if (canSendCode) {
                String phone = phoneEdit.getText().toString();
                if (StrUtilsSDK.isExitEmptyParameter(phone)) {
                    // 手机号码为空
                    ToastUtils.show(this, getString(R.string.x7_right_phone_hint));
                } else {
                    if ("loginForCode".equals(fromPage)) {
                        // The null code makes checkPhoneAndLogin only send a code after the number
                        // check.
                        checkPhoneAndLogin(phone, null);
                    }
                }
            }

        } else if (v == countryTv) {
            // The chosen country comes back in onActivityResult under countryRequestCode.
            SdkNavigator.getInstance().openCountryCodeForResult(this, countryRequestCode, null);
        } else if (v == loginTv) {         //进入账号登录页
            SensorTracker.reportEnterLoginPage("密码登录", "验证码登录页");
            SdkNavigator.getInstance().openLogin(this);
            finishActivity(this);
        } else if (v == registerAccountTv) {   //进入账号注册页
            SensorTracker.reportEnterRegisterPage("注册账号", "验证码登录页");
            SdkNavigator.getInstance().openPhoneRegister(this, PhoneRegisterActivitySDK.FROM_REGISTER, null);
        } else if (v == forgetPasswordTv) {    //进入忘记密码页
            openedForgetPassword = true;
            SdkNavigator.getInstance().openForgetPasswordFromLogin(this, "", -1);
        } else if (v == backTv) {
            finishActivity(this);
        } else if (v == usernameLoginLayout) {
            SensorTracker.reportEnterLoginPage("密码登录", "验证码登录页");
            SdkNavigator.getInstance().openLoginWithType(this, "guestLogin");
            // loginDone is set so onDestroy does not redirect to the register page.
            loginDone = true;
            finishActivity(this);
        } else if (v == rootLayout) {
            KeyboardUtil.hideSoftInput(phoneEdit);
        } else if (v == passwordEyeIv) {
            togglePasswordVisibility();
        } else if (v == agreementIv) {  // 同意用户协议或者取消
            // The icon is picked from the old value before it is flipped: an unchecked box turns
            // into the check mark.
            agreementIv.setImageResource(agreed ? R.drawable.x7_unselected_box : R.drawable.x7_icon_selected_mark);
            agreed = !agreed;
        } else if (v == contactServiceLayout) {
            MarketJumpHelper.getInstance().openServiceUrl(this, "5");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the code field goes through checkPhoneAndLogin, not through submitLogin's
        // registration checks.
        if (v == codeEdit && actionId == EditorInfo.IME_ACTION_DONE) {
            String phone = phoneEdit.getText().toString();
            if (StrUtilsSDK.isExitEmptyParameter(phone)) {
                ToastUtils.show(this, getString(R.string.x7_empty_phone_hint));
                return true;
            }

            String code = codeEdit.getText().toString();
            if (StrUtilsSDK.isExitEmptyParameter(code)) {
                ToastUtils.show(this, getString(R.string.x7_empty_verify_code));
                return true;
            }
            checkPhoneAndLogin(phone, code);
        }
        // 6 is EditorInfo.IME_ACTION_DONE. In registration mode Done on the password field repeats
        // submitLogin's checks, but it tests the code before the phone.
        if (v == passwordEdit && isRegister && actionId == 6) {
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();

            if (StrUtilsSDK.isExitEmptyParameter(code)) {
                ToastUtils.show(getString(R.string.x7_empty_verify_code));
                return true;
            }
            if (StrUtilsSDK.isExitEmptyParameter(phone)) {
                ToastUtils.show(getString(R.string.x7_empty_phone_hint));
                return true;
            }
            if (passwordEdit.getText().toString().length() < 6) {
                ToastUtils.show(getString(R.string.x7_hint_of_password2));
                return true;
            }

            if (!agreed) {
                ToastUtils.show(getString(R.string.x7_tip_check_agreement));
                return true;
            }
            registerAccount(phone, code);
        }
        // Every action is reported as consumed, so the framework's default handling of the action
        // is skipped.
        return true;
    }

    /**
     * Uses the SdkApiClient in the utils.http package with mid and gid from
     * UserSessionData.userBaseInfo, which must be filled when this runs. A non-zero errorno also
     * shows the upgrade dialog, and the screen finishes in both cases. A network failure is only
     * logged and leaves the screen open.
     */
    public void checkRealNameAndFinish() {
        com.weldania.smsdk.utils.http.SdkApiClient api = com.weldania.smsdk.utils.http.SdkApiClient.getInstance();
        Activity activity = AppManager.getInstance().getCurrentActivity();
        RequestHelper requestHelper = new RequestHelper();
        UserBaseInfoBean userInfo = UserSessionData.userBaseInfo;
        api.checkRealName(activity, requestHelper, "1", "1", userInfo.member_data.mid, userInfo.gid, false,
                new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.logException(e);
                    }

                    @Override
                    public void onSuccess(Call call, String json) {
                        try {
                            JSONObject jObject = new JSONObject(json);
                            int errorNo = jObject.getInt("errorno");
                            if (errorNo != 0) {
                                GuestUpgradeManager.getInstance().showUpgradeDialog(PhoneCodeLoginActivitySDK.this);
                            }
                            loginDone = true;
                            finishActivity(PhoneCodeLoginActivitySDK.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.error(LogUtils.getStackTrace(e));
                        }
                    }
                });
    }

    /**
     * Timer ticks run on the timer thread and are forwarded to the UI thread. Starting from 60,
     * the sixtieth tick brings countdown to 0. That restores the views, shows the plain resend
     * text, cancels the timer and task, and reopens the gate.
     */
    class CountdownTask extends TimerTask {
        final PhoneCodeLoginActivitySDK activity;

        {
            // The outer activity is captured once, when the task is created.
            this.activity = PhoneCodeLoginActivitySDK.this;
        }
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.countdown--;
                    activity.getVerifyCodeTv.setText(getString(R.string.x7_re_send) + "(" + activity.countdown + ")");
                    if (activity.countdown < 1) {
                        activity.phoneEdit.setEnabled(true);
                        activity.clearPhoneIv.setEnabled(true);
                        activity.getVerifyCodeTv.setBackgroundResource(R.drawable.x7_btn_auto_back);
                        activity.getVerifyCodeTv.setTextColor(Color.WHITE);
                        activity.getVerifyCodeTv.setText(getString(R.string.x7_re_send));
                        activity.timer.cancel();
                        activity.countdownTask.cancel();
                        activity.canSendCode = true;
                    }
                }
            });
        }
    }

    /**
     * Does nothing while a countdown is running. Otherwise it shows 60 in grey with no background,
     * then closes the gate before the timer starts.
     */
    protected void beginResendCountdown() {
        if (!canSendCode) {
            return;
        }
        // 开启倒计时
        countdown = 60;
        getVerifyCodeTv.setBackground(null);
        getVerifyCodeTv.setTextColor(Color.GRAY);
        getVerifyCodeTv.setText(getString(R.string.x7_re_send) + "(" + countdown + ")");

        canSendCode = false;
        startCountdown();
        return;
    }

    @Override
    protected void onResume() {
        // Each flag set when the user left for a linked page produces one "返回" report and is
        // cleared, so returning twice reports once.
        super.onResume();

        if (openedUserAgreement) {
            openedUserAgreement = false;
            SensorTracker.reportEnterLoginPage("返回", "用户协议页");
        }
        if (openedPrivacy) {
            openedPrivacy = false;
            SensorTracker.reportEnterLoginPage("返回", "隐私政策页");
        }
        if (openedForgetPassword) {
            openedForgetPassword = false;
            SensorTracker.reportEnterLoginPage("返回", "找回密码页");
        }
    }

    @Override
    protected void onFinishing() {
    }

    @Override
    protected void onDestroy() {
        // Leaving while a guest login is pending and unfinished opens the register page.
        if (GuestUpgradeManager.getInstance().isLoginPending() && !loginDone) {
            GuestUpgradeManager.getInstance().openRegisterPage(this);
            loginDone = false;
        }
        // Cancelling the timer stops ticks from reaching the views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results without data, such as a cancelled picker, keep the current area.
            if (requestCode == countryRequestCode && data != null) {
                areaCode = data.getStringExtra("code");
                areaName = data.getStringExtra("name");
                showCountry(areaName, areaCode);
            }
        }

        @Override
        protected void onDefaultsApplied() {
            super.onDefaultsApplied();
            try {
                // The area code from area_code replaces the one chosen in loadSavedPhoneAndArea. The
                // shown name is read straight from prefs and is not stored in areaName.
                areaCode = prefs.getString("area_code", "886");
                showCountry(prefs.getString("country_name", getString(R.string.x7_tw_1)), areaCode);
            } catch (Exception e) {
                LogUtils.error(e.toString());
            }
        }

        @Override
        public void cancelLogin() {
            super.cancelLogin();
            //取消登录
            if ("loginForCode".equals(fromPage)) {
                SMLoginListener loginListener = AppManager.getInstance().getLoginListener();
                if (loginListener != null) {
                    AppManager.getInstance().setLoginAreaChecked(true);
                    loginListener.onLoginCancell(AppContextHolder.getString(R.string.x7_user_cancel_login));
                    AppManager.getInstance().loginInProgress = false;
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A touch that no child view handles hides the keyboard first.
            KeyboardUtil.hideSoftInput(phoneEdit);
            return super.onTouchEvent(event);
        }
    }
