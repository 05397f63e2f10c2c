/*
 * Signs the user back in without input: it shows the account about to be used, runs a short
 * countdown with a loading animation, then logs in with a stored token or falls back to a saved
 * username and password. onPostInit reads the login way, login field, token and first saved login
 * info. initViews then picks the cloud-game path or the normal path, fills in account and starts a
 * Timer whose task calls onCountdownFinished on the UI thread. Fields filled in onPostInit, such
 * as versionName and loginField, hold values in initViews only if that hook has run first. A
 * missing account or a tap on switch account leads to routeToNextPage, and most login failures end
 * at LoginFailActivitySDK; each of these paths finishes this activity.
 */
package com.weldania.smsdk.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.bean.AutoLoginDataBean;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.AutoLoginStore;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.LoginListener;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.app.SdkSession;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.UserLoginInfoBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.db.LoginInfoRepository;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.LoginActivityHelper;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 自动登录页面
public class AutoLoginActivitySDK extends X7BaseAct2SDK {
    // 管理登录逻辑的辅助类
    private LoginActivityHelper loginHelper;
    // 加载动画
    private AnimationDrawable loadingAnimation;
    // 加载图片
    private ImageView loadingImage;
    // 版本名称TextView
    private TextView versionView;
    // 版本名称
    private String versionName;
    // 状态TextView
    private TextView stateView;
    // 用户名格式的正则表达式
    private static final String usernamePattern = "^[a-z]{1}([a-z_0-9]){3,15}";
    // 说明文字
    private TextView accountText;
    // 要登录的账号
    private String account;
    // 登录方式
    private String loginWay;
    // 保存的登录字段
    private String loginField;
    // 系统保存的token
    private String jwtToken;
    // 切换账号按钮
    private Button switchAccountButton;
    private static final int requestCode = 92;
    // 倒计时计时器
    private Timer countdownTimer;
    // 倒计时次数，每3秒减一
    int countdown = 2;
    // 配合倒计时计时器的TimerTask
    private TimerTask countdownTask = new TimerTask() {
        // Runs on the Timer thread. countdown starts at 2 and the task is scheduled with no delay
        // and a 3000 ms period, so the first run lowers it to 1 at once and the second lowers it
        // to 0 about three seconds later, which is when onCountdownFinished is posted.
        public void run() {
            countdown--;
            // countdown is read again on the UI thread when the Runnable actually runs, not at the
            // moment it was posted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (countdown == 0) {
                        onCountdownFinished();
                    }
                }
            });
            // Cancelling the task once it reaches 0 keeps countdown from going negative and stops
            // further runs, but the Timer thread itself is only cancelled in onDestroy.
            if (countdown == 0) {
                cancel();
            }
        }
    };
    // 保存的用户登录信息
    private UserLoginInfoBean savedLoginInfo;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_auto_login;
    }

    @Override
    public void initViews() {
        super.initViews();
        //动画图片
        loadingImage = (ImageView) findViewById(R.id.iv_auto_loading);
        //切换账号按钮
        switchAccountButton = (Button) findViewById(R.id.btn_switch_account);
        //说明TextView，显示正在登录的账号
        accountText = (TextView) findViewById(R.id.tv_auto_login_username);
        // 动画图片
        loadingImage.setImageResource(R.drawable.x7_auto_loding_animation);
        //版本号TextView
        versionView = findViewById(R.id.tv_version_name);
        // versionName is filled in onPostInit and is appended to the localized version label.
        versionView.setText(getString(R.string.x7_smsdk_version) + versionName);
        //登录状态TextView
        stateView = findViewById(R.id.tv_auto_login_state);
        // Cloud-game sessions take the account from AutoLoginStore and hide switch account. Other
        // sessions choose the account through findLoginAccount, which may instead route away to a
        // login page.
        if (CloudGameManager.isCloudGame()) {
            startCloudGameCountdown();
        } else {
            showAccountAndStartCountdown();
        }
        fetchConnectionConfig();
        //动画drawable
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        //开始动画
        loadingAnimation.start();
        //登录帮助类
        loginHelper = new LoginActivityHelper(this);
    }

    /**
     * 倒计时结束后的回调，进行自动登录或保存密码登录
     */
    public void onCountdownFinished() {
        //在主线程中执行
        runOnUiThread(new Runnable() {
            public void run() {
                // Cloud-game sessions always try the token login, whatever loginField and jwtToken
                // hold. Other sessions need both values present and fall back to the saved
                // password when either is missing.
                if (CloudGameManager.isCloudGame()) {
                    doAutoLogin();
                } else {
                    // 如果登录字段或用户TOKEN为空
                    if (StrUtilsSDK.isExitEmptyParameter(loginField, jwtToken)) {
                        // 保存密码登录
                        loginWithSavedPassword();
                    } else {
                        // 自动登录
                        doAutoLogin();
                    }
                }
            }
        });
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        // 切换账号按钮
        switchAccountButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 切换账号按钮点击事件
        if (v == switchAccountButton) {
            switchAccount();
        }
    }

    // 切换账号逻辑
    public void switchAccount() {
        // With skipLoginFlag set, a password login that fails after this point clears the flag and
        // skips its failure report and the failure page.
        loginHelper.skipLoginFlag = true;
        AppManager.getInstance().isAutoLoginDisabled = false;
        SensorTracker.reportEnterLoginPage("切换账号", "自动登录页");
        routeToNextPage();
        finishActivity(this);
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        // Preference values that are missing come back as empty strings rather than null.
        // savedLoginInfo may be null and is checked before each use.
        versionName = SdkSession.getInstance().resolveVersion();
        // 用户登录方式
        loginWay = super.prefs.getString("present_login_way", "");
        // 用户要自动登录的字段
        loginField = super.prefs.getString("present_login_field", "");
        // 获取保存的用户登录信息
        savedLoginInfo = LoginInfoRepository.getInstance().getFirstLoginInfo(this);
        // 系统保存的token
        jwtToken = super.prefs.getString("app_jwt_string", "");
    }

    /**
     * 显示要登录的账号并开始倒计时
     */
    private void showAccountAndStartCountdown() {
        try {
            //获取要登录的账号
            account = findLoginAccount();
            Log.e("autologin.debug", "isHaveNull: " + StrUtilsSDK.isExitEmptyParameter(account) + "   loginWay: " + loginWay);
            // 没有可登录的账号时跳转登录页
            if (StrUtilsSDK.isExitEmptyParameter(account)) {
                // When no source yields an account, the entry to the login page is reported and
                // routeToNextPage takes over and finishes this activity, so no countdown starts.
                SensorTracker.reportEnterLoginPage("", "自动登录页");
                routeToNextPage();
                return;
            }
            // For verification-code logins, a non-empty area code other than 86 is prefixed with a
            // hyphen: code 44 and account 12345 become "44-12345". This changed value is also what
            // doAutoLogin passes to the helper.
            String code = super.prefs.getString("present_login_phone_area_code", "");
            //验证码登录方式
            if ("login_way_verify_code".equals(loginWay)) {
                if (!TextUtils.isEmpty(code) && !"86".equals(code)) {
                    account = code + "-" + account;
                }
            }
            accountText.setText(account);
            // Both start paths schedule the same countdownTask instance, and java.util.Timer
            // rejects an already scheduled task with IllegalStateException, so only one of them
            // may run per activity.
            countdownTimer = new Timer();
            countdownTimer.schedule(countdownTask, 0, 3000);
        } catch (Exception e) {
            // Any exception here is logged and swallowed, so the countdown may never start and the
            // page stays on the animation.
            LogUtils.logError(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    // 根据是否首次打开、是否安装市场和本地登录信息跳转到对应的登录页
    private void routeToNextPage() {
        // isFirstOpen is true only on the first read of is_first_open_first, and only for launches
        // that are not external.
        boolean isFirstOpen = AppUtils2.getSharedPreferences().getBoolean("is_first_open_first", true)
                && !AppManager.getInstance().isExternal;
        // The flag is cleared right away, so every later call sees false even if this page is left
        // without logging in.
        AppUtils2.getSharedPreferences().edit().putBoolean("is_first_open_first", false).apply();
        boolean marketInstalled = MarketJumpHelper.getInstance().findInstalledMarket(this);
        List loginInfoList = new ArrayList<>();
        loginInfoList = LoginInfoRepository.getInstance().getLoginInfoList(this, false);
        boolean firstOpenWithoutMarket = isFirstOpen && !marketInstalled;
        // External launches never count as having no login info, whatever the stored list holds.
        boolean noLoginInfo = !AppManager.getInstance().isExternal && loginInfoList.size() <= 0;
        Log.e("autologin.debug",
                "isFirstOpenAndMarketNotInstall: " + firstOpenWithoutMarket + "  isFirstOpenSdk  " + isFirstOpen
                + "   nullListAndNullJwt: " + noLoginInfo
                + "   internal: " + !AppManager.getInstance().isExternal);
        // The regular login page (phone-code or password form, chosen by loginWay) opens only when
        // this is not a first open without a market and saved login info exists or the launch is
        // external. For example, a first internal open with no market installed goes to the
        // phone-code page below.
        if (!firstOpenWithoutMarket && !noLoginInfo) {
            if ("login_way_verify_code".equals(loginWay)) {
                SdkNavigator.getInstance().openPhoneCodeLogin(this);
            } else {
                SdkNavigator.getInstance().openLogin(this);
            }
            finishActivity(this);
            return;
        }
        // Every remaining case reports entering the login page and opens the phone-code login.
        SensorTracker.reportEnterLoginPage("", "自动登录页");
        SdkNavigator.getInstance().openPhoneCodeLogin(this);
        finishActivity(this);
    }

    // 云游戏下隐藏切换账号按钮，显示账号并开始倒计时
    private void startCloudGameCountdown() {
        switchAccountButton.setVisibility(View.GONE);
        accountText.setVisibility(View.VISIBLE);
        // If nothing is stored, account stays null and the label is set to an empty string.
        AutoLoginDataBean stored = AutoLoginStore.loadAutoLogin();
        account = stored == null ? null : stored.userName;
        accountText.setText(stored == null ? "" : stored.userName);
        countdownTimer = new Timer();
        countdownTimer.schedule(countdownTask, 0, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only results for the request code from UrlAndConstanUtils.rCSL() trigger the
            // helper's login broadcast; exceptions are logged and not rethrown.
            if (requestCode == UrlAndConstanUtils.rCSL()) {
                loginHelper.sendLoginBroadcast();
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getExceptionInfo(e));
        }
    }

    private void fetchConnectionConfig() {
        AppManager.getInstance().fetchConnectionConfig(this);
    }

    // 获取要登录的账号
    private String findLoginAccount() {
        // 登录字段和用户TOKEN都不为空
        if (!StrUtilsSDK.isExitEmptyParameter(loginField, jwtToken)) {
            // Sources are tried in order: the login field with its token, then the saved username
            // with its password, then the auto-login store's user name with its jwt. The first
            // complete pair wins.
            return loginField;
            // 获得保存的登录信息
        } else if (savedLoginInfo != null && !StrUtilsSDK.isExitEmptyParameter(savedLoginInfo.getUserName(), savedLoginInfo.getPassword())) {
            return savedLoginInfo.getUserName();
        } else {
            AutoLoginDataBean data = AutoLoginStore
                    .loadAutoLogin();
            if ((data != null) && ArrayUtils.isAllNotEmpty(new String[]{data.jwt, data.userName})) {
                LogUtils.log("autoLoginData:***---" + data.userName);
                // Taking this data sets loginField and jwtToken and stores the jwt, so
                // onCountdownFinished later takes the auto-login path.
                loginField = data.userName;
                jwtToken = data.jwt;
                // 本地缓存jwt
                super.prefs.edit().putString("app_jwt_string", jwtToken).apply();
                return loginField;
            }
            // A null result makes showAccountAndStartCountdown route to a login page.
            return null;
        }
    }

    // 进行自动登录
    private void doAutoLogin() {
        // Logs in as account with the auto-login way. Success disables the switch button, which
        // blocks switching while the helper finishes. On failure, cloud sessions go to the failure
        // page and others retry with the saved password.
        loginHelper.login(account, false, "login_way_auto_login", new LoginListener() {

            @Override
            public void loginSuccess() {
                switchAccountButton.setEnabled(false);
                SensorTracker.reportLoginResult("自动登录", true, "");
            }

            @Override
            public void loginFailForOwn(String errorMsg) {
                // 用户是云游戏账号
                if (CloudGameManager.isCloudGame()) {
                    // 跳转登录失败页
                    openLoginFailPage();
                } else {
                    // 尝试使用保存的密码登录
                    loginWithSavedPassword();
                }
                // The failure is reported after the fallback has been started, and the fallback
                // password login makes its own report from its callback.
                SensorTracker.reportLoginResult("自动登录", false, errorMsg);
            }
        }, this);
    }

    // 保存密码登录
    private void loginWithSavedPassword() {
        // Verification-code and no-password Facebook logins have no saved password to fall back
        // on, so they go straight to the failure page.
        if ("login_way_verify_code".equals(loginWay) || "login_way_facebook_no_psd".equals(loginWay)) {
            openLoginFailPage();
        } else if (savedLoginInfo != null && !StrUtilsSDK.isExitEmptyParameter(savedLoginInfo.getUserName(), savedLoginInfo.getPassword())) {
            //登录字段为空或等于保存的用户名
            if (TextUtils.isEmpty(loginField) || loginField.equals(savedLoginInfo.getUserName())) {
                String userName = savedLoginInfo.getUserName();
                String password = savedLoginInfo.getPassword();
                loginHelper.loginByPassword(userName, password, false, new LoginListener() {
                    @Override
                    public void loginFailForOwn(String errorMsg) {
                        // skipLoginFlag is consumed once. A failure after switchAccount only
                        // clears it, without the report, the isAutoLoginDisabled reset or the
                        // failure page.
                        if (loginHelper.skipLoginFlag) {
                            loginHelper.skipLoginFlag = false;
                        } else {
                            SensorTracker.reportLoginResult("自动登录", false, errorMsg);
                            AppManager.getInstance().isAutoLoginDisabled = false;
                            openLoginFailPage();
                        }
                    }

                    @Override
                    public void loginSuccess() {
                        SensorTracker.reportLoginResult("自动登录", true, "");
                    }
                }, this);
            } else {
                openLoginFailPage();
            }
        } else {
            openLoginFailPage();
        }
    }

    @Override
    protected void onFinishing() {

    }

    // 跳转登录失败页
    public void openLoginFailPage() {
        // This only opens the login failure page and finishes this activity.
        startActivity(new Intent(this, LoginFailActivitySDK.class));
        finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止动画
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        //计时器销毁
        if (countdownTask != null && countdownTimer != null) {
            countdownTask.cancel();
            countdownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The listener hears of the cancel only when one is registered, and the in-progress and
        // auto-login-disabled flags are reset only in that case.
        super.onBackPressed();
        //通知登录取消
        SMLoginListener listener = AppManager.getInstance().getLoginListener();
        if (listener != null) {
            listener.onLoginCancell(AppContextHolder.getString(R.string.x7_user_cancel_login));
            AppManager.getInstance().loginInProgress = false;
            AppManager.getInstance().isAutoLoginDisabled = false;
        }
    }
}
