/*
 * Verifies a phone number or email address with a one-time code, then finishes one of several
 * account flows: finding the login or payment password, or binding, unbinding or rebinding a
 * phone. The flow is chosen by the intent's "from" extra. initViews reads that extra into
 * fromSource and actionType and sets up the form. The get-code tap runs requestVerifyCode, which
 * sends an SMS or email code and on success starts a 60-second resend countdown; the next tap or
 * the keyboard's done action checks the code, and on success goToNextStep routes by fromSource.
 * The flags canRequestCode and canSubmit are shared between the click handlers and the network
 * callbacks to block repeated requests, and the failure paths set them back to true.
 */
package com.weldania.smsdk.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.db.dao.UserDataDao;
import com.weldania.smsdk.myview.TransitionDialogSDK;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.ClearButtonHelper;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.LoginErrorHandler;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.sensor.SensorTracker;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码管理界面
 */
public class ForgetPasswordActivitySDK extends X7BaseAct2SDK implements TextView.OnEditorActionListener {

    private TextView backText, titleText;
    private TextView countryText;
    private EditText phoneEdit, verifyCodeEdit;
    private Button nextButton;
    private TextView getCodeText;
    /**
     * areaCode is sent with every phone request. phoneNumber is re-read from phoneEdit on each
     * send and submit, and in email mode it holds the email text.
     */
    private String areaCode, phoneNumber;
    private String countryName;
    private String fromSource; // 来源标志
    /**
     * Set in initViews to one of "findpass", "active_findpass2", "bind", "unbind", "pay_pwd" or
     * "sdk_change_bind_phone", and sent as the purpose with the SMS send and check calls. It stays
     * null for any other source.
     */
    private String actionType;

    /**
     * bindCode is filled from the "code" extra only for change_phone_binding and is passed to
     * mobileInTie.
     */
    private String bindCode, modifyPhone;
    private TextView unbindHintText, bindHintText;
    private LinearLayout verifyCodeLayout; // 验证码整体布局

    /**
     * Each countdown creates a new Timer and task pair; the pair is cancelled when the count
     * reaches zero and again in onDestroy.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left before a resend is allowed. It starts at 60 and is changed only on the UI
     * thread.
     */
    private int countdownSeconds;
    /**
     * False while a code request is in flight or the countdown runs; get-code taps are ignored in
     * that time.
     */
    private boolean canRequestCode = true;
    /**
     * Set false when a code check starts so that taps during the request do nothing; each callback
     * and validation failure sets it true again.
     */
    boolean canSubmit = true;
    private TextView switchText;

    private View dividerLine;
    private final int MODE_EMAIL = 0;
    private final int MODE_PHONE = 1;
    /**
     * mode starts at 0, which equals MODE_EMAIL. A find flow with a valid session and no
     * "dealFrom" extra therefore opens in email mode.
     */
    private int mode = 0;
    private String sendType = "1"; // 1表示手机，2表示邮箱
    /**
     * Holds the "hasLogin" extra in the findpsd flow and is forwarded unchanged to the reset
     * screen.
     */
    private String hasLoginFlag = "";

    static final private int COUNTDOWN_PERIOD_MS = 1000; // 定时间隔
    /**
     * Width in dp of the margin placed beside the get-code text by arrangeVerifyCodeView.
     */
    private static final int SPACING = 8;

    /**
     * Root layout that adjustForKeyboard scrolls so the inputs stay above the keyboard; tapping it
     * hides the keyboard.
     */
    private RelativeLayout scrollLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_act_forget_password;
    }

    /**
     * Picks the title from the "from" extra; sources other than these four keep the layout's
     * title. It writes to titleText, so it must run after initViews has looked that view up, which
     * is why initViews calls it last.
     */
    protected void initTitleFromIntent() {
        Intent state = getIntent();
        if (state != null) {
            fromSource = state.getStringExtra("from");
            if ("personCenter_phone".equals(fromSource) || "change_phone_binding".equals(fromSource))
                titleText.setText(AppUtils2.getString(R.string.x7_phone_binding));
            else if ("unbindphone".equals(fromSource))
                titleText.setText(AppUtils2.getString(R.string.x7_phone_unbind));
            else if ("pay".equals(fromSource))
                titleText.setText(AppUtils2.getString(R.string.x7_find_pay_psd));
            else if ("login".equals(fromSource))
                titleText.setText(AppUtils2.getString(R.string.x7_phone_bind));
        }
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        // initViews and onActivityResult also assign areaCode, and requests use whichever value
        // was assigned last.
        areaCode = "86";
    }

    @Override
    public void initViews() {
        // Looks up the views, then branches on fromSource to set actionType, the button text and
        // any prefilled field, and finally loads the saved area code and country.
        super.initViews();
        backText = (TextView) findViewById(R.id.x7title_back);
        titleText = (TextView) findViewById(R.id.x7title_center);
        nextButton = (Button) findViewById(R.id.btn_next_for_find_password);
        phoneEdit = (EditText) findViewById(R.id.ed_phone_number);
        verifyCodeLayout = (LinearLayout) findViewById(R.id.ll_verify_code);
        verifyCodeEdit = (EditText) findViewById(R.id.ed_verify_code);
        countryText = (TextView) findViewById(R.id.tv_phone_country);
        scrollLayout = (RelativeLayout) findViewById(R.id.forget_password_rl);

        // 清除手机号按钮
        ImageView clearPhoneBtn = (ImageView) findViewById(R.id.iv_delete_find_password_phone);
        ClearButtonHelper.bindClearButton(phoneEdit, clearPhoneBtn);
        ImageView clearCodeBtn = (ImageView) findViewById(R.id.iv_delete_verify);
        ClearButtonHelper.bindClearButton(verifyCodeEdit, clearCodeBtn);
        getCodeText = (TextView) findViewById(R.id.tv_get_verify_code);
        unbindHintText = (TextView) findViewById(R.id.tv_phone_unbuding_hint);
        bindHintText = (TextView) findViewById(R.id.tv_bind_phone_hint);
        dividerLine = findViewById(R.id.show_line_view);
        switchText = (TextView) findViewById(R.id.tv_find_password_by_phone);

        Intent intentChangePhone = getIntent();
        if (intentChangePhone != null) {
            fromSource = intentChangePhone.getStringExtra("from");
            if ("findpsd".equals(fromSource)) {
                actionType = "findpass";
                hasLoginFlag = intentChangePhone.getStringExtra("hasLogin");
                // A find started while logged in uses the "active_findpass2" purpose instead of
                // "findpass".
                if ("hasLogin".equals(hasLoginFlag))
                    actionType = "active_findpass2";
                // The mode switch runs only with a valid session; otherwise the form keeps its
                // layout defaults and mode stays at its start value.
                if (AppManager.getInstance().isSessionValid()) {
                    // 获取传递过来的找回方式
                    int targetMode = intentChangePhone.getIntExtra("dealFrom", -1);
                    // -1 means the extra is absent, so mode keeps its current value.
                    if (targetMode != -1) mode = targetMode;
                    switch (mode) {
                        case MODE_EMAIL:
                            switchToEmailMode();
                            break;
                        case MODE_PHONE:
                            switchToPhoneMode();
                            break;
                        default:
                    }
                }
            } else if ("personCenter_phone".equals(fromSource)) { // 手机绑定
                actionType = "bind";
                nextButton.setText(AppContextHolder.getString(R.string.x7_phone_bind)); // 按钮显示
            } else if ("unbindphone".equals(fromSource)) { // 手机解绑
                unbindHintText.setVisibility(View.VISIBLE);
                actionType = "unbind";
                // The current bound phone is prefilled and the field is locked, so the code goes
                // to that number. This reads UserSessionData.userBaseInfo.member_data directly, so
                // the session data must already be loaded.
                phoneEdit.setText(UserSessionData.userBaseInfo.member_data.phone);
                phoneEdit.setEnabled(false);
                clearPhoneBtn.setVisibility(View.GONE);
                nextButton.setText(AppContextHolder.getString(R.string.x7_sure_unbind)); // 按钮显示
            } else if ("pay".equals(fromSource)) { // 忘记支付密码
                actionType = "pay_pwd";
                phoneEdit.setText(UserSessionData.userBaseInfo.member_data.phone);

                if (AppManager.getInstance().isSessionValid()) {
                    // 获取传递过来的找回方式
                    int targetMode = intentChangePhone.getIntExtra("dealFrom", -1);
                    if (targetMode != -1) mode = targetMode;
                    switch (mode) {
                        case MODE_EMAIL:
                            switchToEmailMode();
                            break;
                        case MODE_PHONE:
                            switchToPhoneMode();
                            break;
                        default:
                    }
                }
            } else if ("login".equals(fromSource)) { // 手机绑定
                actionType = "bind";
                nextButton.setText(AppContextHolder.getString(R.string.x7_next)); // 按钮显示
                // In the login flow, the server's show_errormsg from the session explains why a
                // phone must be bound.
                bindHintText.setText(UserSessionData.userBaseInfo.show_errormsg);
                bindHintText.setVisibility(View.VISIBLE);
            } else if ("change_phone_binding".equals(fromSource)) {
                actionType = "sdk_change_bind_phone";
                bindCode = getIntent().getStringExtra("code");
            }
        }

        phoneNumber = phoneEdit.getText().toString().trim();
        // Saved values win over the defaults. For example, a saved "0886" becomes areaCode "886"
        // with the x7_tw_1 country name and is shown as "name+ 886".
        areaCode = prefs.getString("area_code", "886");
        countryName = prefs.getString("country_name", AppUtils2.getString(R.string.x7_tw_1));
        if ("0886".equals(areaCode)) {
            countryName = AppUtils2.getString(R.string.x7_tw_1);
            areaCode = "886";
        }

        countryText.setText(countryName + "+ " + areaCode);

        // 注册广播，收到广播时关闭本页面
        registerReloginReceiver();
        initTitleFromIntent();
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        nextButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        countryText.setOnClickListener(this);
        backText.setOnClickListener(this);
        switchText.setOnClickListener(this);
        verifyCodeEdit.setOnEditorActionListener(this); // 验证码输入框
        scrollLayout.setOnClickListener(this);

        // Installs the global layout listener once, together with the click listeners.
        adjustForKeyboard(); // 添加监听方法
    }

    /**
     * 监听软件盘是否弹起来，动态调整输入框布局防遮挡
     * Listener the keyboard up
     */
    private void adjustForKeyboard() {
        // The screen position of the tracked view is cached here. All zeros means it has not been
        // measured yet; it is measured the first time the keyboard is seen open and reused after
        // that.
        final int[] location = new int[2];

        scrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            //获取View可见区域的bottom
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            //对比 rootInvisibleHeight 并 scrollTo y
            int rootInvisibleHeight = DisplayUtil.getScreenHeight() - rect.bottom;
            //键盘弹起
            if (rootInvisibleHeight > 100) {
                if (location[0]==0 && location[1]==0) {
                    if (isLandscape()) {
                        // In landscape the phone field is tracked; in portrait the next button is
                        // tracked.
                        phoneEdit.getLocationOnScreen(location);
                    } else {
                        nextButton.getLocationOnScreen(location);
                    }
                }
                int scrollHeight;
                if (isLandscape()) { // 设备为横屏
                    // Landscape scrolls by the field's full screen y, which moves the field to the
                    // top of the view.
                    scrollHeight = location[1];
                } else { // 设备为竖屏
                    // Scrolls just enough to put the button's bottom edge at the top of the
                    // keyboard. For example, a top of 1500, a height of 120 and a visible bottom
                    // of 1300 give 320; zero or less means it is already visible and nothing
                    // scrolls.
                    scrollHeight = location[1]+nextButton.getHeight()-rect.bottom;
                }
                if (scrollHeight>0) scrollLayout.scrollTo(0, scrollHeight);
            } else {
                //键盘收起
                scrollLayout.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by identity against the fields set in initViews.
        if (v == getCodeText) { // 获取验证码/重新发送
            if (!canRequestCode) {
                return;
            }
            // The flag and the locked field are set before the request so that a second tap cannot
            // send again and the number cannot change mid-request; requestVerifyCode and its
            // callbacks restore them.
            canRequestCode = false;
            phoneEdit.setEnabled(false);
            requestVerifyCode();

        } else if (v == nextButton) { // 下一步
            String verifyCode = verifyCodeEdit.getText().toString().trim();
            phoneNumber = phoneEdit.getText().toString().trim();
            // The code is checked first. When isExitEmptyParameter rejects it, a toast is shown
            // and canSubmit is left as it was.
            if (StrUtilsSDK.isExitEmptyParameter(verifyCode + "")) {
                ToastUtils.show(this, AppUtils2.getString(R.string.x7_empty_verify_code));
                return;
            }
            if (!canSubmit) {
                return;
            } else {
                canSubmit = false;
            }
            if (AppManager.getInstance().isSessionValid()) {
                if ("findpsd".equals(fromSource) || "pay".equals(fromSource)) {
                    // findpsd sends findpass and pay sends findpaypass; requestVerifyCode and
                    // onEditorAction use the same mapping.
                    String codeType = "findpass";
                    if ("findpsd".equals(fromSource)) {
                        codeType = "findpass";
                    } else {
                        codeType = "findpaypass";
                    }
                    // The email check runs only with a valid session, a find source and
                    // MODE_EMAIL. The field then holds the email, which goes to
                    // checkEmailVerifyCode; every other case falls through to the SMS check below.
                    if (mode == MODE_EMAIL) {
                        if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                            ToastUtils.show(this, AppUtils2.getString(R.string.x7_right_email_hint));
                            canSubmit = true;
                            return;
                        }
                        requestEmailPasswordReset(phoneNumber, codeType, verifyCode);
                        return;
                    }
                }
            }

            if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                ToastUtils.show(this, AppUtils2.getString(R.string.x7_empty_phone_hint));
                canSubmit = true;
                return;
            }

            // Phone path: checkSmsCode with the current areaCode and actionType.
            submitVerifyCode(verifyCode, phoneNumber);
        } else if (v == countryText) {
            // Request code 1000 is the one onActivityResult matches.
            SdkNavigator.getInstance().openCountryCodeForResult(this, 1000, null);
        } else if (v == backText) {
            finishActivity(this);
        }else if (v == switchText) { // 切换手机和邮箱时需判断是否允许
            // The toggle is refused when the session marks the target channel with "-1". Missing
            // session data allows the switch.
            if (mode == MODE_EMAIL) {
                if ((UserSessionData.userBaseInfo != null) && (UserSessionData.userBaseInfo.member_data != null)) {
                    if ("-1".equals(UserSessionData.userBaseInfo.member_data.is_phone)) {
                        ToastUtils.show(this, AppUtils2.getString(R.string.x7_PasswordManageAct_findPasswordHint1));
                        return;
                    }
                }
                switchToPhoneMode();
            } else if (mode == MODE_PHONE) {
                if ((UserSessionData.userBaseInfo != null) && (UserSessionData.userBaseInfo.member_data != null)) {
                    if ("-1".equals(UserSessionData.userBaseInfo.member_data.is_email)) {
                        ToastUtils.show(this, AppUtils2.getString(R.string.x7_disagree_use_email));
                        return;
                    }
                }
                switchToEmailMode();
            }
        } else if (v == scrollLayout) //点击scroll区域 软键盘收起
            KeyboardUtil.hideSoftInput(phoneEdit);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Repeats the next-button path for the done action on the code field. It returns true for
        // every action, so the default editor handling is always consumed, even when nothing runs.
        if (v == verifyCodeEdit && actionId == EditorInfo.IME_ACTION_DONE) { // 下一步
            String verifyCode = verifyCodeEdit.getText().toString().trim();
            phoneNumber = phoneEdit.getText().toString().trim();
            if (StrUtilsSDK.isExitEmptyParameter(verifyCode + "")) {
                ToastUtils.show(this, AppUtils2.getString(R.string.x7_empty_verify_code));
                return true;
            }
            if (!canSubmit) {
                return true;
            } else {
                canSubmit = false;
            }
            if (AppManager.getInstance().isSessionValid()) {
                if ("findpsd".equals(fromSource) || "pay".equals(fromSource)) {
                    String codeType = "findpass";
                    if ("findpsd".equals(fromSource)) {
                        codeType = "findpass";
                    } else {
                        codeType = "findpaypass";
                    }
                    if (mode == MODE_EMAIL) {
                        if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                            ToastUtils.show(this, AppUtils2.getString(R.string.x7_right_email_hint));
                            canSubmit = true;
                            return true;
                        }
                        requestEmailPasswordReset(phoneNumber, codeType, verifyCode);
                        return true;
                    }
                }
            }

            if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                ToastUtils.show(this, AppUtils2.getString(R.string.x7_empty_phone_hint));
                canSubmit = true;
                return true;
            }

            submitVerifyCode(verifyCode, phoneNumber);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops later ticks from touching views after destroy. The receiver
        // is nulled so that it is unregistered only once.
        if (countdownTimer != null) countdownTimer.cancel();
        if (reloginReceiver != null) {
            AppUtils2.getContext().unregisterReceiver(reloginReceiver);
            reloginReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result with non-null data is applied, whatever the resultCode; "code" and "name"
        // come from the country picker and get the same "0886" normalization as initViews.
        if (requestCode == 1000 && null != data) {
            areaCode = data.getStringExtra("code");
            countryName = data.getStringExtra("name");
            if ("0886".equals(areaCode)) {
                countryName = AppUtils2.getString(R.string.x7_tw_1);
                areaCode = "886";
            }
            countryText.setText(countryName + "+ " + areaCode);
        }
    }

    /**
     * Checks an SMS code for areaCode and phone with the current actionType. An empty phone only
     * re-enables submit.
     */
    protected void submitVerifyCode(final String code, final String phone) {
        if (StrUtilsSDK.isExitEmptyParameter(phone)) {
            canSubmit = true;
            return;
        }

        // mobile_no holds the verification code; it is passed both as the code argument and to
        // goToNextStep.
        final String mobile_no = code;
        SdkApiClient.getInstance().checkSmsCode(this, areaCode, phone, mobile_no, new RequestHelper(), actionType, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(ForgetPasswordActivitySDK.this, AppContextHolder.getString(R.string.x7_net_abnormity));
                canSubmit = true;
            }

            @Override
            public void onSuccess(Call call, String string) {
                try {
                    JSONObject resp = new JSONObject(string);
                    // optInt yields 0 when "errorno" is missing, so a JSON reply without that key
                    // counts as success.
                    if (resp.optInt("errorno") == 0) {
                        // goToNextStep is posted to the main handler so that the UI work and
                        // activity starts it does run on the main thread.
                        AppUtils2.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                goToNextStep(mobile_no, phone);
                            }
                        });
                    } else {
                        canSubmit = true;
                        // The server message is shown only when LoginErrorHandler returns true.
                        if (new LoginErrorHandler(ForgetPasswordActivitySDK.this).handleErrorResponse(resp, null)) {
                            ToastUtils.show(ForgetPasswordActivitySDK.this, resp.getString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON is reported like a network failure, and
                    // submit is allowed again.
                    canSubmit = true;
                    ToastUtils.show(ForgetPasswordActivitySDK.this, AppContextHolder.getString(R.string.x7_net_abnormity));
                }
            }
        });
    }

    /**
     * Sends an email code for codeType ("findpass" or "findpaypass"). It mirrors sendSmsCode, with
     * analytics labels chosen by codeType.
     */
    public void requestEmailCode(final String email, final String codeType) {
        SdkApiClient.getInstance().sendEmailVerifyCode(this, new RequestHelper(), email, codeType, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                canRequestCode = true;

                if ("findpass".equals(codeType)) { // 埋点
                    SensorTracker.reportVerificationCode(false, "邮箱密码找回", "网络请求失败");
                } else if ("findpaypass".equals(codeType)) {
                    SensorTracker.reportVerificationCode(false, "邮箱支付密码找回", "网络请求失败");
                }
                setSendEnabled(true);
            }

            @Override
            public void onSuccess(Call call, String string) {
                try {
                    // The flag is set back to true before setSendEnabled(false) because
                    // startCountdown returns early while it is false. In the other order the
                    // 60-second countdown would never start.
                    canRequestCode = true;

                    JSONObject resp = new JSONObject(string);
                    // getInt throws when "errorno" is missing, which lands in the catch block;
                    // that block restores the flag and the field as a failure would.
                    if (resp.getInt("errorno") == 0) {
                        // Locks the field and, through the posted runnable, starts the 60-second
                        // countdown.
                        setSendEnabled(false);

                        if ("findpass".equals(codeType)) { // 埋点
                            SensorTracker.reportVerificationCode(true, "邮箱密码找回", "");
                        } else if ("findpaypass".equals(codeType)) {
                            SensorTracker.reportVerificationCode(true, "邮箱支付密码找回", "");
                        }
                        ToastUtils.show(ForgetPasswordActivitySDK.this, AppUtils2.getString(R.string.x7_get_verify_code_succeed));
                    } else {
                        setSendEnabled(true);

                        if ("findpass".equals(codeType)) { // 埋点
                            SensorTracker.reportVerificationCode(false, "邮箱密码找回", resp.optString("errormsg", ""));
                        } else if ("findpaypass".equals(codeType)) {
                            SensorTracker.reportVerificationCode(false, "邮箱支付密码找回", resp.optString("errormsg", ""));
                        }
                        ToastUtils.show(ForgetPasswordActivitySDK.this, resp.getString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.logError("手机注册页面　获取验证码出错");
                    canRequestCode = true;
                    setSendEnabled(true);
                    LogUtils.logTrace(LogUtils.stackTraceToString(e));
                }
            }
        });
    }

    /**
     * Binds phone to the account with areaCode and the verified code. On success it updates the
     * session's phone and is_phone and stores the returned jwt_string, or an empty string when the
     * key is absent, under "app_jwt_string".
     */
    protected void bindPhone(final String code, final String phone) {
        if (StrUtilsSDK.isExitEmptyParameter(phone, code)) {
            canSubmit = true;
            ToastUtils.show(this, AppContextHolder.getString(R.string.x7_phone_number_invalid));
            return;
        }

        SdkApiClient.getInstance().bindPhone(new RequestHelper(), this, areaCode, code, phone, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                canSubmit = true;
            }

            @Override
            public void onSuccess(Call call, String string) {
                canSubmit = true;
                try {
                    JSONObject resp = new JSONObject(string);

                    if (resp.getInt("errorno") == 0) {
                        ToastUtils.show(ForgetPasswordActivitySDK.this, AppContextHolder.getString(R.string.x7_bind_success));
                        UserSessionData.getUserBaseInfo().member_data.phone = phone;
                        UserSessionData.getUserBaseInfo().member_data.is_phone = "1";

                        prefs.edit().putString("app_jwt_string", resp.optString("jwt_string")).apply();

                        // The login flow stays on this screen after binding; every other source
                        // closes it.
                        if (!"login".equals(fromSource)) {
                            finishActivity(ForgetPasswordActivitySDK.this);
                        }
                    } else {
                        // Here the error handler is built with AppManager's current activity
                        // rather than this one.
                        if (new LoginErrorHandler(AppManager.getInstance().getCurrentActivity()).handleErrorResponse(resp, null)) {
                            ToastUtils.show(ForgetPasswordActivitySDK.this, resp.getString("errormsg"));
                        }
                        LogUtils.logError("绑定手机出错");
                    }
                } catch (Exception e) {
                    LogUtils.logError("绑定手机出错1");
                    LogUtils.logTrace(LogUtils.stackTraceToString(e));
                }
            }
        });
    }

    /**
     * The first tick fires after 1000 ms, then one every COUNTDOWN_PERIOD_MS; each tick hops to
     * the UI thread.
     */
    private void startCountdownTimer() {
        try {
            countdownTimer = new Timer();
            countdownTask = new CountdownTask();
            countdownTimer.schedule(countdownTask, 1000, COUNTDOWN_PERIOD_MS);
        } catch (Exception e) {
            LogUtils.logError("time出错");
            LogUtils.logTrace(LogUtils.stackTraceToString(e));
        }
    }

    /**
     * Starting from 60, the first tick shows 59 and the sixtieth reaches 0. That resets the label
     * and background, cancels both timer objects and allows a new request, about 60 s after the
     * send succeeded.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    getCodeText.setText(AppContextHolder.getString(R.string.x7_re_send) + "(" + countdownSeconds + ")");
                    if (countdownSeconds < 1) {

                        getCodeText.setBackgroundResource(R.drawable.x7_btn_auto_back);
                        getCodeText.setTextColor(Color.WHITE);
                        getCodeText.setText(AppContextHolder.getString(R.string.x7_re_send));

                        countdownTimer.cancel();
                        countdownTask.cancel();

                        canRequestCode = true;
                    }
                }
            });
        }
    }

    /**
     * Runs on the main handler, so it executes after the calling callback returns. Passing false
     * also starts the countdown, which is why callers set canRequestCode to true first.
     */
    private void setSendEnabled(final boolean enabled) {
        AppUtils2.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                phoneEdit.setEnabled(enabled);
                if (!enabled) {
                    startCountdown();
                }
            }
        });
    }

    protected void startCountdown() {
        // Returns at once unless canRequestCode is true, then sets it false for the whole
        // countdown.
        if (!canRequestCode) return;
        countdownSeconds = 60;
        getCodeText.setBackground(null);
        getCodeText.setTextColor(Color.GRAY);
        getCodeText.setText(AppContextHolder.getString(R.string.x7_re_send) + "(" + countdownSeconds + ")");
        canRequestCode = false;

        startCountdownTimer();
    }

    protected void goToNextStep(final String mobileCode, final String phone) {
        // Routes a verified code by fromSource. Bind, unbind and rebind act on this screen; pay
        // and the password flows open another screen and close this one.
        if ("personCenter_phone".equals(fromSource)) { // 个人中心手机绑定 - 确定
            bindPhone(mobileCode, phone);
        } else if ("unbindphone".equals(fromSource)) { // 解绑手机
            showUnbindDialog(mobileCode, phone);

        } else if ("pay".equals(fromSource)) { // 忘记支付密码
            // Passes the code and sendType ("1" phone, "2" email) to the payment-password screen.
            SdkNavigator.getInstance().openPayPasswordSettings(this, mobileCode, sendType);
            finishActivity(this);

        } else { // 其他需要跳转到重置登录密码界面
            Intent intent = new Intent(ForgetPasswordActivitySDK.this, ResetLoginPassWordActivitySDK.class);
            if ("findpsd".equals(fromSource)) { // 找回登录密码
                intent.putExtra("from", "findpsd");
                // In email mode phoneNumber holds the email and sendType is "2", so the reset
                // screen gets the email under "phonenum".
                intent.putExtra("phonenum", phoneNumber);
                intent.putExtra("mobilecode", mobileCode);
                intent.putExtra("type", sendType); // 1表示手机，2表示邮箱
                intent.putExtra("cityName", countryName); // 城市名
                intent.putExtra("areaCode", areaCode); // 区号
                intent.putExtra("hasLogin", hasLoginFlag); // 是否登录找回密码
            } else if ("phoneRegister".equals(fromSource)) { // 手机快速注册
                intent.putExtra("from", "phoneRegister");
                intent.putExtra("phonenum", phoneNumber);
                intent.putExtra("mobilecode", mobileCode);
            } else if ("modifypaypsd".equals(fromSource)) { // 修改支付密码
                intent.putExtra("from", "modifypay");
                intent.putExtra("phonenum", modifyPhone);
                intent.putExtra("mobilecode", mobileCode);
            } else if ("modifyloginpsd".equals(fromSource)) { // 修改登录密码
                intent.putExtra("from", "modifylogin");
                intent.putExtra("phonenum", modifyPhone);
                intent.putExtra("mobilecode", mobileCode);
            } else if ("login".equals(fromSource)) { // 登录时检测到需要绑定手机 - 确定
                bindPhone(mobileCode, phone);
                return;
            } else if ("change_phone_binding".equals(fromSource)) {
                submitChangePhoneBind(mobileCode, phone);
                return;
            }
            // A source matching no branch, including null, opens the reset screen with no extras.
            startActivity(intent);
            finishActivity(this);
        }
    }

    protected void showUnbindDialog(final String mobileCode, final String phone) {
        // The dialog cannot be cancelled, so only its two buttons close it. The title shows the
        // session username in red.
        final TransitionDialogSDK dialog = new TransitionDialogSDK(ForgetPasswordActivitySDK.this, R.style.X7WhiteDialog);
        final Dialog dialogRef = dialog;
        dialog.getTitile().setText(AppUtils2.getString(R.string.x7_remeber_user_name)
                + UserSessionData.getUserBaseInfo().member_data.username);
        dialog.getMessage().setText(AppUtils2.getString(R.string.x7_unbind_login_hint));
        dialog.getTitile().setTextColor(Color.parseColor("#FF0000"));
        dialog.getCancel().setText(AppUtils2.getString(R.string.x7_cancel));
        dialog.getEnsure().setText(AppUtils2.getString(R.string.x7_unbind));
        dialog.setCancelable(false);
        dialog.show();
        dialog.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRef.dismiss();
                // Cancelling allows the user to submit again; on confirm, canSubmit stays false
                // until the unbind request answers.
                canSubmit = true;
            }
        });
        dialog.ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogRef != null && dialogRef.isShowing())
                    dialogRef.dismiss();
                unbindPhone(mobileCode, phone);
            }
        });

    }

    private void unbindPhone(final String mobileCode, final String phone) {
        // Requires the member id, the phone and the code before calling the unbind API, which
        // takes only the code.
        String mid = UserSessionData.getUserBaseInfo().member_data.mid;
        if (StrUtilsSDK.isExitEmptyParameter(mid, phone, mobileCode)) {

            canSubmit = true;

            ToastUtils.show(this, AppContextHolder.getString(R.string.x7_phone_number_invalid));

            return;
        }

        SdkApiClient.getInstance().unbindPhone(new RequestHelper(), this, mobileCode, new HttpCallback() {

            @Override
            public void onSuccess(Call call, String string) {
                // Submit is re-enabled before parsing, so every reply, good or bad, allows a
                // retry.
                canSubmit = true;
                try {
                    JSONObject resp = new JSONObject(string);

                    if (resp.getInt("errorno") == 0) {
                        ToastUtils.show(ForgetPasswordActivitySDK.this, AppContextHolder.getString(R.string.x7_unbind_success));
                        UserSessionData.getUserBaseInfo().member_data.phone = "";
                        // "-1" is the value the switch toggle checks to refuse phone mode.
                        UserSessionData.getUserBaseInfo().member_data.is_phone = "-1";

                        // Uses the phone argument, so it still works after the session phone was
                        // cleared on the line above.
                        resavePasswordUnderUsername(phone);

                        finishActivity(ForgetPasswordActivitySDK.this);

                    } else {
                        ToastUtils.show(ForgetPasswordActivitySDK.this, resp.getString("errormsg"));
                        LogUtils.logError("解除手机绑定出错");
                    }

                } catch (JSONException e) {
                    LogUtils.logTrace("解除绑定手机出错");
                    LogUtils.logTrace(LogUtils.stackTraceToString(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                canSubmit = true;
            }
        });
    }

    /**
     * 解绑后，删除以手机号保存的账号记录，并以用户名重新保存
     *
     * @param phone phone
     */
    protected void resavePasswordUnderUsername(final String phone) {
        // The lookup key is the Base64 encoding, with DEFAULT flags, of the phone's bytes. It
        // returns without change when no password is stored under that key.
        if (StrUtilsSDK.isExitEmptyParameter(phone)) return;
        UserDataDao dao = new UserDataDao(this);
        String name = new String(Base64.encodeToString(phone.getBytes(), Base64.DEFAULT));
        String psd = dao.getPassword(name);
        if (StrUtilsSDK.isExitEmptyParameter(psd)) return;
        // 先删除绑定的手机号
        dao.deleteUser(name);

        // 下面就是把账号重新写进去
        String username = UserSessionData.getUserBaseInfo().member_data.username;
        String user_photo_url = UserSessionData.getUserBaseInfo().member_data.avatar; // 获取用户头像、存到数据库中
        if (StrUtilsSDK.isExitEmptyParameter(username)) return;
        dao.saveUserWithAvatar(username, psd, user_photo_url);
    }

    /**
     * Sends a verification code to whatever the field holds. Empty input restores canRequestCode
     * and re-enables the field; otherwise phone numbers go through sendSmsCode.
     */
    protected void requestVerifyCode() {
        // Refreshes phoneNumber from the field; sendSmsCode reads this field rather than taking an
        // argument.
        phoneNumber = phoneEdit.getText().toString().trim();

        if (AppManager.getInstance().isSessionValid()) {
            if ("findpsd".equals(fromSource) || "pay".equals(fromSource)) {
                String codeType = "findpass";
                if ("findpsd".equals(fromSource)) {
                    codeType = "findpass";
                } else {
                    codeType = "findpaypass";
                }
                // Email codes are sent only with a valid session, a find source and MODE_EMAIL;
                // all other cases go to the SMS path.
                if (mode == MODE_EMAIL) {
                    if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                        ToastUtils.show(this, AppUtils2.getString(R.string.x7_right_email_hint));
                        canRequestCode = true;
                        // setSendEnabled(true) unlocks the field that onClick locked before
                        // calling this method.
                        setSendEnabled(true);
                        return;
                    }
                    requestEmailCode(phoneNumber, codeType);
                    return;
                }
            }
        }

        if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
            ToastUtils.show(this, AppUtils2.getString(R.string.x7_empty_phone_hint));
            canRequestCode = true;
            setSendEnabled(true);
            return;
        }

        sendSmsCode();
    }

    /**
     * Prefills the session phone when there is one, sets sendType "1", shows the country picker
     * and divider, and right-aligns the inputs with get-code placed first.
     */
    private void switchToPhoneMode() {
        // 获取用户的手机号码
        if ((UserSessionData.userBaseInfo != null) && (UserSessionData.userBaseInfo.member_data != null)) {
            String phone = UserSessionData.userBaseInfo.member_data.phone;
            phoneEdit.setText(phone);
        }

        sendType = "1"; // 表示发送方式为手机

        mode = MODE_PHONE;
        dividerLine.setVisibility(View.VISIBLE);
        countryText.setVisibility(View.VISIBLE);
        switchText.setVisibility(View.VISIBLE);
        switchText.setText(AppUtils2.getString(R.string.x7_find_password_by_email));
        phoneEdit.setHint(AppUtils2.getString(R.string.x7_hint_of_input_phone));
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setEnabled(true);
        // 修改输入框的靠左靠右
        setInputGravity(mode);

        // 调整获取验证码布局位置
        arrangeVerifyCodeView(mode);
    }

    /**
     * Prefills the session email and sets sendType "2". The country picker is hidden because email
     * requests do not send areaCode.
     */
    private void switchToEmailMode() {
        // 获取用户邮箱
        if ((UserSessionData.userBaseInfo != null) && (UserSessionData.userBaseInfo.member_data != null)) {
            String email = UserSessionData.userBaseInfo.member_data.email;
            phoneEdit.setText(email);
        }

        sendType = "2"; // 表示发送方式为邮箱

        mode = MODE_EMAIL;
        dividerLine.setVisibility(View.GONE);
        countryText.setVisibility(View.GONE);
        switchText.setVisibility(View.VISIBLE);
        switchText.setText(AppUtils2.getString(R.string.x7_find_password_by_phone));
        phoneEdit.setHint(AppUtils2.getString(R.string.x7_enter_emai_address));
        phoneEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        phoneEdit.setEnabled(true);
        // 修改输入框的靠左靠右
        setInputGravity(mode);

        // 调整获取验证码布局位置
        arrangeVerifyCodeView(mode);
    }

    /**
     * Email mode aligns both inputs to the start; phone mode aligns them to the end.
     */
    private void setInputGravity(int targetMode) {
        switch (targetMode) {
            case MODE_EMAIL:
                phoneEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                verifyCodeEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case MODE_PHONE:
                phoneEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                verifyCodeEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
        }
    }

    /**
     * The existing layout params are fetched before the view is removed and set again with the new
     * margin. Index 2 requires verifyCodeLayout to keep at least two other children, or addView
     * throws.
     */
    private void arrangeVerifyCodeView(int targetMode) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeText.getLayoutParams();
        switch (targetMode) {
            case MODE_EMAIL: // 将获取验证码移到后面，设置右边距
                verifyCodeLayout.removeView(getCodeText);
                verifyCodeLayout.addView(getCodeText, 2);
                params.setMargins(0,0,AppContextHolder.dpToPx(SPACING),0);
                getCodeText.setLayoutParams(params); // 设置边距
                break;
            case MODE_PHONE: // 将获取验证码移到最前面，设置左边距
                verifyCodeLayout.removeView(getCodeText);
                verifyCodeLayout.addView(getCodeText,0);
                params.setMargins(AppContextHolder.dpToPx(SPACING),0,0,0);
                getCodeText.setLayoutParams(params);
                break;
            default:
        }

    }

    private void sendSmsCode() {
        // Sends to areaCode plus phoneNumber with actionType as the purpose. Analytics are
        // reported only for "findpass" and "pay_pwd".
        SdkApiClient.getInstance().sendSmsCode(this, areaCode, phoneNumber, new RequestHelper(), actionType, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                canRequestCode = true;

                if ("findpass".equals(actionType)) { // 埋点
                    SensorTracker.reportVerificationCode(false, "手机密码找回", "网络请求失败");
                } else if ("pay_pwd".equals(actionType)) {
                    SensorTracker.reportVerificationCode(false, "手机支付密码找回", "网络请求失败");
                }
                setSendEnabled(true);
            }

            @Override
            public void onSuccess(Call call, String string) {
                try {
                    // Same order as in requestEmailCode: canRequestCode must be true when the
                    // posted startCountdown runs, or the countdown is skipped.
                    canRequestCode = true;

                    JSONObject resp = new JSONObject(string);
                    if (resp.getInt("errorno") == 0) {
                        setSendEnabled(false);

                        if ("findpass".equals(actionType)) { // 埋点
                            SensorTracker.reportVerificationCode(true, "手机密码找回", "");
                        } else if ("pay_pwd".equals(actionType)) {
                            SensorTracker.reportVerificationCode(true, "手机支付密码找回", "");
                        }
                        ToastUtils.show(ForgetPasswordActivitySDK.this, AppUtils2.getString(R.string.x7_get_verify_code_succeed));
                    } else {
                        setSendEnabled(true);

                        if ("findpass".equals(actionType)) { // 埋点
                            SensorTracker.reportVerificationCode(false, "手机密码找回", resp.optString("errormsg", ""));
                        } else if ("pay_pwd".equals(actionType)) {
                            SensorTracker.reportVerificationCode(false, "手机支付密码找回", resp.optString("errormsg", ""));
                        }
                        ToastUtils.show(ForgetPasswordActivitySDK.this, resp.getString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.logError("手机注册页面　获取验证码出错");
                    canRequestCode = true;
                    setSendEnabled(true);
                    LogUtils.logTrace(LogUtils.stackTraceToString(e));
                }
            }
        });
    }

    /**
     * Checks an email code. On success goToNextStep gets the code and the email, posted to the
     * main handler.
     */
    private void requestEmailPasswordReset(String email, final String codeType, final String verifyCode) {
        SdkApiClient.getInstance().checkEmailVerifyCode(this, new RequestHelper(), email, codeType, verifyCode, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(ForgetPasswordActivitySDK.this, AppContextHolder.getString(R.string.x7_net_abnormity));
                canSubmit = true;
            }

            @Override
            public void onSuccess(Call call, String string) {
                try{
                    JSONObject resp = new JSONObject(string);

                    if (resp.optInt("errorno") == 0) {
                        AppUtils2.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                goToNextStep(verifyCode, email);
                            }
                        });
                        // Returns so that the success path does not re-enable submit; the screen
                        // is left by goToNextStep.
                        return;
                    }
                    canSubmit = true;
                    if (new LoginErrorHandler(ForgetPasswordActivitySDK.this).handleErrorResponse(resp, null)) {
                        ToastUtils.show(ForgetPasswordActivitySDK.this, resp.getString("errormsg"));
                    }
                }catch (Exception e) {
                    canSubmit = true;
                    ToastUtils.show(ForgetPasswordActivitySDK.this, AppContextHolder.getString(R.string.x7_net_abnormity));
                }
            }
        });
    }

    private ReloginReceiver reloginReceiver; // 接收广播时关闭本页面

    // 注册关闭本页面的广播
    private void registerReloginReceiver() {
        if (reloginReceiver == null) {
            reloginReceiver = new ReloginReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(UrlAndConstanUtils.x7sdkRLS());
        AppUtils2.getContext().registerReceiver(reloginReceiver, filter);
    }

    @Override
    protected void onFinishing() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KeyboardUtil.hideSoftInput(phoneEdit);
        return super.onTouchEvent(event);
    }

    /**
     * Keeps a reference to the enclosing activity and finishes it when a matching broadcast
     * arrives.
     */
    class ReloginReceiver extends BroadcastReceiver {

        final ForgetPasswordActivitySDK activity;

        ReloginReceiver() {
            activity = ForgetPasswordActivitySDK.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Compares against the same action that registerReloginReceiver put in the filter.
                if (UrlAndConstanUtils.x7sdkRLS().equals(action)) {
                    activity.finishActivity(activity);
                }
            }
        }
    }

    /**
     * Rebinds to a new phone using the bindCode from the intent, the new code and areaCode. On
     * success the session phone is set from phoneNumber, which equals phoneNum because both were
     * read from phoneEdit at submit.
     */
    private void submitChangePhoneBind(String mobileCode, String phoneNum) {
        SdkApiClient.getInstance().mobileInTie(this, areaCode, bindCode, mobileCode, phoneNum, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                canSubmit = true;
            }

            @Override
            public void onSuccess(Call call, String string) {
                canSubmit = true;
                try {
                    JSONObject resp = new JSONObject(string);
                    if (resp.getInt("errorno") == 0) {
                        ToastUtils.show(ForgetPasswordActivitySDK.this, AppUtils2.getString(R.string.x7_phone_change_bind_suceed));
                        UserSessionData.getUserBaseInfo().member_data.phone = phoneNumber;
                        UserSessionData.getUserBaseInfo().member_data.is_phone = "1";

                        prefs.edit().putString("app_jwt_string", resp.optString("jwt_string")).apply();
                        finishActivity(ForgetPasswordActivitySDK.this);
                    } else {
                        ToastUtils.show(ForgetPasswordActivitySDK.this, resp.getString("errormsg"));
                        LogUtils.logError("换绑手机出错");
                    }
                } catch (Exception e) {
                    LogUtils.logError("换绑手机出错1");
                    LogUtils.logTrace(LogUtils.stackTraceToString(e));
                }
            }
        });
    }
}
