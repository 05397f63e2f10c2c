/*
 * Runs one screen for several verification tasks: finding the login or pay password, binding,
 * unbinding or changing the bound phone, and binding after login. The "from" extra read in
 * bindViews picks the task. The user first requests a code through requestCode, which sends an SMS
 * or, for a valid session on the find-password or pay flows, an email; a successful send starts a
 * 60-second resend countdown. The submitted code is then checked through PhoneVerifyCallback or
 * EmailVerifyCallback, and a successful check reaches goNextStep on the main handler, which binds,
 * unbinds, changes the binding or opens the next frame. Two flags gate re-entry: canSendCode for
 * code requests and requestReady for submissions, and the network callbacks reset both.
 */
package com.weldania.smsdk.frames;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.db.dao.UserDataDao;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.myview.TransitionDialogSDK;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.ClearButtonHelper;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.LoginErrorHandler;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.frames.FragmentNavigator;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.base.utils.LogUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordFrame extends SidebarFrameActivity implements TextView.OnEditorActionListener{
    /**
     * Code taken from the "code" extra on the change_phone_binding flow and sent with the new
     * number in changePhoneBinding.
     */
    private String phoneBindCode;
    private TextView titleBackText,titleCenterText;
    private EditText phoneInput, verifyCodeInput;
    private TextView getVerifyCodeButton,unbindHintText,bindHintText,countryCodeText;
    private Button nextButton;
    /**
     * Seconds left before the get-code button can be used again; startCountdown sets it to 60 and
     * each CountdownTask tick lowers it by one.
     */
    private int countdownSeconds;
    /**
     * Server action name for the SMS requests (sendSmsCode and checkSmsCode), chosen from fromPage
     * in bindViews: findpass, active_findpass2, bind, unbind, pay_pwd or sdk_change_bind_phone.
     * The email requests use their own findpass or findpaypass value instead.
     */
    private String actionType;
    /**
     * Holds the value of the "from" extra, which selects the action type, the title, the prefilled
     * input and what goNextStep does after a successful check.
     */
    private String fromPage;//表示是哪里的
    /**
     * Timer and task for the running countdown. scheduleCountdown replaces both, both are
     * cancelled when the count reaches zero, and onDestroy also cancels the timer.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Last trimmed text of phoneInput, which holds an email address in email mode; each code
     * request and each submit refreshes it.
     */
    private String phoneNumber;
    /**
     * False from a get-code tap until the reply arrives. After a successful send, the countdown
     * keeps it false until it reaches zero, so repeated taps send only one request.
     */
    private boolean canSendCode = true;
    /**
     * Package-visible so PhoneVerifyCallback and EmailVerifyCallback can reopen it. It is false
     * while a check is in flight, which drops further taps on next and further Done actions.
     */
    boolean requestReady = true;
    /**
     * Receiver that closes the frame on the broadcast set up in registerActionReceiver; onDestroy
     * sets it back to null after unregistering it.
     */
    private ActionReceiver actionReceiver;
    private String areaCode, countryName;
    /**
     * Read only in goNextStep, for the modifypaypsd and modifyloginpsd flows.
     */
    private String modifyPhoneNumber;
    private RelativeLayout rootLayout;
    private View dividerLine;
    private LinearLayout verifyCodeLayout;
    private TextView switchModeText;
    /**
     * These values match the integer "dealFrom" extra, which can override the default email mode
     * when the session is valid.
     */
    private final int MODE_EMAIL = 0;
    private final int MODE_PHONE = 1;
    private int mode = MODE_EMAIL;
    /**
     * Sent as "type" to ResetPasswordFrame and to openSetPayPassword. switchToEmailMode sets "2"
     * and switchToPhoneMode sets "1", so the default "1" holds only when neither has run.
     */
    private String verifyType = "1";
    /**
     * Request code matched in onFrameResult for the country picker opened from countryCodeText.
     */
    private static final int REQUEST_CODE_AREA = 1000;

    /**
     * Scrolls rootLayout so the input area stays above the soft keyboard, rechecking on every
     * global layout pass. The keyboard counts as shown when the visible frame's bottom sits more
     * than 100 px above the screen height.
     */
    private void adjustForKeyboard() {
        // Screen position of the anchor view. It is captured once, the first time the keyboard
        // shows, while rootLayout is still unscrolled, so later scrolls never feed back into the
        // measurement; all zeros means not yet captured.
        final int[] addView = new int[2];
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            getFrameWindow().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = DisplayUtil.getScreenHeight();
            int heightDifference = screenHeight - r.bottom;
            // 软键盘弹出
            if (heightDifference > 100) {
                if (addView[0] == 0 && addView[1] == 0) {
                    // Landscape anchors on phoneInput and portrait on nextButton.
                    if (isLandscape()) {
                        phoneInput.getLocationOnScreen(addView);
                    } else {
                        nextButton.getLocationOnScreen(addView);
                    }
                }
                int gap = 0;
                if (isLandscape()) {
                    // In landscape the scroll equals the input's screen y, so the input moves up
                    // by that much.
                    gap = addView[1];
                } else {
                    // Portrait scrolls by how far the button's bottom sits below the visible
                    // frame. For example, a button at y 1500 that is 120 px tall, with r.bottom at
                    // 1400, gives 1500 + 120 - 1400 = 220.
                    gap = addView[1] + nextButton.getHeight() - r.bottom;
                }

                // A gap of zero or less means the button is already visible, so the current scroll
                // is kept.
                if (gap <= 0) return;
                rootLayout.scrollTo(0, gap);
            } else {
                // When the keyboard is hidden (a difference of 100 px or less), any scroll is
                // undone.
                rootLayout.scrollTo(0, 0);
            }
        });
    }

    /**
     * Called from bindViews on the find-password and pay flows, and from the switch link.
     * phoneInput is reused for the email address, so its hint, input type and alignment change
     * with the mode.
     */
    private void switchToEmailMode() {

        // The session email replaces the field text only when member_data is loaded; otherwise the
        // current text stays.
        if (UserSessionData.userBaseInfo != null && UserSessionData.userBaseInfo.member_data != null) {
            phoneInput.setText(UserSessionData.userBaseInfo.member_data.email);

        }

        verifyType = "2";
        mode = MODE_EMAIL;
        dividerLine.setVisibility(View.GONE);
        countryCodeText.setVisibility(View.GONE);
        switchModeText.setVisibility(View.VISIBLE);
        switchModeText.setText(AppUtils2.getString(R.string.x7_find_password_by_phone));
        phoneInput.setHint(AppUtils2.getString(R.string.x7_enter_emai_address));
        phoneInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Re-enables the field even if a code request or a countdown had locked it.
        phoneInput.setEnabled(true);
        applyInputGravity(mode);
        applyVerifyButtonPosition(mode);
    }

    /**
     * Mirror of switchToEmailMode for phone numbers: the country code and the divider show again,
     * and the session phone replaces the field text when member_data is loaded.
     */
    private void switchToPhoneMode() {
        if (UserSessionData.userBaseInfo != null && UserSessionData.userBaseInfo.member_data != null) {
            phoneInput.setText(UserSessionData.userBaseInfo.member_data.phone);

        }

        verifyType = "1";
        mode = MODE_PHONE;
        dividerLine.setVisibility(View.VISIBLE);
        countryCodeText.setVisibility(View.VISIBLE);
        switchModeText.setVisibility(View.VISIBLE);
        switchModeText.setText(AppUtils2.getString(R.string.x7_find_password_by_email));
        phoneInput.setHint(AppUtils2.getString(R.string.x7_hint_of_input_phone));

        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setEnabled(true);

        applyInputGravity(mode);
        applyVerifyButtonPosition(mode);
    }

    /**
     * Email text is start-aligned and phone text end-aligned, in both the address field and the
     * code field. Any other mode value changes nothing.
     */
    private void applyInputGravity(int mode) {
        switch (mode) {
            case MODE_EMAIL:
                phoneInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                verifyCodeInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case MODE_PHONE:
                phoneInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                verifyCodeInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
        }
    }

    /**
     * Moves the get-code button inside verifyCodeLayout: to index 2 with an 8 dp right margin in
     * email mode, and to index 0 with an 8 dp left margin in phone mode.
     */
    private void applyVerifyButtonPosition(int mode) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getVerifyCodeButton.getLayoutParams();
        switch (mode) {
            case MODE_EMAIL:
                // The button must leave its parent before addView, because Android rejects adding
                // a view that already has one. Index 2 needs at least two other children left in
                // the row.
                verifyCodeLayout.removeView(getVerifyCodeButton);
                verifyCodeLayout.addView(getVerifyCodeButton, 2);
                params.setMargins(0, 0, AppContextHolder.dpToPx(8), 0);
                getVerifyCodeButton.setLayoutParams(params);
                break;
            case MODE_PHONE:
                verifyCodeLayout.removeView(getVerifyCodeButton);
                verifyCodeLayout.addView(getVerifyCodeButton, 0);
                params.setMargins(AppContextHolder.dpToPx(8), 0, 0, 0);
                getVerifyCodeButton.setLayoutParams(params);
                break;
        }
    }


    @Override
    public void onInitComplete() {
        super.onInitComplete();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_act_forget_password;
    }

    /**
     * Finds the views, then sets the action type, the prefilled input, the mode and the button
     * text from the "from" extra. After that it loads the saved area code, registers the receiver
     * and sets the title.
     */
    @Override
    protected void bindViews() {
        super.bindViews();
        initDefaultAreaCode();
        titleBackText = findViewById2(R.id.x7title_back);
        titleCenterText = findViewById2(R.id.x7title_center);
        nextButton = findViewById2(R.id.btn_next_for_find_password);
        phoneInput = findViewById2(R.id.ed_phone_number);
        verifyCodeInput = findViewById2(R.id.ed_verify_code);
        countryCodeText = findViewById2(R.id.tv_phone_country);
        rootLayout = findViewById2(R.id.forget_password_rl);
        ImageView clearPhoneBtn = findViewById2(R.id.iv_delete_find_password_phone);
        // Ties each clear icon to its field; the unbind flow hides the phone field's icon again
        // below.
        ClearButtonHelper.bindClearButton(phoneInput, clearPhoneBtn);
        ImageView clearVerifyBtn = findViewById2(R.id.iv_delete_verify);
        ClearButtonHelper.bindClearButton(verifyCodeInput, clearVerifyBtn);
        verifyCodeLayout = findViewById2(R.id.ll_verify_code);
        getVerifyCodeButton = findViewById2(R.id.tv_get_verify_code);
        unbindHintText = findViewById2(R.id.tv_phone_unbuding_hint);
        bindHintText = findViewById2(R.id.tv_bind_phone_hint);
        dividerLine = findViewById2(R.id.show_line_view);
        switchModeText = findViewById2(R.id.tv_find_password_by_phone);

        FrameArgs arguments = getArguments();
        if (arguments != null) {
            fromPage = (String) arguments.getExtra("from");

            // findpsd finds the login password. A "hasLogin" extra equal to "hasLogin" switches
            // the action to active_findpass2, and the extra is kept so it can be forwarded to
            // ResetPasswordFrame.
            if ("findpsd".equals(fromPage)) {
                actionType = "findpass";

                hasLogin = (String) arguments.getExtra("hasLogin");
                if (hasLogin.equals("hasLogin")) {
                    actionType = "active_findpass2";

                }

                // When the session is not valid, neither switch runs and the layout's defaults
                // stay. requestCode and the submit paths then also take the phone path.
                if (AppManager.getInstance().isSessionValid()) {
                    // A dealFrom of -1 means the extra is absent, which keeps MODE_EMAIL. Any
                    // value other than 0 or 1 is stored but runs no switch, and later falls into
                    // the phone path through the default cases.
                    int modeFromArgs = arguments.getExtra("dealFrom", -1);
                    if (modeFromArgs != -1) {
                        mode = modeFromArgs;
                    }
                    switch (mode) {

                        case MODE_EMAIL:
                            switchToEmailMode();

                            break;
                        case MODE_PHONE:
                            switchToPhoneMode();
                            break;
                    }
                }
            } else if ("personCenter_phone".equals(fromPage)) {
                // Binding from the personal center; after a successful check, goNextStep binds the
                // number directly.
                actionType = "bind";
                nextButton.setText(AppContextHolder.getString(R.string.x7_phone_bind));
            } else if ("unbindphone".equals(fromPage)) {
                // Unbinding works on the session's bound number: it is prefilled and locked, and
                // setPhoneInputEnabled never unlocks it on this flow.
                unbindHintText.setVisibility(View.VISIBLE);
                actionType = "unbind";
                phoneInput.setText(UserSessionData.userBaseInfo.member_data.phone);

                phoneInput.setEnabled(false);
                clearPhoneBtn.setVisibility(View.GONE);
                nextButton.setText(AppContextHolder.getString(R.string.x7_sure_unbind));

            } else if ("pay".equals(fromPage)) {
                // 表示的是找到支付密码
                actionType = "pay_pwd";
                // Finding the pay password prefills the session phone; with a valid session,
                // switchToEmailMode may replace it with the email.
                phoneInput.setText(UserSessionData.userBaseInfo.member_data.phone);

                if (AppManager.getInstance().isSessionValid()) {
                    int modeFromArgs = arguments.getExtra("dealFrom", -1);
                    if (modeFromArgs != -1) {
                        mode = modeFromArgs;
                    }
                    switch (mode) {

                        case MODE_EMAIL:
                            switchToEmailMode();

                            break;
                        case MODE_PHONE:
                            switchToPhoneMode();
                            break;
                    }
                }
            } else if ("login".equals(fromPage)) {
                // After login, the hint shows the session's show_errormsg, and a successful bind
                // keeps this frame open.
                actionType = "bind";
                nextButton.setText(AppContextHolder.getString(R.string.x7_next));
                bindHintText.setText(UserSessionData.userBaseInfo.show_errormsg);
                bindHintText.setVisibility(View.VISIBLE);
            } else if ("change_phone_binding".equals(fromPage)) {
                actionType = "sdk_change_bind_phone";
                phoneBindCode = (String) arguments.getExtra("code");
            }
        }

        // Captures any prefilled number so phoneNumber is set before the first tap.
        phoneNumber = phoneInput.getText().toString().trim();
        // The stored area code overrides the "86" set by initDefaultAreaCode. "0886" is normalised
        // to "886" with the x7_tw_1 name, as in onFrameResult; keep both places in step.
        areaCode = super.prefs.getString("area_code", "886");
        // Without a saved value, the defaults are "886" and the x7_tw_1 name.
        countryName = super.prefs.getString("country_name", AppUtils2.getString(R.string.x7_tw_1));
        if ("0886".equals(areaCode)) {
            countryName = AppUtils2.getString(R.string.x7_tw_1);
            areaCode = "886";
        }

        // The label joins the name, "+ " and the code, for example the x7_tw_1 name followed by "+
        // 886".
        countryCodeText.setText(countryName + "+ " + areaCode);
        // Registered once in bindViews and unregistered in onDestroy.
        registerActionReceiver();
        setTitleBySource();
    }

    /**
     * The frame handles clicks on every control and the Done action on the code field.
     * adjustForKeyboard needs rootLayout, phoneInput and nextButton to be bound already.
     */
    @Override
    protected void setupListeners() {
        super.setupListeners();
        nextButton.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        titleBackText.setOnClickListener(this);
        switchModeText.setOnClickListener(this);
        verifyCodeInput.setOnEditorActionListener(this);
        rootLayout.setOnClickListener(this);
        adjustForKeyboard();
    }

    /**
     * Called at the start of bindViews, so initCountryIfUnknown runs with areaCode already set to
     * "86".
     */
    public void initDefaultAreaCode() {
        areaCode = "86";
        initCountryIfUnknown();
    }

    /**
     * 显示title文字
     */
    protected void setTitleBySource() {
        FrameArgs arguments = getArguments();
        if (arguments != null) {
            // Reads fromPage from the arguments again. An unknown or missing value leaves the
            // layout's own title.
            fromPage = (String) arguments.getExtra("from");

            if ("findpsd".equals(fromPage)) {
                titleCenterText.setText(AppUtils2.getString(R.string.x7_find_psd));
            } else if ("personCenter_phone".equals(fromPage) || "change_phone_binding".equals(fromPage)) {
                titleCenterText.setText(AppUtils2.getString(R.string.x7_phone_binding));
            } else if ("unbindphone".equals(fromPage)) {
                titleCenterText.setText(AppUtils2.getString(R.string.x7_phone_unbind));
            } else if ("pay".equals(fromPage)) {
                titleCenterText.setText(AppUtils2.getString(R.string.x7_find_pay_psd));
            } else if ("login".equals(fromPage)) {
                titleCenterText.setText(AppUtils2.getString(R.string.x7_phone_bind));
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Get-code tap. canSendCode blocks a second request until this one is answered, and the
        // input stays locked until the reply, so the number cannot change while the code is
        // pending.
        if (view == getVerifyCodeButton) {
            if (!canSendCode) {
                return;
            }
            canSendCode = false;
            phoneInput.setEnabled(false);
            requestCode();
        } else if (view == nextButton) {
            // Submit path. onEditorAction repeats these same checks for the keyboard's Done
            // action, so keep the two in step.
            String phoneCode = verifyCodeInput.getText().toString().trim();
            phoneNumber = phoneInput.getText().toString().trim();
            // An empty code only shows a toast; requestReady is left as it is.
            if (StrUtilsSDK.isExitEmptyParameter(phoneCode + "")) {
                ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_empty_verify_code));
                return;
            }

            // requestReady drops taps while a check is in flight. Each early return below sets it
            // back to true, and the verify callbacks reset it on an error reply or a failure.
            if (requestReady) {
                requestReady = false;
                // Only a valid session on the find-password or pay flows may check by email; every
                // other case checks by SMS.
                if (AppManager.getInstance().isSessionValid() && ("findpsd".equals(fromPage) || "pay".equals(fromPage))) {
                    // This local shadows the field only for the email check; verifyPhoneCode still
                    // sends the field's value, for example pay_pwd on the pay flow.
                    String actionType;
                    if ("findpsd".equals(fromPage)) {
                        actionType = "findpass";
                    } else {
                        actionType = "findpaypass";
                    }
                    switch (mode) {
                        case MODE_EMAIL:
                            // In email mode phoneNumber holds the address, so an empty value shows
                            // the email hint.
                            if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                                ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_right_email_hint));
                                requestReady = true;
                                return;
                            }
                            verifyEmailCode(phoneNumber, actionType, phoneCode);
                            break;
                        case MODE_PHONE:
                        default:
                            // 手机号码是否为空
                            if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                                ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_empty_phone_hint));
                                requestReady = true;
                                return;
                            }
                            verifyPhoneCode(phoneCode, phoneNumber);
                            break;
                    }
                } else {
                    // 手机号码是否为空
                    if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_empty_phone_hint));
                        requestReady = true;
                        return;
                    }
                    verifyPhoneCode(phoneCode, phoneNumber);
                }
            }
        } else if (view == countryCodeText) {
            // The country picker answers through onFrameResult with REQUEST_CODE_AREA.
            FragmentNavigator.getInstance().openCountryCode(this, REQUEST_CODE_AREA, null);
        } else if (view == titleBackText) {
            finishFrame();
        } else if (view == switchModeText) {
            // A switch is refused with a toast when the target channel is marked "-1" in the
            // session (is_phone or is_email). Without member_data, the switch always goes ahead.
            switch (mode) {
                case MODE_EMAIL:
                    if (UserSessionData.userBaseInfo != null && UserSessionData.userBaseInfo.member_data != null
                            && "-1".equals(UserSessionData.userBaseInfo.member_data.is_phone)) {
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_PasswordManageAct_findPasswordHint1));
                        return;
                    }
                    // Switching mode neither clears the entered code nor stops a running
                    // countdown.
                    switchToPhoneMode();
                    break;
                case MODE_PHONE:
                    if (UserSessionData.userBaseInfo != null && UserSessionData.userBaseInfo.member_data != null
                            && "-1".equals(UserSessionData.userBaseInfo.member_data.is_email)) {
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_disagree_use_email));
                        return;
                    }
                    switchToEmailMode();
                    break;
            }
        } else if (view == rootLayout) {
            // Hiding the keyboard also makes adjustForKeyboard reset the scroll.
            KeyboardUtil.hideSoftInput(phoneInput);
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the resend countdown so no further ticks update the button after the frame is
        // gone.
        if (countdownTimer != null) countdownTimer.cancel();
        // Pairs with the registration in registerActionReceiver; nulling it prevents a second unregister.
        if (actionReceiver != null) {
            AppUtils2.getContext().unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onFrameResult(int requestCode, int resultCode, @Nullable FrameArgs data) {
        super.onFrameResult(requestCode, resultCode, data);
        // A null result leaves the current area code and country name unchanged.
        if (requestCode == REQUEST_CODE_AREA && data != null) {
            areaCode = (String) data.getExtra("code");
            countryName = (String) data.getExtra("name");
            if ("0886".equals(areaCode)) {
                countryName = AppUtils2.getString(R.string.x7_tw_1);
                areaCode = "886";
            }
            countryCodeText.setText(countryName + "+ " + areaCode);
        }
    }

    /**
     * Runs the same validation and dispatch as the next button, triggered by IME_ACTION_DONE on
     * the code field. It returns true for every view and every action, so the default editor
     * handling never runs here.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v == verifyCodeInput) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String phoneCode = verifyCodeInput.getText().toString().trim();
                phoneNumber = phoneInput.getText().toString().trim();
                if (StrUtilsSDK.isExitEmptyParameter(phoneCode + "")) {
                    ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_empty_verify_code));
                    return true;
                }
                if (requestReady) {
                    requestReady = false;
                    if (AppManager.getInstance().isSessionValid() && ("findpsd".equals(fromPage) || "pay".equals(fromPage))) {
                        String actionType;
                        if ("findpsd".equals(fromPage)) {
                            actionType = "findpass";
                        } else {
                            actionType = "findpaypass";
                        }
                        switch (mode) {
                            case MODE_EMAIL:
                                if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                                    ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_right_email_hint));
                                    requestReady = true;
                                    return true;
                                }
                                verifyEmailCode(phoneNumber, actionType, phoneCode);
                                break;
                            case MODE_PHONE:
                            default:
                                // 手机号码是否为空
                                if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                                    ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_empty_phone_hint));
                                    requestReady = true;
                                    return true;
                                }
                                verifyPhoneCode(phoneCode, phoneNumber);
                                break;
                        }
                    } else {
                        // 手机号码是否为空
                        if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                            ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_empty_phone_hint));
                            requestReady = true;
                            return true;
                        }
                        verifyPhoneCode(phoneCode, phoneNumber);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks the SMS code together with areaCode and the actionType field. An empty number only
     * reopens requestReady and shows no toast. PhoneVerifyCallback carries the code and the number
     * on to goNextStep.
     */
    protected void verifyPhoneCode(final String phoneCode, final String phoneNumber) {
        if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
            requestReady = true;
            return;
        }
        SdkApiClient.getInstance().checkSmsCode(getActivity(), areaCode, phoneNumber, phoneCode, new RequestHelper(), actionType, new PhoneVerifyCallback(this, phoneCode, phoneNumber));
    }


    /**
     * Asks the server to mail a code for the purpose findpass or findpaypass. A success locks the
     * input and starts the countdown through setPhoneInputEnabled(false); a failure or an error
     * reply unlocks it, and canSendCode ends up true so the user can retry. Outcomes are reported
     * to SensorTracker only for those two purposes.
     */
    public void requestEmailCode(final String email, final String purpose) {
        SdkApiClient.getInstance().sendEmailVerifyCode(getActivity(), new RequestHelper(), email, purpose, new HttpCallback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // On a network failure, the button and the field are reopened and no toast is
                // shown.
                canSendCode = true;
                if ("findpass".equals(purpose)) {
                    SensorTracker.reportVerificationCode(false, "邮箱密码找回", "网络请求失败");
                } else if ("findpaypass".equals(purpose)) {
                    SensorTracker.reportVerificationCode(false, "邮箱支付密码找回", "网络请求失败");
                }
                setPhoneInputEnabled(true);
            }


            @Override
            public void onSuccess(okhttp3.Call call, String s) {
                try {
                    // Must be true before setPhoneInputEnabled(false): the posted startCountdown
                    // starts the countdown only while canSendCode is true.
                    canSendCode = true;
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt throws when errorno is missing, so that case falls into the catch and
                    // reopens the button like a failure.
                    if (jsonObject.getInt("errorno") == 0) {
                        setPhoneInputEnabled(false);
                        if ("findpass".equals(purpose)) {
                            SensorTracker.reportVerificationCode(true, "邮箱密码找回", "");
                        } else if ("findpaypass".equals(purpose)) {
                            SensorTracker.reportVerificationCode(true, "邮箱支付密码找回", "");
                        }
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_get_verify_code_succeed));

                    } else {
                        // An error reply unlocks the field and toasts errormsg; canSendCode is
                        // already true from above.
                        setPhoneInputEnabled(true);
                        if ("findpass".equals(purpose)) {
                            SensorTracker.reportVerificationCode(false, "邮箱密码找回", jsonObject.optString("errormsg", ""));
                        } else if ("findpaypass".equals(purpose)) {
                            SensorTracker.reportVerificationCode(false, "邮箱支付密码找回", jsonObject.optString("errormsg", ""));
                        }
                        ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.log("手机注册页面　获取验证码出错");
                    canSendCode = true;
                    setPhoneInputEnabled(true);
                    LogUtils.error(LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Sends the email, the findpass or findpaypass purpose and the code. EmailVerifyCallback
     * passes the code and the email to goNextStep when errorno is 0.
     */
    private void verifyEmailCode(final String email, String actionType, final String emailCode) {
        SdkApiClient.getInstance().checkEmailVerifyCode(getActivity(), new RequestHelper(), email, actionType, emailCode, new EmailVerifyCallback(this, emailCode, email));
    }

    /**
     * SMS counterpart of requestEmailCode, sending areaCode, phoneNumber and the actionType field.
     * Results reach SensorTracker only when actionType is findpass or pay_pwd, so flows such as
     * active_findpass2 or bind report nothing.
     */
    private void requestVerifyCode() {
        SdkApiClient.getInstance().sendSmsCode(getActivity(), areaCode, phoneNumber, new RequestHelper(), actionType, new HttpCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, String s) {
                try {
                    // Set before setPhoneInputEnabled(false) so the posted startCountdown can start
                    // the countdown.
                    canSendCode = true;
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing errorno makes getInt throw, and the catch then treats it like an
                    // error reply.
                    if (jsonObject.getInt("errorno") == 0) {
                        setPhoneInputEnabled(false);
                        if ("findpass".equals(actionType)) {
                            SensorTracker.reportVerificationCode(true, "手机密码找回", "");
                        } else if ("pay_pwd".equals(actionType)) {
                            SensorTracker.reportVerificationCode(true, "手机支付密码找回", "");
                        }
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_get_verify_code_succeed));

                    } else {
                        setPhoneInputEnabled(true);
                        if ("findpass".equals(actionType)) {
                            SensorTracker.reportVerificationCode(false, "手机密码找回", jsonObject.optString("errormsg", ""));
                        } else if ("pay_pwd".equals(actionType)) {
                            SensorTracker.reportVerificationCode(false, "手机支付密码找回", jsonObject.optString("errormsg", ""));
                        }
                        ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.log("手机注册页面　获取验证码出错");
                    canSendCode = true;
                    setPhoneInputEnabled(true);
                    LogUtils.error(LogUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // On a network failure, only the button and the field are reopened; no toast is
                // shown.
                canSendCode = true;
                if ("findpass".equals(actionType)) {
                    SensorTracker.reportVerificationCode(false, "手机密码找回", "网络请求失败");
                } else if ("pay_pwd".equals(actionType)) {
                    SensorTracker.reportVerificationCode(false, "手机支付密码找回", "网络请求失败");
                }
                setPhoneInputEnabled(true);
            }
        });
    }

    /**
     * Binds the number using the checked code and areaCode; both must be non-empty, otherwise
     * requestReady is reopened and a toast is shown. On errorno 0 the session phone and is_phone
     * "1" are set, the returned jwt_string is saved to prefs, and the frame closes unless it came
     * from login. Every reply reopens requestReady.
     */
    protected void bindPhone(final String mobileCode, final String phone) {
        if (StrUtilsSDK.isExitEmptyParameter(phone, mobileCode)) {
            requestReady = true;
            ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_phone_number_invalid));
            return;
        }
        SdkApiClient.getInstance().bindPhone(new RequestHelper(), getActivity(), areaCode, mobileCode, phone, new HttpCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, String s) {
                requestReady = true;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("errorno") == 0) {
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_bind_success));
                        UserSessionData.getUserBaseInfo().member_data.phone = phone;
                        UserSessionData.getUserBaseInfo().member_data.is_phone = "1";
                        // 存储jwt_string
                        prefs.edit().putString("app_jwt_string", jsonObject.optString("jwt_string")).apply();
                        if (!"login".equals(fromPage)) {
                            finishFrame();
                        }
                    } else {
                        // Error replies go through LoginErrorHandler on the current activity, and
                        // the message is toasted only when it returns true.
                        if (new LoginErrorHandler(AppManager.getInstance().getCurrentActivity()).handleErrorResponse(jsonObject, null)) {
                            ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
                        }
                        LogUtils.log("绑定手机出错");
                    }
                } catch (Exception e) {
                    LogUtils.log("绑定手机出错1");
                    LogUtils.error(LogUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A network failure only reopens requestReady, without a toast.
                requestReady = true;
            }
        });
    }

    /**
     * mid, the bound number and the code must all be non-empty, but only the code is sent. On
     * success the session phone is cleared and the old number goes to resavePasswordUnderUsername before
     * closing.
     */
    private void unbindPhone(final String verifyCode, final String newPhone) {
        String mid = UserSessionData.getUserBaseInfo().member_data.mid;
        if (StrUtilsSDK.isExitEmptyParameter(mid, newPhone, verifyCode)) {
            requestReady = true;
            ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_phone_number_invalid));
            return;
        }
        SdkApiClient.getInstance().unbindPhone(new RequestHelper(), getActivity(), verifyCode, new HttpCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, String s) {
                requestReady = true;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("errorno") == 0) {
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_unbind_success));
                        UserSessionData.getUserBaseInfo().member_data.phone = "";
                        // An is_phone of "-1" is the value that later blocks switching to phone
                        // mode in onClick.
                        UserSessionData.getUserBaseInfo().member_data.is_phone = "-1";
                        resavePasswordUnderUsername(newPhone);
                        finishFrame();
                    } else {
                        ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
                        LogUtils.log("解除手机绑定出错");
                    }
                } catch (JSONException e) {
                    LogUtils.error("解除绑定手机出错");
                    LogUtils.error(LogUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                requestReady = true;
            }
        });
    }

    /**
     * Changes the bound phone using phoneBindCode from the arguments, areaCode, and the newly
     * checked code and number. Every reply reopens requestReady. A success updates the session and
     * stores jwt_string as bindPhone does, then closes the frame.
     */
    private void changePhoneBinding(final String mobileCode, final String phone) {
        SdkApiClient.getInstance().mobileInTie(getActivity(), areaCode, phoneBindCode, mobileCode, phone, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                requestReady = true;
            }

            @Override
            public void onSuccess(okhttp3.Call call, String s) {
                requestReady = true;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("errorno") == 0) {
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_phone_change_bind_suceed));
                        // The session gets the field phoneNumber, which the last submit read from
                        // the same input the phone argument came from.
                        UserSessionData.getUserBaseInfo().member_data.phone = phoneNumber;
                        UserSessionData.getUserBaseInfo().member_data.is_phone = "1";
                        // 存储jwt_string
                        prefs.edit().putString("app_jwt_string", jsonObject.optString("jwt_string")).apply();
                        finishFrame();
                    } else {
                        ToastUtils.show(getActivity(), jsonObject.getString("errormsg"));
                        LogUtils.log("换绑手机出错");
                    }
                } catch (Exception e) {
                    LogUtils.log("换绑手机出错1");
                    LogUtils.error(LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Starts the 60-second resend wait. It runs only while canSendCode is true and then sets it to
     * false, so a second call during a countdown does nothing and only one timer is scheduled per
     * send.
     */
    protected void startCountdown() {
        if (!canSendCode) {
            return;
        }
        countdownSeconds = 60;
        getVerifyCodeButton.setText(AppUtils2.getString(R.string.x7_re_send) + "(" + countdownSeconds + ")");
        canSendCode = false;
        scheduleCountdown();
    }





    /**
     * 进行下一步操作
     */
    protected void goNextStep(final String phoneCode, final String phoneNumber) {
        // Runs on the main handler after a successful check. In email mode, phoneNumber here is an
        // email address.
        if ("personCenter_phone".equals(fromPage)) {
            bindPhone(phoneCode, phoneNumber);
        } else if ("unbindphone".equals(fromPage)) {
            showUnbindDialog(phoneCode, phoneNumber);
        } else if ("pay".equals(fromPage)) {
            // The pay flow hands the verified code and verifyType to the set-pay-password frame
            // instead of the reset frame.
            FragmentNavigator.getInstance().openSetPayPassword(this, phoneCode,verifyType);
            // The pay flow closes this frame after opening the next one, so requestReady is left
            // false.
            finishFrame();
        } else {
            // Every remaining flow opens ResetPasswordFrame; an unrecognised fromPage still opens
            // it, only with no extras.
            FrameArgs intent = new FrameArgs(this, ResetPasswordFrame.class);
            // findpsd also forwards verifyType, the country name and hasLogin.
            if ("findpsd".equals(fromPage)) {
                intent.putExtra("from", "findpsd");
                intent.putExtra("phonenum", phoneNumber);
                intent.putExtra("mobilecode", phoneCode);
                intent.putExtra("type",verifyType);
                intent.putExtra("cityName", countryName);
                intent.putExtra("hasLogin",hasLogin);
            } else if ("phoneRegister".equals(fromPage)) {
                intent.putExtra("from", "phoneRegister");
                intent.putExtra("phonenum", phoneNumber);
                intent.putExtra("mobilecode", phoneCode);
            } else if ("modifypaypsd".equals(fromPage)) {
                intent.putExtra("from", "modifypay");
                intent.putExtra("phonenum", modifyPhoneNumber);
                intent.putExtra("mobilecode", phoneCode);
            } else if ("modifyloginpsd".equals(fromPage)) {
                intent.putExtra("from", "modifylogin");
                intent.putExtra("phonenum", modifyPhoneNumber);
                intent.putExtra("mobilecode", phoneCode);
            } else if ("login".equals(fromPage)) {
                bindPhone(phoneCode, phoneNumber);
                return;
            } else if ("change_phone_binding".equals(fromPage)) {
                changePhoneBinding(phoneCode, phoneNumber);
                return;
            }
            startFrame(intent);
            finishFrame();
        }
    }

    /**
     * Value of the "hasLogin" extra on the findpsd flow, forwarded to ResetPasswordFrame; empty by
     * default.
     */
    private String hasLogin ="";
    /**
     * 显示解绑定的对话框
     */
    protected void showUnbindDialog(final String mobileCode, final String phoneNumber) {
        final TransitionDialogSDK dialog = new TransitionDialogSDK(getActivity(), R.style.X7WhiteDialog);
        dialog.getTitile().setText(AppUtils2.getString(R.string.x7_remeber_user_name) + UserSessionData.getUserBaseInfo().member_data.username);
        dialog.getMessage().setText(AppUtils2.getString(R.string.x7_unbind_login_hint));
        dialog.getTitile().setTextColor(Color.parseColor("#FF0000"));
        dialog.getCancel().setText(AppUtils2.getString(R.string.x7_cancel));
        dialog.getEnsure().setText(AppUtils2.getString(R.string.x7_unbind));
        // The dialog is not cancelable, so it closes only through its two buttons. Cancel reopens
        // requestReady; confirm calls unbindPhone, whose callbacks reopen it.
        dialog.setCancelable(false);
        dialog.show();
        dialog.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestReady = true;
            }
        });
        dialog.ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                unbindPhone(mobileCode, phoneNumber);
            }
        });
    }


    @Override
    protected void onFinishing() {
        super.onFinishing();
    }

    /**
     * 根据类型请求验证码
     */
    protected void requestCode() {
        // onClick has already set canSendCode to false and locked the input; each empty-input
        // return below undoes both.
        phoneNumber = phoneInput.getText().toString().trim();

        // As in onClick, only a valid session on the find-password or pay flows may use email, and
        // any mode other than MODE_EMAIL takes the phone path.
        if (AppManager.getInstance().isSessionValid() && ("findpsd".equals(fromPage) || "pay".equals(fromPage))) {
            String emailActionType;
            if ("findpsd".equals(fromPage)) {
                emailActionType = "findpass";
            } else {
                emailActionType = "findpaypass";
            }
            switch (mode) {
                case MODE_EMAIL:
                    if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_right_email_hint));
                        canSendCode = true;
                        setPhoneInputEnabled(true);
                        return;
                    }
                    requestEmailCode(phoneNumber, emailActionType);
                    break;
                case MODE_PHONE:
                default:
                    // 手机号码是否为空
                    if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_empty_phone_hint));
                        canSendCode = true;
                        setPhoneInputEnabled(true);
                        return;
                    }
                    // requestVerifyCode sends the phoneNumber field that was just read above.
                    requestVerifyCode();
                    break;
            }
        } else {
            // 手机号码是否为空
            if (StrUtilsSDK.isExitEmptyParameter(phoneNumber)) {
                ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_empty_phone_hint));
                canSendCode = true;
                setPhoneInputEnabled(true);
                return;
            }
            requestVerifyCode();
        }
    }

    /**
     * Each tick lowers countdownSeconds by one and shows the value on the button; the work is
     * passed to runOnUiThread2 instead of running on the Timer's own thread. Starting from 60, the
     * 60th tick, about 60 seconds in, reaches 0. The button then shows the plain resend text, the
     * timer and the task are cancelled, and canSendCode is reopened.
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds -= 1;
                    getVerifyCodeButton.setText(AppUtils2.getString(R.string.x7_re_send) + "(" + countdownSeconds + ")");
                    if (countdownSeconds < 1) {
                        getVerifyCodeButton.setText(AppUtils2.getString(R.string.x7_re_send));
                        // Both are cancelled here, and startCountdown creates new ones for the
                        // next send.
                        countdownTimer.cancel();
                        countdownTask.cancel();
                        canSendCode = true;
                        return;
                    }
                }
            });
        }
    }

    /**
     * Each countdown needs a fresh Timer and TimerTask, because neither can be scheduled again
     * once cancelled. The first tick comes after 1000 ms, then one every 1000 ms.
     */
    private void scheduleCountdown() {
        try {
            countdownTimer = new Timer();
            countdownTask = new CountdownTask();
            countdownTimer.schedule(countdownTask, 1000, 1000);

        } catch (Exception e) {
            LogUtils.log("time出错");
            LogUtils.error(LogUtils.getStackTraceString(e));
        }
    }


    /**
     * Posts to the main handler, so the field and the countdown change there rather than on the
     * caller's thread. On the unbind flow the field stays locked whatever the argument is. Passing
     * false also calls startCountdown, which goes ahead only while canSendCode is true.
     */
    private void setPhoneInputEnabled(final boolean enabled) {
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                phoneInput.setEnabled(enabled && !"unbindphone".equals(fromPage));
                if (!enabled) {
                    startCountdown();
                }
            }
        });
    }

    /**
     * It receives the unbound phone number. A password saved under that number
     * is deleted and saved again under the username with the avatar. Empty input does nothing.
     */
    protected void resavePasswordUnderUsername(String unboundPhone) {
        if (StrUtilsSDK.isExitEmptyParameter(unboundPhone)) {
            return;
        }

        UserDataDao userDataDao = new UserDataDao(getActivity());
        // The lookup key is the Base64 text of the phone's bytes with DEFAULT flags, which adds a
        // trailing newline.
        String saveName = new String(Base64.encodeToString(unboundPhone.getBytes(), Base64.DEFAULT));
        // An empty password means nothing is stored under the number, so nothing changes.
        String password = userDataDao.getPassword(saveName);
        if (!StrUtilsSDK.isExitEmptyParameter(password)) {
            userDataDao.deleteUser(saveName);
            String userName = UserSessionData.getUserBaseInfo().member_data.username;
            String avatar = UserSessionData.getUserBaseInfo().member_data.avatar;
            // With an empty username, the old entry has already been deleted above and nothing is
            // saved in its place.
            if (!StrUtilsSDK.isExitEmptyParameter(userName)) {

                userDataDao.saveUserWithAvatar(userName, password, avatar);
            }
        }
    }

    /**
     * Closes the frame when the broadcast action equals UrlAndConstanUtils.x7sdkRLS(); other
     * actions and a null intent are ignored.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (UrlAndConstanUtils.x7sdkRLS().equals(action)) {
                    finishFrame();
                }
            }
        }
    }

    /**
     * Registers on the context from AppUtils2 and must be paired with the unregister in
     * onDestroy.
     */
    private  void registerActionReceiver() {
        // Reuses the receiver object if one exists, so onDestroy has a single instance to
        // unregister.
        if (actionReceiver == null) {
            actionReceiver = new ActionReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(UrlAndConstanUtils.x7sdkRLS());
        AppUtils2.getContext().registerReceiver(actionReceiver, filter);
    }


}
