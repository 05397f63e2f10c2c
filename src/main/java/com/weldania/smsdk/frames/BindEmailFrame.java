/*
 * Lets the signed-in user bind an email address to the account, or replace one, using an emailed
 * verification code. bindViews reads the "from" argument, which picks the screen title and whether
 * Next goes to bindEmail or changeBindEmail. Tapping the get-code text runs requestVerifyCode,
 * then sendVerifyCode, then startCountdown, whose timer ticks the resend label down on the UI
 * thread. The shared codeSendable flag blocks new code requests from the tap until the countdown
 * ends. A successful bind or change updates the cached member data, stores the returned token and
 * closes the frame.
 */
package com.weldania.smsdk.frames;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.KeyboardUtil;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.base.utils.LogUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

public class BindEmailFrame extends SidebarFrameActivity implements TextView.OnEditorActionListener {

    /**
     * Created anew by each countdown and cancelled on the last tick or in onDestroy.
     */
    private Timer timer;
    private TimerTask countdownTask;
    /**
     * Seconds left before another code may be requested. Set to 60 by startCountdown and lowered
     * only on the UI thread by CountdownTask.
     */
    private int countdown;
    @Override
    protected void bindViews() {
        super.bindViews();
        // Read again from args below once args is checked for null, so only that later read
        // decides the flow.
        from = (String) getArguments().getExtra("from");
        titleBack = (TextView) findViewById2(R.id.x7title_back);
        titleCenter = (TextView) findViewById2(R.id.x7title_center);
        nextButton = (Button) findViewById2(R.id.btn_next_for_bind_or_change_email);
        emailInput = (EditText) findViewById2(R.id.ed_email_address);
        codeInput = (EditText) findViewById2(R.id.ed_verify_code);
        getCodeText = (TextView) findViewById2(R.id.tv_get_verify_code);
        rootLayout = (RelativeLayout) findViewById2(R.id.bind_email_rl);

        FrameArgs args = getArguments();
        if (args != null) {
            from = (String) args.getExtra("from");

            // Both sources send the same "bind_email" type with the code request. Only the change
            // flow also keeps the "code" extra, which changeBindEmail passes to the server.
            if ("bind_email".equals(from)) {
                bindType = "bind_email";
            } else if ("change_bind_email".equals(from)) {
                bindType = "bind_email";
                code = (String) getArguments().getExtra("code");
            }
        }
        // This value is read again from the field on each Next, Done or get-code action, so this
        // early read does not drive any request.
        email = emailInput.getText().toString().trim();
        // The receiver goes on the application context, so onDestroy must unregister it from that
        // same context.
        registerLoginStateReceiver();
        setTitleBySource();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // This activity is the single click listener, and onClick tells the views apart by
        // reference.
        nextButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        codeInput.setOnEditorActionListener(this);
        rootLayout.setOnClickListener(this);
        // Runs after the views are bound, because the layout listener reads rootLayout, nextButton
        // and emailInput.
        adjustForKeyboard();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_act_bind_email;
    }

    @Override
    public void onInitComplete() {

        super.onInitComplete();
    }

    protected void setTitleBySource() {
        FrameArgs args = getArguments();
        if (args != null) {
            from = (String) args.getExtra("from");
            if ("bind_email".equals(from)) {
                titleCenter.setText(AppUtils2.getString(R.string.x7_bindEmail));
            } else if ("change_bind_email".equals(from)) {
                titleCenter.setText(AppUtils2.getString(R.string.x7_changeEmail2));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getCodeText) {
            // Drops taps while a request or countdown is running. The flag is cleared before the
            // request so a second quick tap is ignored. The callbacks, or the empty-email path in
            // requestVerifyCode, set it back.
            if (!codeSendable) return;
            codeSendable = false;
            requestVerifyCode();
        } else if (v == nextButton) {
            // Both fields are stored, not just passed, because bindEmail reads verifyCode from the
            // field and its success callback reads email from the field.
            verifyCode = codeInput.getText().toString().trim();
            email = emailInput.getText().toString().trim();
            if (StrUtilsSDK.isExitEmptyParameter(email, verifyCode)) {
                ToastUtils.show(getActivity(),AppUtils2.getString(R.string.x7base_email_and_code_null));
                return;
            }
            // An unknown or missing "from" does nothing here after the empty check passes.
            if ("bind_email".equals(from)) {
                bindEmail(email);
            } else if ("change_bind_email".equals(from)) {
                changeBindEmail(email, verifyCode);
            }

        } else if (v == titleBack) {
            finishFrame();
        } else if (v == rootLayout) {// 关闭软键盘
            KeyboardUtil.hideSoftInput(emailInput);
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v == codeInput) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                verifyCode = codeInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();
                if (StrUtilsSDK.isExitEmptyParameter(email, verifyCode)) {
                    ToastUtils.show(getActivity(),AppUtils2.getString(R.string.x7base_email_and_code_null));
                    return true;
                }
                if ("bind_email".equals(from)) {
                    bindEmail(email);
                } else if ("change_bind_email".equals(from)) {
                    changeBindEmail(email, verifyCode);
                }
            }
            return true;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops an active countdown so its task does not keep posting label updates after the
        // frame is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (loginStateReceiver != null) {
            AppUtils2.getContext().unregisterReceiver(loginStateReceiver);
            loginStateReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 获取验证码
     */
    public void sendVerifyCode(String email, String sendType) {
        // The callback resets codeSendable on network failure, a server error, and a parse error
        // alike, so only a successful send keeps the button locked through the countdown.
        SdkApiClient.getInstance().sendEmailVerifyCode(getActivity(), new RequestHelper(), email, sendType,
                new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        codeSendable = true;
                    }

                    @Override
                    public void onSuccess(Call call, String json) {
                        try {
                            // codeSendable must be set back to true before startCountdown runs,
                            // because startCountdown returns early while it is false and the
                            // countdown would never start.
                            codeSendable = true;
                            JSONObject object = new JSONObject(json);
                            int errorNo = object.getInt("errorno");
                            // An errorno of 0 means success. Any other value shows the server's
                            // errormsg and leaves the label unchanged, so the user can ask again
                            // at once.
                            if (errorNo == 0) {
                                startCountdown();
                                ToastUtils.show(getActivity(),AppUtils2.getString(R.string.x7_get_verify_code_succeed));
                            } else {
                                ToastUtils.show(getActivity(),object.getString("errormsg"));
                            }
                        } catch (Exception e) {
                            LogUtils.log("手机注册页面　获取验证码出错");
                            codeSendable = true;
                            LogUtils.logError(LogUtils.getStackTrace(e));
                        }
                    }
                });
    }

    /**
     * 绑定邮箱
     */
    protected void bindEmail(String email) {
        // The member id comes from the cached session. The request is sent only when both id and
        // email are non-empty; otherwise an invalid-email toast is shown.
        String uid = UserSessionData.getUserBaseInfo().member_data.mid;
        if (!StrUtilsSDK.isExitEmptyParameter(uid, email)) {
            SdkApiClient.getInstance().bindEmail(getActivity(), new RequestHelper(), email, uid
                    , verifyCode, new HttpCallback() {
                        @Override
                        public void onSuccess(Call call, String json) {
                            try {
                                JSONObject object = new JSONObject(json);
                                int errorNo = object.getInt("errorno");
                                if (errorNo == 0) {
                                    ToastUtils.show(AppUtils2.getString(R.string.x7_bind_success));
                                    // Success writes the email held in the field, not the
                                    // response, into the session cache and sets is_email to "1".
                                    // It then stores the returned jwt_string in prefs before
                                    // closing.
                                    UserSessionData.getUserBaseInfo().member_data.email = BindEmailFrame.this.email;
                                    UserSessionData.getUserBaseInfo().member_data.is_email = "1";
                                    prefs.edit().putString("app_jwt_string", object.optString("jwt_string")).apply();
                                    finishFrame();
                                } else {
                                    ToastUtils.show(object.getString("errormsg"));
                                }
                            } catch (Exception e) {
                                LogUtils.logError(LogUtils.getStackTrace(e));
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtils.logError(LogUtils.getStackTrace(e));
                            ToastUtils.show(AppUtils2.getString(R.string.x7_net_abnormity));
                        }
                    });
        } else {
            ToastUtils.show(AppUtils2.getString(R.string.x7_email_address_invalid));
        }
    }

    /**
     * 换绑邮箱
     */
    protected void changeBindEmail(String email, String verifyCode) {
        // Same checks and success handling as bindEmail, but it calls unbindEmail and also passes
        // the "code" extra received at start.
        String uid = UserSessionData.getUserBaseInfo().member_data.mid;
        if (!StrUtilsSDK.isExitEmptyParameter(uid, email)) {
            SdkApiClient.getInstance().unbindEmail(getActivity(), new RequestHelper(),
                    uid, email, verifyCode, code, new HttpCallback() {
                        @Override
                        public void onSuccess(Call call, String json) {
                            try {
                                JSONObject object = new JSONObject(json);
                                int errorNo = object.getInt("errorno");
                                if (errorNo == 0) {
                                    ToastUtils.show(AppUtils2.getString(R.string.x7_bind_success));
                                    UserSessionData.getUserBaseInfo().member_data.email = BindEmailFrame.this.email;
                                    UserSessionData.getUserBaseInfo().member_data.is_email = "1";
                                    prefs.edit().putString("app_jwt_string", object.optString("jwt_string")).apply();
                                    finishFrame();
                                } else {
                                    ToastUtils.show(object.getString("errormsg"));
                                }
                            } catch (Exception e) {
                                LogUtils.logError(LogUtils.getStackTrace(e));
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtils.logError(LogUtils.getStackTrace(e));
                            ToastUtils.show(AppUtils2.getString(R.string.x7_net_abnormity));
                        }
                    });
        } else {
            ToastUtils.show(AppUtils2.getString(R.string.x7_email_address_invalid));
        }
    }

    /**
     * 开始重新发送的倒计时
     */
    protected void startCountdown() {
        // Guards against starting a second timer. The flag must be true on entry and is set false
        // here until the last tick sets it true again.
        if (!codeSendable) return;
        countdown = 60;
        // The label shows the full 60 at once because the first timer tick only comes one second
        // later.
        getCodeText.setText(AppUtils2.getString(R.string.x7_re_send) + "(" + countdown + ")");
        codeSendable = false;
        startCountdownTimer();
    }

    protected void requestVerifyCode() {
        email = emailInput.getText().toString().trim();
        // An empty email aborts the request. The flag set false by the click is restored here, or
        // the get-code text would stay dead.
        if (StrUtilsSDK.isExitEmptyParameter(email)) {
            ToastUtils.show(getActivity(),AppUtils2.getString(R.string.x7base_email_null));
            codeSendable = true;
            return;
        }
        sendVerifyCode(email, bindType);
    }

    // 软键盘弹出时移动布局，避免遮挡输入框和按钮
    private void adjustForKeyboard() {
        final int[] ints = new int[2];
        // Runs on every layout pass. A visible-frame bottom more than 100 px above the screen
        // height counts as the keyboard being open.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            getFrameWindow().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = DisplayUtil.getScreenHeight();
            int heightDifference = screenHeight - r.bottom;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) nextButton.getLayoutParams();
            int oldBottomMargin = params.bottomMargin;
            if (heightDifference > 100) {
                // The reference position is captured only the first time the keyboard opens, while
                // ints is still zero. Later passes reuse it, since moving the layout would shift
                // the measured spot.
                if (ints[0] == 0 && ints[1] == 0) {
                    if (isLandscape()) {
                        emailInput.getLocationOnScreen(ints);
                    } else {
                        nextButton.getLocationOnScreen(ints);
                    }
                }
                int transY;
                if (isLandscape()) {
                    transY = ints[1];
                } else {
                    // Portrait case: how far the button's bottom edge sits below the visible area.
                    // For example, a button at y 1500, 120 px tall, with r.bottom 1400 gives 220.
                    // The base 34 dp margin then grows by 220 px.
                    transY = ints[1] + nextButton.getHeight() - r.bottom;
                }
                if (transY > 0) {
                    if (isLandscape()) {
                        // Landscape case: scrolls the whole root up by the email field's screen y,
                        // so the field is brought toward the top.
                        rootLayout.scrollTo(0, transY);
                    } else {
                        params.bottomMargin = AppUtils2.dp2px(34) + transY;
                    }
                }
            } else {
                // Keyboard closed: undo whichever change the current orientation uses, either the
                // scroll or the extra margin.
                if (isLandscape()) {
                    rootLayout.scrollTo(0, 0);
                } else {
                    params.bottomMargin = AppUtils2.dp2px(34);
                }
            }
            // Laid out again only when the margin moved: each new layout calls this listener again.
            if (params.bottomMargin != oldBottomMargin) {
                nextButton.setLayoutParams(params);
            }
        });
    }

    /**
     * time设置＋倒计时
     */
    private void startCountdownTimer() {
        try {
            timer = new Timer();
            countdownTask = new CountdownTask();
            // The first tick comes after 1 s, then one each second. From 60, the label reaches 0
            // after about 60 s.
            timer.schedule(countdownTask, 1000, 1000);
        } catch (Exception e) {
            LogUtils.log("time出错");
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    private void setInputEnabled(final boolean enabled) {
        // Posted to the main handler because it touches views. Disabling the email field also
        // tries to start a countdown, which startCountdown skips unless codeSendable is true.
        AppUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                emailInput.setEnabled(enabled);
                if (!enabled) {
                    startCountdown();
                }
            }
        });
    }

    private void registerLoginStateReceiver() {
        // The same receiver object is reused if one already exists, so onDestroy unregisters only
        // one instance.
        if (loginStateReceiver == null) {
            loginStateReceiver = new LoginStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(UrlAndConstanUtils.x7sdkRLS());
        AppUtils2.getContext().registerReceiver(loginStateReceiver, filter);
    }

    class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The action string comes from UrlAndConstanUtils.x7sdkRLS(). Any broadcast with
                // it closes this frame, whatever the bind flow is doing.
                if (UrlAndConstanUtils.x7sdkRLS().equals(action)) {
                    finishFrame();
                }
            }
        }
    }

    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on a background thread, so the count and label change are moved to
            // the UI thread.
            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    getCodeText.setText(AppUtils2.getString(R.string.x7_re_send) + "(" + countdown + ")");
                    // On the last tick the label loses its number, both timer and task are
                    // cancelled, and a new code may be requested again.
                    if (countdown < 1) {
                        getCodeText.setText(AppUtils2.getString(R.string.x7_re_send));
                        timer.cancel();
                        countdownTask.cancel();
                        codeSendable = true;
                    }
                }
            });
        }
    }

    @Override
    protected void onFinishing() {
    }

    private TextView titleBack;
    private TextView titleCenter;
    private EditText emailInput;
    private EditText codeInput;
    private Button nextButton;
    private TextView getCodeText;
    private RelativeLayout rootLayout;

    private LoginStateReceiver loginStateReceiver;
    /**
     * Starts true so the first tap can request a code. Shared by the click handler, request
     * callbacks and countdown.
     */
    private boolean codeSendable = true;
    private String bindType;
    /**
     * Either "bind_email" or "change_bind_email". It picks the title and which server call Next
     * makes.
     */
    private String from;
    private String email;
    private String verifyCode;
    /**
     * Extra passed in only for the change flow and forwarded to unbindEmail. It stays null when
     * binding.
     */
    private String code;
}
