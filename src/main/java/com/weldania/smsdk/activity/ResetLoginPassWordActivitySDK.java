/*
 * Collects a new password twice for the phone number passed in by the launching intent, checks it,
 * and sends it to one of several server operations chosen by the intent's "from" extra: password
 * recovery (with a separate call when already logged in), phone registration, or pay-password
 * change. Registration and pay-password requests run as Runnables on ThreadManager's main pool
 * through RequestHelper, while recovery goes through SdkApiClient. A success shows the server
 * message or a success toast and closes the screen. Registration also stores the parsed user info
 * and the login record, and sends a login broadcast. The click listeners and the keyboard handler
 * use the views that initViews looks up, so they depend on it having run first.
 */
package com.weldania.smsdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.abstrat.PasswordComplexityListener;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.UserBaseInfoBean;
import com.weldania.smsdk.db.dao.UserDataDao;
import com.weldania.smsdk.myview.X7LandOrientateDialog;
import com.weldania.smsdk.myview.X7PortOrientateDialog;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.ClearButtonHelper;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.LoginErrorHandler;
import com.weldania.smsdk.utils.PasswordHintManager;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.SdkApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 功能：重置登录密码
 */
public class ResetLoginPassWordActivitySDK extends X7BaseAct2SDK {
    private RelativeLayout rootLayout;
    private EditText phoneEdit;
    private EditText passwordAgainEdit;
    private EditText newPasswordEdit;
    private TextView titleBack;
    Button switchAccountButton; // 确认按钮
    /**
     * phone, mobileCode, cityName and areaCode come from intent extras in initViews. password is
     * read from the edit box on each submit and is later read by the request tasks and retry
     * callbacks, so they send the last value submitted.
     */
    String phone, password, mobileCode, cityName, areaCode;
    private String passwordAgain;
    private UserDataDao userDataDao;
    private String from;
    private SMLoginListener loginListener;
    /**
     * Cleared just before a registration request and set back to true on the main thread when that
     * request fails or returns, so at most one registration from this screen is in flight.
     */
    boolean submitEnabled = true;// 当没有完成注册时，设置不能点击登录，要不就注册2次。
    /**
     * Both dialogs are dismissed and cleared in onDestroy if they are showing.
     */
    private X7LandOrientateDialog landDialog;
    private X7PortOrientateDialog portDialog;
    /**
     * Passed only to the logged-in recovery call in activeFindPassword.
     */
    private String type;
    /**
     * Read in checkPasswordsAndSubmit to choose between the two recovery calls.
     */
    private String hasLogin;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_act_find_login_password;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        loginListener = AppManager.getInstance().getLoginListener();
    }

    @Override
    public void initViews() {
        super.initViews();
        // This layout is the view that adjustForKeyboard scrolls.
        rootLayout = (RelativeLayout) findViewById(R.id.personal_modify_password_rl);// 顶部根布局

        phoneEdit = (EditText) findViewById(R.id.ed_user_phone);
        newPasswordEdit = (EditText) findViewById(R.id.ed_new_password);
        switchAccountButton = (Button) findViewById(R.id.btn_switch_account);
        titleBack = (TextView) findViewById(R.id.x7title_back);
        passwordAgainEdit = (EditText) findViewById(R.id.ed_input_password_again);

        // 设置密码提示文本
        TextView passwordTipText = (TextView) findViewById(R.id.password_tip_tv);
        passwordTipText.setText(PasswordHintManager.getPasswordHint());

        // 初始化清除按钮
        ImageView deletePasswordButton = (ImageView) findViewById(R.id.iv_delete_register_password);// 清除
        ImageView deletePasswordAgainButton = (ImageView) findViewById(R.id.iv_delete_password_again);// 清除
        ClearButtonHelper.bindClearButton(newPasswordEdit, deletePasswordButton);
        ClearButtonHelper.bindClearButton(passwordAgainEdit, deletePasswordAgainButton);

        // 接收数据
        Intent intent = getIntent();
        // With no intent, every extra stays null.
        if (intent != null) {
            phone = intent.getStringExtra("phonenum");
            from = intent.getStringExtra("from");
            mobileCode = intent.getStringExtra("mobilecode");
            cityName = intent.getStringExtra("cityName");
            areaCode = intent.getStringExtra("areaCode");
            LogUtils.log("mobilecode11:" + mobileCode);
            type = intent.getStringExtra("type");
            hasLogin = intent.getStringExtra("hasLogin");//值为hasLogin时为已登录状态
        }
        if ("findpsd".equals(from) || "phoneRegister".equals(from) || "modifypaypsd".equals(from) || "modifylogin".equals(from)) {

        }
        // The box is locked, and the requests read the phone field rather than this box, so the
        // number sent is always the one from the intent.
        phoneEdit.setText(phone);
        phoneEdit.setClickable(false);
        phoneEdit.setEnabled(false);

        // Used only by saveLoginInfo after a successful registration.
        userDataDao = new UserDataDao(this);
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        switchAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPasswordsAndSubmit();
            }
        });
        titleBack.setOnClickListener(this);
        // Called once here, so only one global layout listener is added to the root layout.
        adjustForKeyboard();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == titleBack) {
            // 点击返回按钮，关闭页面
            finishActivity(ResetLoginPassWordActivitySDK.this);
        }
    }

    /**
     * Scrolls the root layout up while the soft keyboard is shown. The keyboard counts as open
     * when the visible frame's bottom lies more than 100 px above the screen height. In landscape
     * the scroll equals the phone box's top y, which moves that box to the top. In portrait it is
     * how far the button's bottom sits below the visible bottom. Example: visible bottom 1100,
     * button at y=1300 and 120 high gives 1300+120-1100 = 320, a 320 px scroll.
     */
    private void adjustForKeyboard() {
        // A final array, so the lambda can fill it and keep the position between layout passes.
        final int[] location = new int[2];

        // 注册键盘弹出监听，主动调整位置
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = DisplayUtil.getScreenHeight();
            int heightDiff = screenHeight - r.bottom;

            if (heightDiff > 100) {//有键盘弹出
                // The position is measured only the first time the keyboard opens, before any
                // scroll. Later passes reuse those unscrolled coordinates, so the scroll amount
                // does not grow on each pass.
                if (location[0] == 0 && location[1] == 0) {
                    if (isLandscape()) {
                        phoneEdit.getLocationOnScreen(location);
                    } else {
                        switchAccountButton.getLocationOnScreen(location);
                    }
                }

                int distance = isLandscape() ? location[1] : (location[1] + switchAccountButton.getHeight() - r.bottom);

                if (distance > 0) {
                    rootLayout.scrollTo(0, distance);
                }
            } else {//键盘隐藏复位
                // When the keyboard closes, the layout returns to its unscrolled position.
                rootLayout.scrollTo(0, 0);
            }
        });
    }

    /**
     * Checks run in order: inner space, then match, then length, then routing by "from". Both
     * inputs are trimmed first, so only spaces inside the password are rejected; for example "abc
     * 12345" fails at the first check. Any other "from" value, or null, does nothing after the
     * checks pass.
     */
    protected void checkPasswordsAndSubmit() {
        password = newPasswordEdit.getText().toString().trim();
        passwordAgain = passwordAgainEdit.getText().toString().trim();
        if (password.contains(" ")) {
            ToastUtils.show(this, AppUtils2.getString(R.string.x7_empty_psd_hint));
            return;
        }

        // 判断是否相同，不同则提示，相同去执行找回密码、注册或者修改支付密码的操作
        if (!password.equals(passwordAgain)) {
            ToastUtils.show(ResetLoginPassWordActivitySDK.this, AppUtils2.getString(R.string.x7_regist_psd_dif));
        } else {
            // Length counts chars, so 6 and 16 are accepted; "abc12" (5) is rejected.
            if (password.length() < 6 || password.length() > 16) {
                ToastUtils.show(ResetLoginPassWordActivitySDK.this, AppUtils2.getString(R.string.x7_psd_length_error_hint) + "！");
                return;
            }
            if ("findpsd".equals(from)) {
                if ("hasLogin".equals(hasLogin)) {
                    activeFindPassword();//已登录走此接口
                    return;
                }
                findPassword();//未登录走此接口
            } else if ("phoneRegister".equals(from)) {// 注册帐号
                // Ignores taps while a registration is pending; see submitEnabled.
                if (submitEnabled) {
                    submitEnabled = false;
                    // The grey shows the request is pending; the callbacks restore "#12cdb0".
                    switchAccountButton.setBackgroundColor(Color.parseColor("#cccccc"));
                    registerPhone();
                }
            } else if ("modifypaypsd".equals(from) || "modifypay".equals(from)) {// 修改支付密码
                submitPayPasswordChange();
            }
        }
    }

    /**
     * Moves the network work off the UI thread by running a new ModifyPayPasswordTask, with a
     * fresh RequestHelper, on ThreadManager's main pool.
     */
    private void submitPayPasswordChange() {
        RequestHelper requestHelper = new RequestHelper();
        ThreadManager.getMainPool().submit(new ModifyPayPasswordTask(requestHelper));
    }

    /**
     * Builds the pay-password request. It uses mid and phone from the logged-in session rather
     * than the intent's phone, plus the SMS code and the new password from this screen.
     */
    private class ModifyPayPasswordTask implements Runnable {
        private RequestHelper callback;

        public ModifyPayPasswordTask(RequestHelper callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.BASE_URL + "/member/active_findpaypwd";
                // If getUserBaseInfo() or member_data is null, the NullPointerException is caught
                // by the outer catch and only logged, so no request is sent.
                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                String phone = UserSessionData.getUserBaseInfo().member_data.phone;

                Map<String, String> mData = new HashMap<>();
                mData.put("phone", phone);
                mData.put("mid", mid);
                mData.put("mobilecode", mobileCode);
                mData.put("new_pay_pwd", password);
                // "url" is added after the signing call, so it is not among the entries that call
                // sees.
                StrUtilsSDK.getOldParamSortSign(mData);
                mData.put("url", url);
                callback.requestOnActivity(this, ResetLoginPassWordActivitySDK.this, true, mData, new HttpCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.logError(LogUtils.getStackTraceString(e));
                        ToastUtils.show(ResetLoginPassWordActivitySDK.this, AppUtils2.getString(R.string.x7_net_abnormity));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // errorno 0 means success. Both branches toast errormsg, but only
                            // success closes the screen. A non-JSON body or a missing key is only
                            // logged.
                            if (object.getInt("errorno") == 0) {
                                ToastUtils.show(ResetLoginPassWordActivitySDK.this, object.getString("errormsg"));
                                // 关闭该页面
                                finishActivity(ResetLoginPassWordActivitySDK.this);
                            } else {
                                ToastUtils.show(ResetLoginPassWordActivitySDK.this, object.getString("errormsg"));
                            }
                        } catch (Exception e) {
                            LogUtils.log("修改手机支付密码异常：");
                            LogUtils.logError(LogUtils.getTrace(e));
                        }
                    }
                });

            } catch (Exception e) {
                LogUtils.logError(LogUtils.getTrace(e));
            }
        }
    }

    ;

    /**
     * 功能：先找回密码，未登录的
     */
    final void findPassword() {
        // Not-logged-in recovery through SdkApiClient. On errorno 0 it stores jwt_string
        // (optString gives "" if the key is absent) along with the area name, area code and phone
        // in prefs, then closes the screen.
        SdkApiClient.getInstance().findPassword(ResetLoginPassWordActivitySDK.this, phone, password, mobileCode, new RequestHelper(), new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errorno") == 0) {
                        LogUtils.log("手机找回密码成功返回的信息：" + object.toString());
                        ToastUtils.show(ResetLoginPassWordActivitySDK.this, object.getString("errormsg"));
                        //jwt_string验证成功，存储起来。
                        prefs.edit().putString("app_jwt_string", object.optString("jwt_string")).apply();
                        prefs.edit().putString("present_login_phone_area_name", cityName).apply();//设置当前登录手机区号文字
                        prefs.edit().putString("present_login_phone_area_code", areaCode).apply();//设置当前登录手机区号代码
                        prefs.edit().putString("sp_user_login_phone", phone).apply();
                        // 关闭该页面
                        finishActivity(ResetLoginPassWordActivitySDK.this);
                    } else {
                        // For a non-zero errorno, LoginErrorHandler, bound to the current
                        // foreground activity, checks the response for a password-complexity case.
                        // Its return value decides whether errormsg is also toasted.
                        LoginErrorHandler errorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
                        boolean showToast = errorHandler.handlePasswordComplexity(object, new PasswordComplexityListener() {
                            @Override
                            public void onEnsureClick() {
                                // The retry sends the same phone, password and code again.
                                findPassword();
                            }
                        });
                        if (showToast) {
                            ToastUtils.show(ResetLoginPassWordActivitySDK.this, object.getString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.log("ResetLoginPassWordActivitySDK 解析bean异常3");
                    LogUtils.logError(LogUtils.getTrace(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
                ToastUtils.show(ResetLoginPassWordActivitySDK.this, AppUtils2.getString(R.string.x7_net_abnormity));
            }
        });
    }

    /**
     * 功能：已登录，找回密码
     */
    final void activeFindPassword() {
        // Same flow as findPassword but also sends type. On success it stores only jwt_string,
        // using commit, which writes synchronously, before the screen closes.
        SdkApiClient.getInstance().activeFindPassword(ResetLoginPassWordActivitySDK.this, phone, password, mobileCode, type, new RequestHelper(), new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errorno") == 0) {
                        LogUtils.log("手机找回密码成功返回的信息：" + object.toString());
                        ToastUtils.show(ResetLoginPassWordActivitySDK.this, object.getString("errormsg"));
                        //jwt_string验证成功，存储起来。
                        prefs.edit().putString("app_jwt_string", object.optString("jwt_string")).commit();
                        // 关闭该页面
                        finishActivity(ResetLoginPassWordActivitySDK.this);
                    } else {
                        LoginErrorHandler errorHandler = new LoginErrorHandler(AppManager.getInstance().getCurrentActivity());
                        boolean showToast = errorHandler.handlePasswordComplexity(object, new PasswordComplexityListener() {
                            @Override
                            public void onEnsureClick() {
                                activeFindPassword();
                            }
                        });
                        if (showToast) {
                            ToastUtils.show(ResetLoginPassWordActivitySDK.this, object.getString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getTrace(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
                ToastUtils.show(ResetLoginPassWordActivitySDK.this, AppUtils2.getString(R.string.x7_net_abnormity));
            }
        });
    }

    /**
     * 功能：注册手机
     */
    private void registerPhone() {
        // Runs RegisterPhoneTask with a fresh RequestHelper on ThreadManager's main pool.
        RequestHelper requestHelper = new RequestHelper();
        ThreadManager.getMainPool().submit(new RegisterPhoneTask(requestHelper));
    }

    /**
     * Builds, signs and sends the phone-registration request, then on success stores the account
     * and closes the screen.
     */
    class RegisterPhoneTask implements Runnable {
        private RequestHelper callback;

        public RegisterPhoneTask(RequestHelper callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String registerPhoneUrl = SdkConfig.USER_CENTER_URL + "/login_register/phone_reg";
                String userFrom = AppManager.getInstance().getAppKey();
                Map<String, String> mData = new HashMap<>();
                // Channel id defaults to "1". Underscores are removed, so "12_3" becomes "123". If
                // StrUtilsSDK then reports it empty, it falls back to "1".
                String tgid = prefs.getString("tgid_chan", "1");// 获取渠道id
                if (!StrUtilsSDK.isExitEmptyParameter(tgid) && tgid.contains("_")) {
                    tgid = tgid.replace("_", "");
                }
                if (StrUtilsSDK.isExitEmptyParameter(tgid)) {// 如果获取的渠道id为空，那么默认给1
                    tgid = "1";
                }
                LogUtils.log("手机注册tgid_chan:" + tgid);
                mData.put("tgid", tgid);
                mData.put("phone", phone);
                mData.put("pwd", password);
                mData.put("user_from", userFrom);
                mData.put("mobilecode", mobileCode);
                // The value comes from AppManager's isRootedDevice flag: "-1" when it is true, "1"
                // otherwise.
                mData.put("is_simulator", AppManager.getInstance().isRootedDevice ? "-1" : "1");// 非模拟器为1,模拟器为-1。
                // 进行sign参数的签名
                StrUtilsSDK.officicalPayGetParamSortSignUser(mData);
                // Added after signing, as in the pay-password task.
                mData.put("url", registerPhoneUrl);
                // The registration request is sent with the helper's JWT option switched off.
                callback.setJwtEnabled(false);
                callback.requestOnActivity(this, ResetLoginPassWordActivitySDK.this, true, mData, new HttpCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Posted to the main handler so the view change runs on the UI thread
                        // whichever thread calls back.
                        AppUtils2.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                submitEnabled = true;
                                switchAccountButton.setBackgroundColor(Color.parseColor("#12cdb0"));
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            // The button is reset before parsing, so it becomes usable again even
                            // when errorno is non-zero or parsing throws.
                            AppUtils2.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    submitEnabled = true;
                                    switchAccountButton.setBackgroundColor(Color.parseColor("#12cdb0"));
                                }
                            });
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("errorno") == 0) {
                                // Steps run in order: session info, toast, login record, then
                                // suspension type. If "avatar" or "suspension_type" is missing,
                                // getString throws. The exception is logged, the screen stays
                                // open, but the session info is already replaced.
                                saveUserInfo(object.toString());
                                ToastUtils.show(ResetLoginPassWordActivitySDK.this, AppUtils2.getString(R.string.x7_register_succeed));
                                saveLoginInfo(phone, password, object.getString("avatar"));// 保存登录信息
                                String suspensionType = object.getString("suspension_type");// 获取浮点按钮入口的类型
                                if (!StrUtilsSDK.isExitEmptyParameter(suspensionType)) {
                                    prefs.edit().putString("suspension_type", suspensionType).commit();
                                }
                                // 关闭该页面
                                finishActivity(ResetLoginPassWordActivitySDK.this);
                            } else {
                                ToastUtils.show(ResetLoginPassWordActivitySDK.this, object.getString("errormsg"));
                            }
                        } catch (Exception e) {
                            LogUtils.log("ResetLoginPassWordActivitySDK 解析bean异常1");
                            LogUtils.logError(LogUtils.getTrace(e));
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getTrace(e));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy() so none stays attached to a destroyed
        // window.
        if (null != portDialog && portDialog.isShowing()) {
            portDialog.dismiss();
            portDialog = null;
        }
        if (null != landDialog && landDialog.isShowing()) {
            landDialog.dismiss();
            landDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onFinishing() {

    }

    protected void saveUserInfo(String response) {
        // Replaces the static session user info with the whole parsed response.
        UserSessionData.userBaseInfo = JsonParser.fromJson(response, UserBaseInfoBean.class);
    }

    protected void saveLoginInfo(String phone, String pwd, String avater) {
        // Runs only when StrUtilsSDK accepts both phone and pwd as non-empty; otherwise nothing is
        // saved and no broadcast is sent.
        if (!StrUtilsSDK.isExitEmptyParameter(phone, pwd)) {
            // deleteUser is keyed by the Base64 (DEFAULT flags) string of the phone's bytes, while
            // saveUserWithAvatar receives the plain phone.
            String encodedPhone = new String(Base64.encodeToString(phone.getBytes(), Base64.DEFAULT));
            userDataDao.deleteUser(encodedPhone);// 增加之前先删除，防止重复
            userDataDao.saveUserWithAvatar(phone, pwd, avater); // 保存密码（由它自己编码）
            sendLoginBroadcast();
        }
    }

    /**
     * Sends a broadcast with the action from UrlAndConstanUtils and no extras.
     */
    protected void sendLoginBroadcast() {
        Intent intent = new Intent(); // 启动一个广播意图
        intent.setAction(UrlAndConstanUtils.x7sdkRLS()); // 设置一个动作
        sendBroadcast(intent); // 发送广播消息
    }

    protected void finishSelf() {
        finishActivity(ResetLoginPassWordActivitySDK.this);
    }
}
