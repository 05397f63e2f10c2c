/*
 * Screen where a user creates an account with a username and password or, when opened with from
 * set to "faceBookLogin", only sets a password while the username row is hidden. The register
 * button and the password field's Done key run the same gate: agreement checkbox, username
 * pattern, password length, then a canSubmit flag that holds back a second request until a network
 * callback clears it. register sends the credentials through SdkApiClient. A zero errorno hands
 * the raw response to LoginActivityHelper on the UI thread for automatic login; other codes go
 * through LoginErrorHandler, which may send the same request again after the user confirms. A
 * global layout listener scrolls the outer layout so the register button or username row stays
 * above the soft keyboard.
 */
package com.weldania.smsdk.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.abstrat.PasswordComplexityListener;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.facebook.FacebookInfoBean;
import com.weldania.smsdk.db.dao.UserDataDao;
import com.weldania.smsdk.myview.X7LandOrientateDialog;
import com.weldania.smsdk.myview.X7PortOrientateDialog;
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
import com.weldania.base.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Implementing the editor-action listener lets the password field's Done key submit without a tap
 * on the register button.
 */
public class UsernameRegisterActivitySDK extends X7BaseAct2SDK implements TextView.OnEditorActionListener {

    private EditText usernameEdit;
    private EditText passwordEdit;
    private CheckBox agreeCheckBox;
    private TextView agreementView;
    private TextView phoneRegisterView;
    private TextView emailRegisterView;
    private TextView backView;
    private Button registerButton;
    private UserDataDao userDao;
    /**
     * Starts true. It is set false when a request is sent and back to true in both network
     * callbacks, so a double tap or a repeated Done during a request sends only one request.
     */
    boolean canSubmit = true;

    private String username;
    private String password;

    private RelativeLayout outsideLayout;
    private LinearLayout usernameLayout;
    /**
     * String.matches needs the whole string to match, so "abc" fails (only 3 characters), "Abcd"
     * fails (uppercase start), and "a_12" passes.
     */
    private static final String USERNAME_REGEX = "^[a-z]{1}([a-z_0-9]){3,15}";// 小写字母开头，4-16位，允许小写字母、数字、下划线
    private LoginActivityHelper loginHelper;
    private SMLoginListener loginListener;
    private String savedText;
    private X7PortOrientateDialog portDialog;
    private X7LandOrientateDialog landDialog;
    // 从facebook注册过来
    private FacebookInfoBean facebookInfo;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_register_username_sdk;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        // 获取页面来源，如果是facebook注册过来的不显示用户名输入框
        Intent intent = getIntent();
        // initViews compares fromSource with the same literal to hide the username row; the
        // Facebook payload is read only when the source matches.
        fromSource = intent.getStringExtra("from");
        if ("faceBookLogin".equals(fromSource)) {
            facebookInfo = (FacebookInfoBean) intent.getSerializableExtra("facebookInfo");
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        outsideLayout = findViewById(R.id.rl_outside);
        backView = findViewById(R.id.x7title_back);
        phoneRegisterView = findViewById(R.id.phoneNumber_register);
        registerButton = findViewById(R.id.btn_user_register);
        agreementView = findViewById(R.id.tv_user_agreement);
        usernameEdit = findViewById(R.id.ed_user_register_name);
        passwordEdit = findViewById(R.id.ed_user_register_password);
        agreeCheckBox = findViewById(R.id.ck_register);
        TextView tvPwdTip = findViewById(R.id.password_tip_tv);
        // The hint text comes from PasswordHintManager and is shown under the password field.
        String pwdHint = PasswordHintManager.getPasswordHint();
        tvPwdTip.setText(pwdHint);

        loginListener = AppManager.getInstance().getLoginListener();
        // 清除输入按钮
        ImageView clearUsernameBtn = findViewById(R.id.iv_delete_register_name);
        ImageView clearPasswordBtn = findViewById(R.id.iv_delete_register_password);
        ClearButtonHelper.bindClearButton(usernameEdit, clearUsernameBtn);
        ClearButtonHelper.bindClearButton(passwordEdit, clearPasswordBtn);
        userDao = new UserDataDao(this);
        emailRegisterView = findViewById(R.id.email_register_tv);
        usernameLayout = (LinearLayout) findViewById(R.id.ll_register_username);

        // For the Facebook source the title becomes the set-password string and the username row
        // is GONE.
        if ("faceBookLogin".equals(fromSource)) {
            TextView tvTitle = findViewById(R.id.x7title_center);
            tvTitle.setText(getString(R.string.x7_set_login_psd));
            usernameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();

        backView.setOnClickListener(this);
        phoneRegisterView.setOnClickListener(this);
        emailRegisterView.setOnClickListener(this);
        usernameEdit.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        // Only the password field gets the editor-action listener, so Done on the username field
        // does not submit.
        passwordEdit.setOnEditorActionListener(this);

        /**
         * 用户名输入框获取到焦点时，本次布局变化不重置布局的滚动位置
         */
        usernameEdit.setOnFocusChangeListener((v, hasFocus) -> {
            // Clearing the flag stops the next keyboard-hidden layout pass from scrolling back to
            // the top. adjustForKeyboard sets it to true again after every pass, so this lasts for
            // one pass only.
            if (hasFocus) {
                shouldResetScroll = false;
            }
        });
        // The layout listener is added once here; another call would add a second listener that
        // scrolls as well.
        adjustForKeyboard();
    }

    /**
     * These codes are passed to openPhoneRegisterWithType to choose between the email and phone
     * forms of the shared register screen.
     */
    private final String emailType = "0";
    private final String phoneType = "1";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == registerButton) {
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.show(this, getString(R.string.x7_read_protocol));
                return;
            }
            // The order matters: agreement, then username, then password, then the in-flight flag.
            // isUsernameValid and checkPasswordValid also store the trimmed values in the fields that
            // register reads.
            if (isUsernameValid()) {
                if (checkPasswordValid()) {
                    if (canSubmit) {
                        canSubmit = false;
                        register(username, password);
                    }
                }
            }
        } else if (v == agreementView) {
            // The flag makes onResume report one return-from-agreement event when this screen
            // comes back.
            fromAgreement = true;
            SdkNavigator.getInstance().openPhoneAgreement(this);
        } else if (v == backView) {
            SensorTracker.reportEnterLoginPage("返回", "用户名注册页");
            finishActivity(this);
        } else if (v == phoneRegisterView) {
            // 手机注册按钮
            SensorTracker.reportEnterRegisterPage("手机注册", "用户名注册页");
            // Both switch targets close this screen after opening the other register screen, so
            // going back from there does not return here.
            SdkNavigator.getInstance().openPhoneRegisterWithType(this, phoneType,"register");
            finishActivity(this);
        } else if (v == emailRegisterView) {
            // 邮箱注册
            SensorTracker.reportEnterRegisterPage("邮箱注册", "用户名注册页");
            SdkNavigator.getInstance().openPhoneRegisterWithType(this, emailType,"register");
            finishActivity(this);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // This runs the same gate as onClick. Returning true for every action marks it as handled,
        // so the editor's own Done handling never runs.
        if (v == passwordEdit) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.show(this, getString(R.string.x7_read_protocol));
                    return true;
                }
                if (isUsernameValid()) {
                    if (checkPasswordValid()) {
                        if (canSubmit) {
                            canSubmit = false;
                            register(username, password);
                        }
                    }
                }
            }
        }
        return true;
    }

    private boolean fromAgreement;
    private String fromSource;

    @Override
    protected void onResume() {
        super.onResume();
        // 从协议页面返回，数据统计
        if (fromAgreement) {
            fromAgreement = false;
            SensorTracker.reportEnterRegisterPage("返回", "用户协议页");
        }
    }

    /**
     * 注册
     *
     * @param userName
     * @param userPwd
     */
    private void register(final String userName, final String userPwd) {
        //检测空参数
        if (StrUtilsSDK.isExitEmptyParameter(userName) || StrUtilsSDK.isExitEmptyParameter(userPwd)) {
            ToastUtils.show(this, getString(R.string.x7_empty_parameter_hint));
            return;
        }
        // 数据统计
        SensorTracker.reportClickRegister("用户名", "用户名注册页");
        // The callbacks may arrive off the main thread. onFailure posts its UI work to the main
        // handler, and the success path sends login through runOnUiThread.
        SdkApiClient.getInstance().registerByUsername(this, prefs, userName, userPwd, new RequestHelper(), new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {

                // 数据统计
                SensorTracker.reportRegisterResult("用户名", false, e.toString());
                AppUtils2.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the flag on the main thread lets the user tap register again
                        // after a network failure.
                        canSubmit = true;
                        ToastUtils.show(UsernameRegisterActivitySDK.this, AppContextHolder.getString(R.string.x7_net_abnormity));
                    }
                });
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    // The flag is restored before parsing, so success, error codes and parse
                    // failures all allow a new attempt.
                    canSubmit = true;
                    JSONObject infoObject = new JSONObject(response);
                    // getInt throws when errorno is missing or not numeric; control then goes to
                    // the catch block, which closes the screen.
                    int resultCode = infoObject.getInt("errorno");
                    if (resultCode == 0) {
                        // 注册成功
                        ToastUtils.show(UsernameRegisterActivitySDK.this, getString(R.string.x7_register_succeed));
                        // 注册成功后自动登录
                        loginAfterRegister(response, userName, userPwd);
                        // 数据统计
                        SensorTracker.reportRegisterResult("用户名", true, "");
                        SensorTracker.reportSetPassword(true);
                    } else
                    {
                        // 数据统计
                        SensorTracker.reportRegisterResult("用户名", false, infoObject.optString("errormsg"));
                        // The handler is built with AppManager's current activity. It returns true
                        // when this code should show errormsg itself. Its confirm callback calls
                        // register again with the same name and password, which passes the empty
                        // check again but not the canSubmit gate.
                        LoginErrorHandler helper = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
                        boolean showError = helper.handlePasswordComplexity(infoObject, new PasswordComplexityListener() {
                            @Override
                            public void onEnsureClick() {
                                // 确认后重新发起注册请求
                                register(userName, userPwd);
                            }
                        });

                        if (showError) {
                            // 注册失败
                            ToastUtils.show(UsernameRegisterActivitySDK.this, infoObject.getString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    // 执行到这个地方，说明服务器返回的数据有点不正常
                    LogUtils.log("注册 解析异常1");
                    LogUtils.printError(LogUtils.getStackTrace(e));
                    ToastUtils.show(UsernameRegisterActivitySDK.this, "网络异常，请重试");
                    LogUtils.log("注册 解析异常1");
                    LogUtils.printError(LogUtils.getStackTrace(e));
                    ToastUtils.show(UsernameRegisterActivitySDK.this, AppContextHolder.getString(R.string.x7_net_abnormity));
                    // A response that cannot be parsed ends this screen rather than leaving it
                    // waiting.
                    finishSelf();
                }
            }
        });
        
    }

    /**
     * 检查密码格式
     */
    private boolean checkPasswordValid() {
        // Trimming means outer spaces don't count: "  abc123  " becomes "abc123", length 6, which
        // passes.
        password = passwordEdit.getText().toString().trim();
        boolean validateFailedOne = password == null;

        boolean pswTooLong = password.length() > 16;
        boolean pswTooShort = password.length() < 6;
        // Allowed lengths are 6 to 16 after trimming: "12345" (5) fails as too short, and a
        // 17-character password fails as too long.
        if (validateFailedOne | pswTooLong | pswTooShort) {
            ToastUtils.show(this, getString(R.string.x7_psd_wrong_format_error));
            return false;
        }
        return true;
    }

    private boolean isUsernameValid() {
        // The trimmed value is stored in the field, and the submit paths pass that field to
        // register.
        username = usernameEdit.getText().toString().trim();
        boolean matchesFlag = username.matches(USERNAME_REGEX);
        if (!matchesFlag) {
            ToastUtils.show(this, getString(R.string.x7_user_name_wrong_format));
            return false;
        } else {
            return true;
        }
    }

    /**
     * 注册成功后登录
     *
     * @param response
     */
    final void loginAfterRegister(final String response, final String userName, final String password) {
        // The helper is created lazily and shared with onActivityResult. "login_way_password" is
        // passed as the login method for the new account's first login.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loginHelper == null) {
                    loginHelper = new LoginActivityHelper(UsernameRegisterActivitySDK.this);
                }
                loginHelper.handleLoginResponse(response, userName, password, "login_way_password");
            }
        });
    }

    protected void finishSelf() {
        finishActivity(this);
    }

    /**
     * 软键盘弹出时滚动布局，避免遮挡注册按钮
     */
    private boolean shouldResetScroll = true;

    private void adjustForKeyboard() {
        int[] location = new int[2];
        // The listener runs on every layout pass of the outer layout, including each time the
        // keyboard opens or closes.
        outsideLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            //判断窗口可见区域大小
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            //如果屏幕高度和Window可见区域底部的差值大于100，则表示软键盘显示中，否则软键盘为隐藏状态。
            int keyboardHeight = DisplayUtil.getScreenHeight() - rect.bottom;
            if (keyboardHeight > 100) {//存在差值
                // The array is filled only while it still holds 0,0, so the on-screen position is
                // measured once, before any scroll, and reused on later passes.
                if (location[0] == 0 && location[1] == 0) {
                    if (isLandscape()) {
                        usernameLayout.getLocationOnScreen(location);
                    } else {
                        registerButton.getLocationOnScreen(location);
                    }
                }
                int scrollHeight;
                if (isLandscape()) {
                    // In landscape the layout scrolls by the username row's full top offset,
                    // moving that row to the top.
                    scrollHeight = location[1];
                } else {
                    //如果是竖屏,偏移量看是否全部可见部分
                    scrollHeight = (location[1] + registerButton.getHeight()) - rect.bottom;
                }
                if (scrollHeight > 0) {
                    outsideLayout.scrollTo(0, scrollHeight);
                }
            } else {//不存在差值（软键盘收起）
                if (shouldResetScroll) {
                    outsideLayout.scrollTo(0, 0);
                }
            }
            // Resetting the flag after every pass limits the focus listener's suppression to a
            // single layout pass.
            shouldResetScroll = true;
        });
    }

    @Override
    protected void onDestroy() {
        // Any dialog still showing is dismissed before super.onDestroy.
        if (portDialog != null && portDialog.isShowing()) {
            portDialog.dismiss();
            portDialog = null;
        }

        if (landDialog != null && landDialog.isShowing()) {
            landDialog.dismiss();
            landDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onFinishing() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // Only a result whose request code matches rCSL sends the login broadcast and closes
            // this screen. Any exception is logged and not rethrown.
            if (requestCode == UrlAndConstanUtils.rCSL()) {
                if (loginHelper == null) {
                    loginHelper = new LoginActivityHelper(this);
                }
                loginHelper.sendLoginBroadcast();
                finish();
            }
        } catch (Exception e) {
            LogUtils.printError(LogUtils.getStackTrace(e));
        }
    }
}
