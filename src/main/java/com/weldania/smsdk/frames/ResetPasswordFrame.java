/*
 * Serves as one screen for entering a new password for a phone number handed in through the frame
 * arguments, and also as the final step of phone registration and of a pay-password change.
 * bindViews reads the arguments, locks the phone field and wires the views. submitForm validates
 * the two password fields and then picks a request path from the "from" extra. The password-reset
 * paths call SdkApiClient directly, while registration and pay-password changes run as Runnables
 * on the ThreadManager pool through a fresh RequestHelper. Each reply is treated as a success only
 * when its "errorno" is 0; on success the screen shows the server message or a success string,
 * persists what it needs and finishes itself.
 */
package com.weldania.smsdk.frames;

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
import com.weldania.smsdk.framekit.FrameArgs;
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
import com.weldania.base.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class ResetPasswordFrame extends SidebarFrameActivity {

    private RelativeLayout scrollLayout;//滚动布局
    /**
     * The phone field is filled from the arguments and disabled, so only the two password fields
     * take user input.
     */
    private EditText phoneInput, newPasswordInput, confirmPasswordInput;


    private X7PortOrientateDialog portDialog;
    private X7LandOrientateDialog landDialog;

    private UserDataDao userDao;//保存用户信息
    private SMLoginListener loginListener;

    /**
     * These hold the phone number, area code and area name from the arguments; password is
     * overwritten on every submit and read later by the request callbacks and background tasks.
     */
    String phoneNumber, password, mobileCode;
    private String confirmPassword;
    String cityName;
    /**
     * Holds the "from" extra, which selects the submit path; "type" is forwarded only to the
     * active find-password request, and "hasLogin" picks between the two reset endpoints.
     */
    private String source;
    private String type;
    private String hasLogin;

    /**
     * Guards against duplicate registration requests: cleared when a registration starts and set
     * back to true in both the success and failure callbacks.
     */
    boolean canSubmit = true;

    private TextView backTitleView;
    Button submitButton;


    @Override
    protected void bindViews() {
        super.bindViews();
        // Only caches the listener from AppManager; nothing in this class calls it.
        initLoginListener();
        scrollLayout = findViewById2(R.id.personal_modify_password_rl);
        phoneInput = findViewById2(R.id.ed_user_phone);
        newPasswordInput = findViewById2(R.id.ed_new_password);
        submitButton = findViewById2(R.id.btn_switch_account);
        backTitleView = findViewById2(R.id.x7title_back);
        confirmPasswordInput = findViewById2(R.id.ed_input_password_again);


        TextView tvPasswordHint = findViewById2(R.id.password_tip_tv);
        // The rule text shown to the user comes from PasswordHintManager; submitForm enforces its
        // own separate 6 to 16 character check.
        String passwordHint = PasswordHintManager.getPasswordHint();
        tvPasswordHint.setText(passwordHint);

        // 绑定清除按钮
        ImageView ivClearNewPwd = findViewById2(R.id.iv_delete_register_password);
        ImageView ivClearConfirmPwd = findViewById2(R.id.iv_delete_password_again);
        ClearButtonHelper.bindClearButton(newPasswordInput, ivClearNewPwd);
        ClearButtonHelper.bindClearButton(confirmPasswordInput, ivClearConfirmPwd);

        // Arguments may be absent, in which case every extra stays null and the phone field is set
        // to no text.
        FrameArgs args = getArguments();
        if (args != null) {

            phoneNumber = (String) args.getExtra("phonenum");
            source = (String) args.getExtra("from");
            mobileCode = (String) args.getExtra("mobilecode");
            cityName = (String) args.getExtra("cityName");
            LogUtils.logDebug("mobilecode11:" + mobileCode);

            type = (String) args.getExtra("type");
            hasLogin = (String) args.getExtra("hasLogin");
        }


        if ("findpsd".equals(source) || "phoneRegister".equals(source)
                || "modifypaypsd".equals(source) ||
                "modifylogin".equals(source) || "modifypay".equals(source)) {
        }
        // The phone number cannot be edited here because it must match the number that was already
        // verified with the area code in mobileCode.
        phoneInput.setText(phoneNumber);
        phoneInput.setClickable(false);
        phoneInput.setEnabled(false);
        // The DAO is created last and is only used by cacheAccount after a successful
        // registration.
        userDao = new UserDataDao(getActivity());
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        backTitleView.setOnClickListener(this);
        // Registered once here, since the layout listener it adds stays attached for the life of
        // the view tree.
        adjustForKeyboard();

    }

    @Override
    public void onResume() {
        super.onResume();
    }




    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the back title is handled here; other clicks go to the superclass first.
        if (view == backTitleView) {
            finishFrame();
        }
    }

    /**
     * Reads both fields, rejects the input with a toast at the first failed check, and only then
     * dispatches on source. Any other source value submits nothing.
     */
    protected void submitForm() {

        password = newPasswordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        // The text is trimmed first, so "  abc123 " passes as "abc123", while "abc 123" is
        // rejected for its inner space.
        if (password.contains(" ")) {
            ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_empty_psd_hint));
            return;
        }

        // The match check runs before the length check, so two different short passwords report a
        // mismatch rather than a length error.
        if (!password.equals(confirmPassword)) {
            ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_regist_psd_dif));
            return;
        }
        // Length is counted after trimming: "abc12" (5) is rejected, a 16-character password is
        // accepted and 17 is rejected.
        if (password.length() < 6 || password.length() > 16) {
            ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_psd_length_error_hint) + "！");
            return;
        }

        if ("findpsd".equals(source)) {
            // The "hasLogin" value decides between the active find-password endpoint and the plain
            // reset endpoint.
            if (hasLogin.equals("hasLogin")) {
                activeFindPassword();
            } else {
                resetLoginPassword();
            }

        } else if ("phoneRegister".equals(source)) {
            // While a registration is in flight, further taps do nothing; the changed background
            // colour marks the button as busy until a callback restores "#12cdb0".
            if (canSubmit) {
                canSubmit = false;
                submitButton.setBackgroundColor(Color.parseColor("#cccccc"));
                startPhoneRegister();
            }
        } else if ("modifypaypsd".equals(source)||"modifypay".equals(source)) {
            // 修改手机支付密码
            submitPayPasswordChange();
        }

    }



    /**
     * 软键盘弹出时滚动布局，避免输入框或按钮被遮挡
     */
    private void adjustForKeyboard() {

        // Keeps the measured screen position between layout passes; it is filled once, on the
        // first pass with the keyboard up, so later passes use the unscrolled position instead of
        // one shifted by an earlier scrollTo.
        final int[] location = new int[2];
        scrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            getFrameWindow().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //b.指定控件滚动到对应的位置.
            int screenHeight = DisplayUtil.getScreenHeight();
            // The keyboard height is the gap below the visible frame; for example, with a 1920
            // screen and r.bottom 1100 the gap is 820. Anything up to 100 pixels counts as no
            // keyboard and resets the scroll.
            int keyboardHeight = screenHeight - r.bottom;
            //滚动
            if (keyboardHeight > 100) {

                if (location[0] == 0 && location[1] == 0) {
                    if (isLandscape()) {
                        //横屏
                        phoneInput.getLocationOnScreen(location);

                    } else {
                        submitButton.getLocationOnScreen(location);
                    }
                }

                // In landscape the layout scrolls by the phone field's top, moving that field
                // toward the top edge. In portrait it scrolls just far enough to show the button's
                // bottom edge: a button top of 1500 with height 120 and a visible bottom of 1300
                // gives 320.
                int scrollY;
                if (isLandscape()) {
                    //横屏
                    scrollY = location[1];

                } else {
                    //竖屏
                    scrollY = location[1] + submitButton.getHeight() - r.bottom;
                }

                // A zero or negative value means the target is already visible, so no scroll is
                // applied.
                if (scrollY > 0) {
                    scrollLayout.scrollTo(0, scrollY);
                }
            } else {
                scrollLayout.scrollTo(0, 0);
            }
        });
    }

    private void initLoginListener() {
        loginListener = AppManager.getInstance().getLoginListener();
    }

    @Override
    protected void onDestroy() {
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


    //更新本地缓存的账号密码数据
    protected void cacheAccount(String phone, String psw, String avatar) {
        // Runs only when the helper reports neither value as empty. The old entry is removed by
        // the Base64 form of the phone before the account is saved again with its avatar, so the
        // account does not end up stored twice.
        if (!StrUtilsSDK.isExitEmptyParameter(phone, psw)) {
            String usrencode = new String(Base64.encodeToString(phone.getBytes(), Base64.DEFAULT));
            userDao.deleteUser(usrencode);
            userDao.saveUserWithAvatar(phone, psw, avatar);
            // Announces the updated account through a broadcast whose action string comes from
            // UrlAndConstanUtils.
            sendReloginBroadcast();
        }
    }

    protected void sendReloginBroadcast() {
        Intent intenttest = new Intent();
        intenttest.setAction(UrlAndConstanUtils.x7sdkRLS());
        getActivity().sendBroadcast(intenttest);
    }

    protected void closeAfterRegister() {
        finishFrame();
    }

    protected void saveUserInfo(String body) {
        // Replaces the session's user info with the whole registration reply, parsed as
        // UserBaseInfoBean.
        UserSessionData.userBaseInfo = JsonParser.fromJson(body, UserBaseInfoBean.class);
    }


    final void resetLoginPassword() {
        // Sends the phone, new password and area code to the reset endpoint. On success it stores
        // the returned JWT, the area name and code, and the phone as the last login phone, using
        // apply, and then closes the frame.
        SdkApiClient.getInstance().findPassword(getActivity(), phoneNumber, password, mobileCode, new RequestHelper(), new HttpCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("errorno") == 0) {
                        LogUtils.logDebug("手机找回密码成功返回的信息：" + jsonObject.optString("errormsg"));
                        ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
                        prefs.edit().putString("app_jwt_string", jsonObject.optString("jwt_string")).apply();
                        prefs.edit().putString("present_login_phone_area_name", cityName).apply();
                        prefs.edit().putString("present_login_phone_area_code", mobileCode).apply();
                        prefs.edit().putString("sp_user_login_phone", phoneNumber).apply();
                        finishFrame();
                    } else {
                        // When the complexity handler returns true, the server message is shown as
                        // a toast. Confirming in its dialog calls this method again, which
                        // re-sends the same password.
                        if (new LoginErrorHandler(AppManager.getInstance().getCurrentActivity()).
                                handlePasswordComplexity(jsonObject, new PasswordComplexityListener() {
                                    @Override
                                    public void onEnsureClick() {
                                        resetLoginPassword();
                                    }
                                })) {
                            ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logDebug("ResetLoginPassWordActivitySDK 解析bean异常3");
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
                ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
            }
        });
    }

    final void activeFindPassword() {
        // Works like resetLoginPassword but also sends "type". On success it stores only the JWT,
        // using a synchronous commit, before finishing.
        SdkApiClient.getInstance().activeFindPassword(getContext(), phoneNumber, password, mobileCode, type, new RequestHelper(),  new HttpCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("errorno") == 0) {
                        LogUtils.logDebug("手机找回密码成功返回的信息：" + jsonObject.optString("errormsg"));
                        ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
                        prefs.edit().putString("app_jwt_string", jsonObject.optString("jwt_string")).commit();
                        finishFrame();
                    } else {
                        if (new LoginErrorHandler(AppManager.getInstance().getCurrentActivity()).
                                handlePasswordComplexity(jsonObject, new PasswordComplexityListener() {
                                    @Override
                                    public void onEnsureClick() {
                                        activeFindPassword();
                                    }
                                })) {
                            ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
                ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
            }
        });
    }

    /**
     * Builds and signs the phone registration request on a pool thread. The reply may arrive off
     * the UI thread, so the button reset is posted to the main handler.
     */
    class PhoneRegisterTask implements Runnable {

        private RequestHelper requester;

        public PhoneRegisterTask(RequestHelper requester) {
            this.requester = requester;
        }

        @Override
        public void run() {
            try {
                String path = SdkConfig.loginBaseUrl + "/login_register/phone_reg";
                String fromstr = AppManager.getInstance().getAppKey();
                HashMap<String, String> map = new HashMap<>();
                // The stored channel id defaults to "1". Underscores are stripped, so "12_3"
                // becomes "123", and a value the helper reports as empty falls back to "1".
                String tgid = prefs.getString("tgid_chan", "1");
                if (!StrUtilsSDK.isExitEmptyParameter(tgid) && tgid.contains("_")) {
                    tgid = tgid.replace("_", "");
                }
                if (StrUtilsSDK.isExitEmptyParameter(tgid)) {
                    tgid = "1";
                }
                LogUtils.logDebug("手机注册tgid_chan:" + tgid);

                map.put("tgid", tgid);
                map.put("phone", phoneNumber);
                map.put("pwd", password);

                map.put("user_from", fromstr);

                // 添加国家地区代码
                map.put("mobilecode", mobileCode);

                // "is_simulator" is sent as "-1" when AppManager flags the device as rooted,
                // otherwise as "1".
                map.put("is_simulator", AppManager.getInstance().isRootedDevice ? "-1" : "1");

                // The URL is added only after the signing call, so that call never sees it.
                StrUtilsSDK.officicalPayGetParamSortSignUser(map);
                map.put("url", path);
                // Turns off the helper's JWT option for this request, which is made before any
                // login exists.
                requester.setJwtEnabled(false);
                requester.requestOnActivity(this, getActivity(), true, map, new HttpCallback() {
                    @Override
                    public void onSuccess(okhttp3.Call call, String response) {
                        try {
                            // The button is unlocked before the reply is parsed, so it re-enables
                            // even when the JSON is malformed or errorno is not 0.
                            AppUtils2.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    canSubmit = true;
                                    submitButton.setBackgroundColor(Color.parseColor("#12cdb0"));
                                }
                            });

                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("errorno") == 0) {
                                saveUserInfo(jsonObject.toString());
                                ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_register_succeed));
                                // Stores the account locally and sends the relogin broadcast. A
                                // missing "avatar" key throws here, so the frame is not finished
                                // in that case.
                                cacheAccount(phoneNumber, password, jsonObject.getString("avatar"));

                                // A non-empty suspension_type is saved to prefs before the frame
                                // closes.
                                String suspension_type = jsonObject.getString("suspension_type");
                                if (!StrUtilsSDK.isExitEmptyParameter(suspension_type)) {
                                    prefs.edit().putString("suspension_type", suspension_type).commit();

                                }
                                finishFrame();
                            } else {
                                ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
                            }
                        } catch (Exception e) {
                            LogUtils.logDebug("ResetLoginPassWordActivitySDK 解析bean异常1");
                            LogUtils.logError(LogUtils.getStackTraceString(e));

                        }
                    }

                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        // A network failure only unlocks the button, and the user sees no toast.
                        AppUtils2.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                canSubmit = true;
                                submitButton.setBackgroundColor(Color.parseColor("#12cdb0"));
                            }
                        });
                    }
                });
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * 修改手机支付密码
     */
    private class ModifyPayPasswordTask implements Runnable {

        private RequestHelper requester;

        public ModifyPayPasswordTask(RequestHelper requester) {
            this.requester = requester;
        }

        @Override
        public void run() {
            try {
                String url = SdkConfig.memberBaseUrl + "/member/active_findpaypwd";
                // The phone and mid come from the logged-in session, not from the phone field;
                // only the area code comes from the arguments. A missing session user makes this
                // throw, and the outer catch only logs the error.
                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                String phone = UserSessionData.getUserBaseInfo().member_data.phone;
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("mid", mid);
                params.put("mobilecode", mobileCode);
                params.put("new_pay_pwd", password);

                // This request uses the older signing helper, again before the URL is added to the
                // map.
                StrUtilsSDK.getOldParamSortSign(params);
                params.put("url", url);
                requester.requestOnActivity(this, getActivity(), true, params, new HttpCallback() {
                    @Override
                    public void onSuccess(okhttp3.Call call, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success and failure both toast the server message; only success
                            // closes the frame.
                            if (jsonObject.getInt("errorno") == 0) {
                                ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
                                finishFrame();
                            } else {
                                ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
                            }

                        } catch (Exception e) {
                            LogUtils.logDebug("修改手机支付密码异常：");
                            LogUtils.logError(LogUtils.getStackTraceString(e));
                        }
                    }

                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        LogUtils.logError(LogUtils.getStackTraceString(e));
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
                    }
                });
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void onFinishing() {
        super.onFinishing();
    }

    private void submitPayPasswordChange() {
        RequestHelper requester = new RequestHelper();
        // A new RequestHelper is created for each submit, and nothing here guards against repeated
        // taps.
        ThreadManager.getMainPool().submit(new ModifyPayPasswordTask(requester));
    }

    /**
     * Reached only after submitForm has cleared canSubmit, which keeps at most one registration
     * task in flight.
     */
    private void startPhoneRegister() {
        RequestHelper requester = new RequestHelper();
        ThreadManager.getMainPool().submit(new PhoneRegisterTask(requester));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_act_find_login_password;
    }


}
