/*
 * Runs an account-and-password login screen with two modes picked by the "loginType" intent extra:
 * "guestLogin" completes a guest account from the typed username and password, and any other value
 * logs in through LoginActivityHelper. The layout choice, the view lookups in initViews and the
 * listener setup in setClickListeners all branch on loginType, so it must be set before they run.
 * The saved-account list is shared by autofill, the account popup, onItemClick and the
 * AccountChangeListener callbacks. The isLogined flag and GuestUpgradeManager's pending state
 * decide in onDestroy whether a guest who leaves is sent on to phone registration.
 */
package com.weldania.smsdk.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.AccountChangeListener;
import com.weldania.smsdk.abstrat.LoginListener;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.SdkSession;
import com.weldania.smsdk.bean.UserLoginInfoBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.db.LoginInfoRepository;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.myview.ChooseAccountPopup;
import com.weldania.smsdk.service.AppServer;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.ClearButtonHelper;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.LoginActivityHelper;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.smsdk.SdkApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 账号密码登录界面
 */
public class LoginActivitySDK extends X7BaseAct2SDK implements AdapterView.OnItemClickListener, AccountChangeListener, TextView.OnEditorActionListener {
    /**
     * Registered in registerLoginReceiver on the context from AppUtils2 rather than on the
     * activity, so it stays registered until onDestroy unregisters it.
     */
    private LoginReceiver bcReceiver;
    private IntentFilter filter;
    private LinearLayout ll_username_x7;//用户名Layout
    private EditText et_login_username;//用户名输入框
    private EditText et_login_password;//密码输入框
    private TextView x7_userLogin;//使用手机号登陆
    private TextView x7_registerAccount;//快速注册账号
    private TextView x7_forgetPassword;//找回密码
    private Button btn_login;//登陆按钮
    private ImageView iv_more_account;//弹出选择账号对话框
    /**
     * Saved accounts from LoginInfoRepository. Entry 0 autofills the fields, and the same list
     * feeds the popup and onItemClick. It keeps its previous value, or an empty list, if loading
     * throws.
     */
    private List<UserLoginInfoBean> lists;//用户历史账号记录
    private ChooseAccountPopup lv_pop_account;//选择账号对话框
    private RelativeLayout rl_outside;//最外层Layout
    private ImageView iv_password_eye_switch;//密码可见切换
    private View view_line;//线
    private TextView x7title_back;//返回箭头
    private TextView x7title_center;//中间名称
    private ScrollView login_by_password_scrollview;
    private SMLoginListener listener;
    /**
     * Set when the forgot-password page is opened, so that the next onResume reports the return
     * event exactly once and then clears it.
     */
    private boolean isBackLogin = false;//是否从找回密码页返回
    private TextView tvVersionName;
    /**
     * Used only to label analytics results. String.matches needs a full match: one lowercase
     * letter, then 3 to 15 lowercase letters, digits or underscores, for 4 to 16 characters in
     * all. For example "ab_1" matches, while "abc" (too short) and "Ab12" (uppercase start) do
     * not.
     */
    private final static String usernamePattern = "^[a-z]{1}([a-z_0-9]){3,15}";
    private LoginActivityHelper loginActivityHelper;//登录页辅助操作类
    /**
     * "guestLogin" selects the guest layout and flow, and "visitor" keeps the back arrow in the
     * regular flow. Any other value, null included, gives the regular flow with the back arrow
     * hidden.
     */
    private String loginType;
    private LinearLayout ll_phone_login;// 游客登录按钮(输入用户名和密码登录)
    /**
     * Read in onDestroy. When a guest login is still pending and this is false, closing the screen
     * opens phone registration. It is set to true before finishing on the paths that hand off on
     * purpose.
     */
    private boolean isLogined = false; //登录流程是否正常结束
    /**
     * One-shot guard: the first tap on an autofilled password clears it and re-enables the eye
     * switch. Filling an account from the popup re-arms it.
     */
    private boolean isOnClickEt = true;//是否可以点击清除密码
    private RelativeLayout contactCustomServiceRl;
    /**
     * A result for this code is only logged. The next two codes reload the account list according
     * to the storage permission.
     */
    private static final int requestCodeFirst = 2;
    private static final int requestCodeSecond = 3;
    private static final int requestCodeThird = 4;

    @Override
    public int getLayoutResId() {
        // A null or any other loginType falls to the standard password layout.
        if ("guestLogin".equals(loginType)) {
            return R.layout.x7_act_guest_password_login;
        } else {
            return R.layout.x7_act_password_login;
        }
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        //获取启动LoginActivitySDK的方式
        loginType = getIntent().getStringExtra("loginType");
        loginActivityHelper = new LoginActivityHelper(this);
        // Loads with autoAttach true, so the list already exists by the time setClickListeners
        // autofills from it.
        loadAccountList(true);
    }


    @Override
    public void initViews() {
        super.initViews();

        // The background service is started only once AppManager holds an application context.
        if (AppManager.getInstance().getAppContext() != null) {
            startService(new Intent(LoginActivitySDK.this, AppServer.class));
        }
        contactCustomServiceRl = findViewById(R.id.contact_custom_service_rl);
        ll_username_x7 = (LinearLayout) findViewById(R.id.ll_login_username);
        et_login_username = (EditText) findViewById(R.id.et_login_username);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        iv_more_account = (ImageView) findViewById(R.id.iv_more_account);
        iv_password_eye_switch = (ImageView) findViewById(R.id.x7_userLogin_passwordEyeSwitch_iv);
        ImageView iv_delete_user_name = (ImageView) findViewById(R.id.iv_delete_user_name);
        ImageView iv_delete_password = (ImageView) findViewById(R.id.iv_delete_password);
        view_line = findViewById(R.id.view_line);
        rl_outside = (RelativeLayout) findViewById(R.id.rl_outside);

        x7title_back = (TextView) findViewById(R.id.x7title_back);
        x7title_center = (TextView) findViewById(R.id.x7title_center);

        // The scroll view is looked up only in landscape. setClickListeners touches it under the
        // same isLandscape check, so the two checks must stay in step.
        if (isLandscape()) {
            login_by_password_scrollview = findViewById(R.id.login_by_password_scrollview);
        }

        // In guest mode the three regular-mode text views stay null and ll_phone_login is found
        // instead. setClickListeners and onClick rely on this same split.
        if ("guestLogin".equals(loginType)) {
            ll_phone_login = (LinearLayout) findViewById(R.id.ll_phone_login);// 游客登录按钮(输入用户名和密码登录)
            x7title_center.setText(R.string.x7_username_login);// 设置标题
            // Guest mode shows the password in plain text and hides the toggle, so isVisibility
            // never changes on this layout.
            et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 密码设置可见
            iv_password_eye_switch.setVisibility(View.GONE); // 隐藏可见密码的眼睛
        } else {
            x7_userLogin = (TextView) findViewById(R.id.x7_userLogin);
            x7_registerAccount = (TextView) findViewById(R.id.x7_registerAccount);
            x7_forgetPassword = (TextView) findViewById(R.id.x7_forgetPassword);
            x7title_center.setText("");
            // The username hint depends on whether the AppManager session is currently valid.
            if (!AppManager.getInstance().isSessionValid()) {
                et_login_username.setHint(R.string.login_account);
            } else {
                et_login_username.setHint(R.string.login_account_locate_1);
            }

            if (!"visitor".equals(loginType)) {//如果不是游客登录则隐藏返回箭头
                x7title_back.setVisibility(View.GONE);
            }
            tvVersionName = (TextView) findViewById(R.id.tv_version_name);
            tvVersionName.setText(getString(R.string.x7_smsdk_version) + SdkSession.getInstance().resolveVersion());
            View x7_userLogin_view = findViewById(R.id.x7_userLogin_view);
            // The register link and its companion view appear only while the session is valid.
            x7_registerAccount.setVisibility(AppManager.getInstance().isSessionValid ? View.VISIBLE : View.GONE);
            x7_userLogin_view.setVisibility(AppManager.getInstance().isSessionValid ? View.VISIBLE : View.GONE);
        }
        ClearButtonHelper.bindClearButton(et_login_username, iv_delete_user_name);
        ClearButtonHelper.bindClearButton(et_login_password, iv_delete_password);
        listener = AppManager.getInstance().getLoginListener();
        // The receiver registered here is released in onDestroy.
        registerLoginReceiver();
        // 获取连接配置信息
        fetchConnectionConfig();

        // The customer-service row is shown only when running as a cloud game. It gets its click
        // listener in regular mode only.
        contactCustomServiceRl.setVisibility(CloudGameManager.isCloudGame() ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setClickListeners() {
        // The regular-mode text views are null in guest mode, and ll_phone_login is null in
        // regular mode, so each branch wires only the views its layout has.
        super.setClickListeners();
        btn_login.setOnClickListener(this);
        x7title_back.setOnClickListener(this);
        if ("guestLogin".equals(loginType)) {
            ll_phone_login.setOnClickListener(this);
        } else {
            x7_userLogin.setOnClickListener(this);
            x7_registerAccount.setOnClickListener(this);
            x7_forgetPassword.setOnClickListener(this);
            contactCustomServiceRl.setOnClickListener(this);
        }
        iv_more_account.setOnClickListener(this);
        rl_outside.setOnClickListener(this);
        iv_password_eye_switch.setOnClickListener(this);

        et_login_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean condition1 = (et_login_username.getText().toString() == null);//获知输入框中的内容是否为null
                boolean condition2 = (et_login_username.getText().toString().length() == 0);//获知输入框中的内容是否为空
                // Emptying the username also empties the password, so a saved password never stays
                // paired with a blank account. deleteAccount and the receiver rely on this to
                // clear both fields.
                if (condition1 | condition2) {
                    et_login_password.setText("");
                }
            }
        });
        et_login_password.setOnEditorActionListener(this);

        // 记录状态栏高度
        btn_login.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on the first layout pass, so the status bar
                        // height is written to prefs only once per screen.
                        btn_login.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int h = DisplayUtil.getStatusBarHeight(LoginActivitySDK.this);
                        prefs.edit().putInt("statusBarHeight", h).apply();
                    }
                });
        // 自动填充账号密码
        if (lists != null && lists.size() > 0) {
            et_login_username.setText(lists.get(0).getUserName());
            et_login_password.setText(lists.get(0).getPassword());
            iv_password_eye_switch.setClickable(false);
            // 弹出键盘
            et_login_password.post(new Runnable() {
                @Override
                public void run() {
                    et_login_password.requestFocus();
                    et_login_password.setSelection(et_login_password.getText().length());
                }
            });
            // Together with isOnClickEt, only the first tap clears the field; later taps behave
            // normally.
            et_login_password.setOnClickListener(new View.OnClickListener() { // 点击清除密码内容，只清除一边
                @Override
                public void onClick(View v) {
                    if (isOnClickEt) {
                        et_login_password.setText("");
                        iv_password_eye_switch.setClickable(true);
                        isOnClickEt = false;
                    }

                }
            });
        }

        if (isLandscape()) {
            // Returning false lets the scroll view still handle the touch, so scrolling works
            // after the keyboard is hidden.
            login_by_password_scrollview.setOnTouchListener(new View.OnTouchListener() { // 当输入框获得焦点时，点击其他任意位置时，隐藏软键盘
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    KeyboardUtil.hideSoftInput(et_login_username);
                    return false;
                }
            });
        }
        et_login_username.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // When the username gains focus, the next layout pass with the keyboard closed
                // skips the snap back to the top. adjustForKeyboard sets the flag true again after
                // every pass.
                shouldResetScroll = false;
            }
        });
        adjustForKeyboard();
    }

    @Override
    public void onClick(View view) {

        // While a guest upgrade is running, taps on rootView are dropped before the base class
        // sees them.
        if (GuestUpgradeManager.getInstance().isUpgrading() && view == rootView) {
            return;
        }

        super.onClick(view);

        // Any tap first dismisses an open popup, and showAccountPopup then shows it again with
        // fresh data.
        if (lv_pop_account != null && lv_pop_account.isShowing()) {
            lv_pop_account.dismiss();
        }
        if (iv_more_account == view) {
            showAccountPopup();//显示账号
        } else if (view == btn_login) {// 判断是登录按钮还是游客登录
            if ("guestLogin".equals(loginType)) {
                submitGuestLogin();
            } else {
                loginWithPassword();//验证用户信息发起登录
            }
        } else if (view == x7_userLogin) {//切换成手机登录
            SensorTracker.reportEnterLoginPage("验证码登录", "密码登录页");
            SdkNavigator.getInstance().openPhoneCodeLogin(this);
            // Unlike the guest-mode switch below, this path leaves isLogined false before
            // finishing.
            finishActivity(this);
        } else if (view == x7_registerAccount) {//进入手机注册界面
            SensorTracker.reportEnterRegisterPage("注册账号", "密码登录页");
            SdkNavigator.getInstance().openPhoneRegister(this, PhoneRegisterActivitySDK.FROM_REGISTER, null);
        } else if (view == x7_forgetPassword) {
            //进入忘记密码界面
            isBackLogin = true;
            SdkNavigator.getInstance().openForgetPasswordFromLogin(this, "", -1);
        } else if (view == rl_outside) {
            KeyboardUtil.hideSoftInput(et_login_username);
            if (lv_pop_account != null && lv_pop_account.isShowing()) {
                lv_pop_account.dismiss();
            }
        } else if (view == iv_password_eye_switch) {
            ly_passwordVisibility_x7();//密码可见切换
        } else if (view == x7title_back) {
            finishActivity(this);
        } else if (view == ll_phone_login) { // 切换成手机登录
            SensorTracker.reportEnterLoginPage("验证码登录", "密码登录页");
            SdkNavigator.getInstance().openPhoneCodeLoginWithType(this, "guestLogin");
            // Set before finishing so that onDestroy does not also open phone registration for a
            // pending guest.
            isLogined = true;
            finishActivity(this); // 关闭当前界面
        } else if (view == contactCustomServiceRl) {
            MarketJumpHelper.getInstance().openServiceUrl(this, "5");
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only Done on the password field starts a login. The method returns true in every case,
        // so the editor action is consumed either way.
        if (textView == et_login_password && actionId == EditorInfo.IME_ACTION_DONE) {
            if ("guestLogin".equals(loginType)) {
                submitGuestLogin();
            } else {
                loginWithPassword();//验证用户信息发起登录
            }
            return true;
        }
        return true;
    }

    /**
     * 游客账号登录
     */
    private void submitGuestLogin() {
        // Both fields are trimmed, but inner spaces are kept here, unlike in loginWithPassword.
        final String name = et_login_username.getText().toString().trim();
        final String pwd = et_login_password.getText().toString().trim();

        // The password is passed before the name. The empty string, "3" and true are passed as
        // they stand.
        SdkApiClient.getInstance().completeGuestAccount(this, pwd, name, "", "3", true, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the screen stays open.
                LogUtils.log(e);
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // errorno 0 means success. The steps run in order: area check cleared, login
                    // stored by the helper, guest mode entered with the raw response, toast shown,
                    // pending flag cleared, then the real-name check that closes the screen.
                    // Clearing the pending flag first stops onDestroy from redirecting to
                    // registration.
                    if (0 == jsonObject.getInt("errorno")) {
                        AppManager.getInstance().setLoginAreaChecked(false);
                        loginActivityHelper.handleLoginResponse(result,
                                name, pwd, "login_way_password");
                        // 游客进入登录流程
                        GuestUpgradeManager.getInstance().enterGuestMode(result);
                        ToastUtils.show(LoginActivitySDK.this, AppContextHolder.getString(R.string.x7_login_success_and_small_account_translated));
                        GuestUpgradeManager.getInstance().setLoginPending(false);
                        checkRealNameAndFinish();
                    } else {
                        // Any nonzero errorno shows the server's errormsg. optString gives an
                        // empty string when that key is absent.
                        ToastUtils.show(LoginActivitySDK.this, jsonObject.optString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.log(e);
                }
            }
        });
    }

    /**
     * 账号密码登录
     */
    private void loginWithPassword() {
        final String account = et_login_username.getText().toString().trim();
        final String password = et_login_password.getText().toString().trim();
        // An empty account or password stops here with a hint toast and no request.
        if (StrUtilsSDK.isExitEmptyParameter(account, password)) {
            ToastUtils.show(LoginActivitySDK.this, getString(R.string.x7_login_error_hint));
            return;
        }
        String accountResult = account;
        String passwordResult = password;
        // Spaces are stripped from both values once either contains one. For example, " ab c "
        // trims to "ab c", and the call sends "abc".
        if (account.contains(" ") || password.contains(" ")) {
            accountResult = account.replace(" ", "");
            passwordResult = password.replace(" ", "");
        }
        performLogin(accountResult, passwordResult);
    }

    /**
     * 执行登录流程，由助手发起请求与响应流程
     */
    private void performLogin(String accountResult, String passwordResult) {
        loginActivityHelper.loginByPassword(accountResult, passwordResult, true, new LoginListener() {
            @Override
            public void loginFailForOwn(String errorMessage) {
                if (accountResult.contains("@")) {
                    SensorTracker.reportLoginResult("邮箱", false, errorMessage);
                } else if (accountResult.matches(usernamePattern)) {
                    SensorTracker.reportLoginResult("用户名", false, errorMessage);
                } else {
                    SensorTracker.reportLoginResult("手机号", false, errorMessage);
                }
            }

            @Override
            public void loginSuccess() {
                if (accountResult.contains("@")) {
                    SensorTracker.reportLoginResult("邮箱", true, "");
                } else if (accountResult.matches(usernamePattern)) {
                    SensorTracker.reportLoginResult("用户名", true, "");
                } else {
                    SensorTracker.reportLoginResult("手机号", true, "");
                }
            }
        }, this);
    }

    /**
     * 加载历史账号列表
     *
     * @param autoAttach 是否具备存储权限时的加载方式
     */
    private void loadAccountList(final boolean autoAttach) {
        try {
            // The empty list is replaced at once by the repository result. It only survives when
            // that call throws, which keeps lists non-null for later size checks.
            if (lists == null) {
                lists = new ArrayList<>();
            }
            // 更新数据，显示在iv_more_account
            lists = LoginInfoRepository.getInstance().getLoginInfoList(this, autoAttach);
        } catch (Exception e) {
            LogUtils.print(LogUtils.getStackTrace(e));
            LogUtils.print("LoginActivitySDK界面，设置用户登录信息出错setUserLoginListInfo()");
        }
    }


    private void registerLoginReceiver() {
        // The receiver and filter are created together once. Each call adds the action again and
        // registers on the AppUtils2 context.
        if (null == bcReceiver) {
            bcReceiver = new LoginReceiver();
            filter = new IntentFilter();
        }
        filter.addAction(UrlAndConstanUtils.x7sdkRLS()); // LoginActivitySDK注册监听注册成功完成登录
        AppUtils2.getContext().registerReceiver(bcReceiver, filter);
    }

    private boolean shouldResetScroll = true;

    private void adjustForKeyboard() {
        // Holds the watched view's screen position. It is measured the first time the keyboard is
        // detected, then reused on later passes.
        final int[] loc = new int[2];
        // 监听软键盘弹出时是否遮挡'登录'按钮
        rl_outside.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = DisplayUtil.getScreenHeight();
            // 屏幕高度与Rect底部差值
            int bottomDiff = screenHeight - rect.bottom;
            // The keyboard counts as open when the visible frame ends more than 100 px above the
            // screen height. Portrait example: screen 1920, rect.bottom 1100, so bottomDiff is 820
            // and the keyboard is open; a button at y 1000 with height 120 gives viewDiff
            // 1000+120-1100 = 20, so the layout scrolls up 20 px.
            if (bottomDiff > 100) {
                if (loc[0] == 0 && loc[1] == 0) {
                    // 如果竖屏获取登录按钮的屏幕位置，如果横屏获取用户名输入框的位置
                    if (isLandscape()) {
                        ll_username_x7.getLocationOnScreen(loc);
                    } else {
                        btn_login.getLocationOnScreen(loc);
                    }
                }
                int viewDiff = 0;
                // In landscape the layout scrolls by the username row's full y position, bringing
                // that row to the top.
                if (isLandscape()) {
                    // 横屏时滚动到用户名输入框的位置
                    viewDiff = loc[1];
                } else {
                    // 获取遮盖登录按钮的高度
                    viewDiff = loc[1] + btn_login.getHeight() - rect.bottom;
                }
                // A button still above the keyboard gives zero or a negative value, and no scroll
                // happens.
                if (viewDiff > 0) {
                    rl_outside.scrollTo(0, viewDiff);
                }
            } else if (shouldResetScroll) {
                rl_outside.scrollTo(0, 0);
            }
            shouldResetScroll = true;
        });
    }

    /**
     * 弹出历史账号选择窗口
     */
    private void showAccountPopup() {
        // With no saved accounts the arrow does nothing.
        if (lists == null || lists.size() == 0) {
            return;
        }
        // Built once. Its width is taken from the username row at first show, and its height is
        // fixed at 180 dp.
        if (lv_pop_account == null) {
            lv_pop_account = new ChooseAccountPopup(this) {
                // 自动填充账号密码
                @Override
                public void setAccount(UserLoginInfoBean bean) {
                    et_login_username.setText(bean.getUserName());
                    et_login_password.setText(bean.getPassword());
                    //	PasswordTransformationMethod.getInstance()表示密文
                    et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_password_eye_switch.setImageResource(R.drawable.x7_icon_eye_close_iv);
                    //	此方法用来移动光标到对应的位置
                    et_login_password.requestFocus();
                    et_login_password.setSelection(et_login_password.getText().length());
                    // A filled password is masked, the eye icon is reset to closed, and the toggle
                    // is disabled until the first tap clears the field.
                    isVisibility = true;
                    iv_password_eye_switch.setClickable(false);
                    isOnClickEt = true;// 防止在自动填充密码时，在点击上去，密码又被清除了
                }
            };
            int width = ll_username_x7.getWidth();
            lv_pop_account.setWidth(width);
            lv_pop_account.setHeight(AppContextHolder.dpToPx(180));
        }

        // The data is reset on every show, so changes to lists appear the next time the popup
        // opens.
        lv_pop_account.setData(lists);
        // 在分隔线下方显示
        lv_pop_account.showAsDropDown(view_line);

    }

    private void fetchConnectionConfig() {
        AppManager.getInstance().fetchConnectionConfig(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // During a guest upgrade the logged-in reset and the return report are skipped.
        if (GuestUpgradeManager.getInstance().isUpgrading()) {
            return;
        }
        AppManager.getInstance().setLoggedIn(false); // 重置登录状态为false
        if (isBackLogin) {
            isBackLogin = false;
            // 从找回密码页返回
            SensorTracker.reportEnterLoginPage("返回", "找回密码页");
        }

    }


    @Override
    public void setAccountList(List<UserLoginInfoBean> list) {
        // Copies the new list into lists in place, so it expects lists and the popup to already
        // exist. An empty list dismisses the popup; otherwise the popup update is posted to the UI
        // thread.
        lists.clear();
        lists.addAll(list);

        if (list == null || list.size() == 0) {
            lv_pop_account.dismiss();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lv_pop_account.setData(lists);
            }
        });

    }

    /**
     * 删除账号，如果账号已被选中也清除掉填充的内容
     */
    @Override
    public void deleteAccount(UserLoginInfoBean info) {
        // Compares against the untrimmed field text. Clearing the username also clears the
        // password through the username watcher.
        if (et_login_username.getText().toString().equals(info.getUserName())) {
            et_login_username.setText(null);
        }
    }


    /**
     * 注册成功完成登录后接收广播，清空输入框并重新加载账号列表
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the registration-login action, the receiver clears both fields and reloads
            // accounts with autoAttach false.
            LogUtils.log("RegisSusFiniRec");

            if (null != intent) {
                try {
                    String action = intent.getAction();
                    if (UrlAndConstanUtils.x7sdkRLS().equals(action)) {
                        et_login_username.setText(null);
                        et_login_password.setText(null);
                        LogUtils.log("BC_X7SDK_regisLoginSuccess");
                        loadAccountList(false);
                    }
                } catch (Exception e) {
                    LogUtils.print(LogUtils.getStackTrace(e));
                }
            }
        }
    }


    /**
     * 切换密码明文/密文显示；true表示当前为密文显示
     */
    private boolean isVisibility = true;

    /**
     * Flips between plain and masked text and swaps the eye icon. isVisibility true means the
     * field is currently masked.
     */
    private void ly_passwordVisibility_x7() {
        String password = et_login_password.getEditableText().toString().trim();
        if (isVisibility) {// 现在的状态为不可见，切换为可见
            et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            isVisibility = false;
            iv_password_eye_switch.setImageResource(R.drawable.x7_icon_eye_open_iv);
        } else {// 现在的状态为可见，切换为不可见
            et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());//PasswordTransformationMethod.getInstance()表示密文
            isVisibility = true;
            iv_password_eye_switch.setImageResource(R.drawable.x7_icon_eye_close_iv);
        }

        // The cursor is moved to the end of the trimmed password only when it is non-empty.
        if (StrUtilsSDK.allIsNotKong(password)) {
            et_login_password.setSelection(password.length());
        }
    }

    /**
     * 游客登录成功后检查实名状态，并关闭当前界面
     */
    public void checkRealNameAndFinish() {
        // Relies on UserSessionData.userBaseInfo having been filled by the guest login handling.
        // "1", "1" and false are passed as they stand, and the current activity comes from
        // AppManager.
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().checkRealName(AppManager.getInstance().getCurrentActivity(), new RequestHelper(), "1", "1",
                UserSessionData.userBaseInfo.member_data.mid, UserSessionData.userBaseInfo.gid, false, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.log(e);
                    }

                    @Override
                    public void onSuccess(Call call, String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int errorno = jsonObject.getInt("errorno");
                            // A nonzero errorno opens guest real-name verification. Either way
                            // isLogined is set before the screen closes, while a parse error
                            // leaves it open.
                            if (0 != errorno) {
                                SdkNavigator.getInstance().openGuestRealNameAuth(LoginActivitySDK.this);
                            }
                            isLogined = true;
                            finishActivity(LoginActivitySDK.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.print(LogUtils.getStackTrace(e));
                        }
                    }
                }
        );
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cancellation is reported before the base class handles the key.
            notifyLoginCancelled(AppContextHolder.getString(R.string.x7_user_click_back));
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 通知登录监听用户取消了登录
     */
    public void notifyLoginCancelled(String reason) {
        // Without a registered listener only a toast appears, and loginInProgress is left
        // unchanged.
        if (null == listener) {
            ToastUtils.show(this, AppContextHolder.getString(R.string.x7_login_listener));
        } else {
            listener.onLoginCancell(reason);
            AppManager.getInstance().loginInProgress = false;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 输入框中的账号与给定账号一致时清空输入框
     */
    public void clearFieldsIfMatch(String userName, int operation) {
        // Base64解码
        String encode_userName = new String(Base64.decode(userName.getBytes(), Base64.DEFAULT));
        String inputUserName = et_login_username.getText().toString().trim();
        if (!StrUtilsSDK.isExitEmptyParameter(inputUserName)
                && inputUserName.equals(encode_userName)) {
            et_login_username.setText(null);
            et_login_password.setText(null);
        }

    }


    // ListView item单击监听事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (lists != null && lists.size() > 0) {
            // The position is bounds-checked against lists before filling both fields.
            if (0 <= position && position < lists.size()) {
                UserLoginInfoBean info = lists.get(position);
                et_login_username.setText(info.getUserName());
                et_login_password.setText(info.getPassword());
            }
        }
    }


    @Override
    protected void onDestroy() {
        // 取消注册的监听注册成功的Broadcast广播
        if (null != bcReceiver) {
            // Unregistered on the same context it was registered on. Nulling the field keeps a
            // repeated onDestroy from unregistering twice.
            AppUtils2.getContext().unregisterReceiver(bcReceiver);
            bcReceiver = null;
        }
        // 对于没有完成登录流程的游客，跳转到手机号注册绑定界面
        if (GuestUpgradeManager.getInstance().isLoginPending() && !isLogined) {
            // 跳转到手机号注册
            SdkNavigator.getInstance().openPhoneRegisterWithType(this,"2","register");
            isLogined = false;
        }
        super.onDestroy();
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Indexes grantResults by the permissions length, so both arrays are expected to be the
        // same size.
        for (int i = 0; i < permissions.length; i++) {
            LogUtils.print("permissions" + permissions[i]);
            LogUtils.print("grantResults" + grantResults[i]);
        }
        switch (requestCode) {
            case requestCodeFirst:
                break;
            case requestCodeSecond: {
                // The next two cases reload saved accounts; loadAccountListByPermission checks the
                // storage permission itself.
                loadAccountListByPermission();
            }
            break;
            case requestCodeThird: {
                loadAccountListByPermission();
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        // The connection config is fetched again after every permission result, including codes
        // handled by the base class.
        AppManager.getInstance().fetchConnectionConfig(this);
    }

    // 根据是否有存储权限加载账号列表
    private void loadAccountListByPermission() {
        // The storage permission decides the autoAttach flag passed to the repository.
        if (ActivityCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            loadAccountList(false);
        } else {
            loadAccountList(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only the rCSL request code triggers the login broadcast. resultCode and data are not
            // inspected.
            if (requestCode == UrlAndConstanUtils.rCSL()) {
                loginActivityHelper.sendLoginBroadcast();
            }
        } catch (Exception e) {
            LogUtils.print(LogUtils.getStackTrace(e));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Read fresh from AppManager instead of the listener field cached in initViews.
        SMLoginListener iLogin = AppManager.getInstance().getLoginListener();
        if (iLogin != null) {
            iLogin.onLoginCancell(AppContextHolder.getString(R.string.x7_user_cancel_login));
            AppManager.getInstance().loginInProgress = false;
        }
    }

    @Override
    public void finishActivity(X7BaseAct2SDK activity) {
        super.finishActivity(activity);
        // The popup is dismissed after the base finish so it does not outlive the screen.
        if (lv_pop_account != null && lv_pop_account.isShowing()) {
            lv_pop_account.dismiss();
        }
    }

    @Override
    protected void onFinishing() {
        // Empties and then releases the shared account list through StrUtilsSDK.
        StrUtilsSDK.clear(lists);
        StrUtilsSDK.setNull(lists);
    }
}
