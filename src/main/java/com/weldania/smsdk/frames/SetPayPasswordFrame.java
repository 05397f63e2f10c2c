/*
 * Screen for setting a payment password: the user types it twice, onSubmit checks it, and one of
 * two SdkApiClient requests sends it, with or without an SMS code taken from the frame arguments.
 * Both request callbacks share the same handling: on errorno 0 they show the server message, set
 * has_pay_pwd to "1" on the session user data and close the frame; otherwise LoginErrorHandler
 * decides whether the message is shown and may resend the same request. A global layout listener
 * moves the confirm button or scrolls the form while the soft keyboard is up.
 */
package com.weldania.smsdk.frames;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.abstrat.PasswordComplexityListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.ClearButtonHelper;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.LoginErrorHandler;
import com.weldania.smsdk.utils.PasswordHintManager;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.base.utils.LogUtils;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;

public class SetPayPasswordFrame extends SidebarFrameActivity {
    private Button confirmButton;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    /**
     * Set by onSubmit before any request; both request methods and their retries read this field
     * rather than a parameter.
     */
    private String password;
    private TextView titleCenterTv, titleBackTv;
    private RelativeLayout payPsdLayout;


    /**
     * Called once from setupListeners; the listener runs on every layout pass and compares the
     * visible window bottom with the screen height to tell whether the keyboard covers the form.
     */
    private void adjustForKeyboard() {
        // Holds the on-screen position measured the first time the keyboard is seen; it is filled
        // only while both entries are zero, so later passes reuse the position taken before any
        // scroll or margin change.
        final int[] location = new int[2];
        payPsdLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            //获取当前界面可视部分
            getFrameWindow().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = DisplayUtil.getScreenHeight();
            //屏幕高度与底部距离，即输入法高度
            int heightDifference = screenHeight - r.bottom;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) confirmButton.getLayoutParams();
            int oldBottomMargin = params.bottomMargin;
            // A gap of more than 100 is treated as the keyboard being shown; anything smaller
            // restores the resting layout in the else branch.
            if (heightDifference > 100) {
                int offset = 0;
                if (location[0] == 0 && location[1] == 0) {
                    if (isLandscape()) {
                        passwordEdit.getLocationOnScreen(location);
                    } else {
                        confirmButton.getLocationOnScreen(location);
                    }
                }
                // Portrait example: button top 1500, height 120, visible bottom 1400 gives offset
                // 220, so the margin becomes dp2px(31) + 220 and the button sits above the
                // keyboard. In landscape the offset is the password field's top, so with 300 the
                // whole layout scrolls up by 300.
                if (isLandscape()) {
                    offset = location[1];
                } else {
                    offset = location[1] + confirmButton.getHeight() - r.bottom;
                }
                // A zero or negative offset means the target is already visible, so nothing moves.
                if (offset > 0) {
                    if (isLandscape()) {
                        payPsdLayout.scrollTo(0, offset);
                    } else {
                        params.bottomMargin = AppUtils2.dp2px(31) + offset;
                    }
                }
            } else {
                if (isLandscape()) {
                    payPsdLayout.scrollTo(0, 0);
                } else {
                    params.bottomMargin = AppUtils2.dp2px(31);
                }
            }
            // Laid out again only when the margin moved: each new layout calls this listener again.
            if (params.bottomMargin != oldBottomMargin) {
                confirmButton.setLayoutParams(params);
            }
        });
    }

    /**
     * Sends the stored password together with the SMS code and the type value passed in as code.
     */
    private void requestSetPayPassword(String smsCode, String code) {
        RequestHelper requestHelper = new RequestHelper();
        SdkApiClient.getInstance().setPayPasswordWithCode(getActivity(), requestHelper,
                smsCode, password, code,
                new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("errorno") == 0) {
                                LogUtils.info("设置支付密码成功的返回信息425："+ object.toString());
                                ToastUtils.show(getActivity(), object.getString("errormsg"));
                                UserSessionData.getUserBaseInfo().member_data.has_pay_pwd = "1";
                                finishFrame();
                            } else {
                                // handlePasswordComplexity gets the parsed reply and a listener;
                                // when its ensure action fires, the same request is sent again
                                // with the same arguments and the current password field.
                                boolean isContinue =  new LoginErrorHandler(AppManager.getInstance().getCurrentActivity())
                                        .handlePasswordComplexity(object, new PasswordComplexityListener() {
                                            @Override
                                            public void onEnsureClick() {
                                                requestSetPayPassword(smsCode,code);
                                            }
                                        });
                                // The server's errormsg is shown only when the handler returns
                                // true; optString does not throw when the key is absent.
                                if (isContinue){
                                    ToastUtils.show(getActivity(),object.optString("errormsg"));
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.error(LogUtils.toStackTrace(e));
                        }
                    }
                });
    }


    /**
     * Same reply handling as requestSetPayPassword, for the case without an SMS code; its retry
     * calls this method again.
     */
    final void setPayPasswordWithoutCode() {
        SdkApiClient.getInstance().setPayPassword(getActivity(),
                new RequestHelper(),
                password,
                new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.info("出错" + e + ":" + e);
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("errorno") == 0) {
                                LogUtils.info("设置支付密码成功的返回信息425："+ object.toString());
                                ToastUtils.show(getActivity(), object.getString("errormsg"));
                                UserSessionData.getUserBaseInfo().member_data.has_pay_pwd = "1";
                                finishFrame();
                            } else {
                                boolean isContinue =  new LoginErrorHandler(AppManager.getInstance().getCurrentActivity())
                                        .handlePasswordComplexity(object, new PasswordComplexityListener() {
                                            @Override
                                            public void onEnsureClick() {
                                                setPayPasswordWithoutCode();
                                            }
                                        });
                                if (isContinue){
                                    ToastUtils.show(getActivity(),object.optString("errormsg"));
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.error(LogUtils.toStackTrace(e));
                        }
                    }
                });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_act_config_password;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        passwordEdit = findViewById2(R.id.ed_phone_password);
        passwordAgainEdit = findViewById2(R.id.ed_phone_password_again);
        confirmButton = findViewById2(R.id.btn_register_user);
        confirmButton.setText(AppUtils2.getString(R.string.x7_confirm_settings));
        titleCenterTv = findViewById2(R.id.x7title_center);
        titleBackTv = findViewById2(R.id.x7title_back);
        ImageView clearPayPasswordIv = findViewById2(R.id.iv_delete_phone_password);
        ImageView clearPayPasswordAgainIv = findViewById2(R.id.iv_delete_register_password_again);
        ClearButtonHelper.bindClearButton(passwordEdit, clearPayPasswordIv);
        ClearButtonHelper.bindClearButton(passwordAgainEdit, clearPayPasswordAgainIv);
        // Shows the typed characters instead of masking them.
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        passwordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Must be bound here because setupListeners attaches the touch listener and
        // adjustForKeyboard to it.
        payPsdLayout = findViewById2(R.id.settings_pay_psd_rl);
        ((TextView)findViewById2(R.id.password_tip_tv)).setText(PasswordHintManager.getPasswordHint());
        showTitle();
    }

    /**
     * Protected so a subclass can give the screen a different title while reusing the form.
     */
    protected void showTitle() {
        titleCenterTv.setText(AppUtils2.getString(R.string.x7_set_pay_psd));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupListeners() {
        super.setupListeners();
        confirmButton.setOnClickListener(this);
        titleBackTv.setOnClickListener(this);

        // Touches that reach the form layout hide the soft keyboard.
        payPsdLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.hideSoftInput(passwordEdit);
                // Returning false lets the touch go on to the layout's own handling after the
                // keyboard is hidden.
                return false;
            }
        });

        adjustForKeyboard();
    }

    @Override
    public void onInitComplete() {
        super.onInitComplete();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == confirmButton) {//设置支付密码页面屏幕增成功按钮
            onSubmit();
        } else if(view == titleBackTv){//设置支付密码页面左上角返回按钮
            // The keyboard is hidden first so it is not left open once the frame closes.
            KeyboardUtil.hideSoftInput(passwordEdit);
            finishFrame();
        }
    }

    @Override
    protected void onFinishing() {
        super.onFinishing();
    }

    /**
     * Checks run in order and stop at the first failure with a toast: both fields filled, length 6
     * to 16, then equal. Input is trimmed first, so "  abc123  " counts as 6 characters.
     */
    protected void onSubmit() {
        password = passwordEdit.getText().toString().trim();
        String passwordAgain = passwordAgainEdit.getText().toString().trim();
        if (StrUtilsSDK.isExitEmptyParameter(password, passwordAgain)) {
            ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_pay_psd_empty_hint)+"!");
            return;
        }
        // Length is checked on the first entry only; a different second entry is caught by the
        // equality check below.
        if (password.length()<6 || password.length()>16 ){
            ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_psd_length_error_hint)+"！");
            return;
        }
        if (!password.equals(passwordAgain)) {
            ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_psd_no_fit));
            return;
        }

        // 获取验证码
        String smsCode = (String) getArguments().getExtra("code");
        String code = (String) getArguments().getExtra("type");

        // A non-empty code extra selects the request with an SMS code, passing the type extra
        // along; without it the password is set directly.
        if (!TextUtils.isEmpty(smsCode)) {
            requestSetPayPassword(smsCode, code);
        } else {
            setPayPasswordWithoutCode();
        }
    }
}
