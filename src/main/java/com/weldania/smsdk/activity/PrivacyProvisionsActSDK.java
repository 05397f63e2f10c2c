/*
 * Shows a policy page in a WebView, loaded from the intent's "url" extra with custom headers, and
 * holds the agreement check box back through a five-second countdown. A java.util.Timer fires
 * CountdownTask every second on its own thread, and each run posts a CountdownTick to the UI
 * thread. Each tick lowers countdownSeconds, refreshes the labels and reinstalls listeners that
 * only toast a read-first message. Once the count drops below one, the tick installs the real
 * listeners, cancels the timer and task, and hides the counter. Either real listener sends the
 * agreement through LoginActivityHelper with the session's member id and gid, then finishes the
 * activity.
 */
package com.weldania.smsdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.LoginListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.HeaderBuilder;
import com.weldania.smsdk.utils.JsBridge;
import com.weldania.smsdk.utils.LoginActivityHelper;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PrivacyProvisionsActSDK extends X7BaseAct2SDK {

    private WebView webView;
    String url = "";
    private String from;
    private Intent intent;
    private boolean isLandscape;
    TextView titleText;
    CheckBox agreeCheckBox;
    TextView agreementText;
    TextView countdownText;
    Timer countdownTimer;
    CountdownTask countdownTask;
    /**
     * Seconds left. startCountdown sets it to 5, and after that it is changed only inside
     * CountdownTick, which runs on the UI thread.
     */
    int countdownSeconds;
    private LinearLayout agreementLayout;
    LoginActivityHelper loginManager;

    /**
     * The headers are built once and reused for the first load and for every link followed later.
     */
    private void loadPage() {
        final Map<String, String> headers = HeaderBuilder.buildHeaders();
        webView.loadUrl(url, headers);
        webView.setVisibility(View.VISIBLE);
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is reloaded here with the same headers, and returning true stops
                // the WebView from also loading the link without them.
                view.loadUrl(url, headers);
                return true;
            }
        };
        webView.setWebViewClient(client);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_privacy_sdk;
    }


    @Override
    public void onPostInit() {
        super.onPostInit();
        intent = getIntent();
        // Replaces the base-class prefs with the shared instance from AppManager.
        prefs = AppManager.getInstance().getPrefs();
        from = intent.getStringExtra("from");

        // Orientation values other than landscape or portrait leave isLandscape at its default of
        // false.
        int windowType = getResources().getConfiguration().orientation;
        if (windowType == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else if (windowType == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }
    }

    @Override
    protected void onFinishing() {

    }

    @Override
    public void initViews() {
        super.initViews();
        titleText = findViewById(R.id.tv_privacy_title);
        webView = findViewById(R.id.webview);
        agreeCheckBox = findViewById(R.id.ck_register);
        agreementText = findViewById(R.id.tv_user_agreement);
        countdownText = findViewById(R.id.tv_count_down);
        agreementLayout = findViewById(R.id.ll_agreement);
        //修改WebView的显示背景
        webView.setBackgroundColor(Color.parseColor("#00ffffff"));
        loginManager = new LoginActivityHelper(this);
        // intent is assigned in onPostInit, which supplies the url that loadPage reads.
        if (intent != null) {
            url = getIntent().getStringExtra("url");
            loadPage();
            // Exposes the JsBridge to pages loaded in this WebView.
            new JsBridge(this).setWebView(webView);
            webView.setWebChromeClient(new WebChromeClient());
            startCountdown();

        } else {
            if (webView == null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);

            }
        }

    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Uri uri = getIntent().getData();
        if (uri != null) {
            String name = uri.getQueryParameter("name");
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String port = uri.getPort() + "";
            String path = uri.getPath();
            String queryString = uri.getQuery();
        }
    }

    /**
     * Inner, not static, so the constructor can capture the enclosing activity that the tick and
     * listener classes reach through it.
     */
    class CountdownTask extends TimerTask {
        final PrivacyProvisionsActSDK activity;

        CountdownTask() {
            activity = PrivacyProvisionsActSDK.this;
        }

        @Override
        public void run() {
            // Timer runs tasks on its own background thread, and views may only be changed on the
            // main thread, so the real work is posted there.
            activity.runOnUiThread(new CountdownTick(this));
        }
    }

    static class CountdownTick implements Runnable {
        final PrivacyProvisionsActSDK.CountdownTask task;

        CountdownTick(PrivacyProvisionsActSDK.CountdownTask task) {
            this.task = task;
        }

        public void run() {
            // Starting from 5, the ticks at 1 s to 5 s give 4, 3, 2, 1 and 0, and the fifth tick
            // meets the unlock test below.
            task.activity.countdownSeconds = task.activity.countdownSeconds - 1;
            task.activity.agreementText.setText(task.activity.getString(R.string.x7_agreenment_clause));
            task.activity.countdownText.setText("(" + task.activity.countdownSeconds + "s)");
            // These placeholder listeners are replaced on every tick until the unlock branch
            // installs the real ones.
            task.activity.agreementText.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    ToastUtils.show(task.activity, task.activity.getString(R.string.x7_read_content));
                }
            });
            // Setting a click listener makes a view clickable again, so during the countdown a tap
            // toggles the box. This listener unchecks it straight away.
            task.activity.agreeCheckBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    task.activity.agreeCheckBox.setChecked(false);
                    ToastUtils.show(task.activity, task.activity.getString(R.string.x7_read_content));
                }
            });
            if (task.activity.countdownSeconds < 1) {
                task.activity.titleText.setText(task.activity.getString(R.string.x7_policy_provisons_title));
                task.activity.agreementText.setText(task.activity.getString(R.string.x7_agreenment_clause_ed));
                task.activity.agreementText.setTextColor(-15544912);
                task.activity.agreeCheckBox.setClickable(true);
                task.activity.agreementText.setOnClickListener(new AgreementTextClickListener(this));
                task.activity.agreeCheckBox.setOnClickListener(new CheckBoxClickListener(this));
                // Both the timer and the task are cancelled so that no further ticks are queued
                // after the unlock.
                task.activity.countdownTimer.cancel();
                task.activity.countdownTask.cancel();
                task.activity.countdownText.setVisibility(View.INVISIBLE);
            }
        }
    }

    static class AgreementTextClickListener implements View.OnClickListener {
        final CountdownTick tick;

        AgreementTextClickListener(CountdownTick runnable) {
            tick = runnable;
        }

        public void onClick(View v) {
            // Tapping the text ticks the box first. A tap on the box toggles it by itself, so its
            // listener skips this step.
            tick.task.activity.agreeCheckBox.setChecked(true);
            // Reads the static session data for member id and gid, and tags the agreement as
            // "PrivacyProvisions".
            tick.task.activity.loginManager.agreeUserAgreement(tick.task.activity, UserSessionData.userBaseInfo.member_data.mid, UserSessionData.userBaseInfo.gid, "PrivacyProvisions", true, new AgreementTextAgreeListener(this));
            // Finishes right after the request is started, without waiting for the listener's
            // result.
            tick.task.activity.finish();
        }
    }

    static class AgreementTextAgreeListener implements LoginListener {
        final AgreementTextClickListener clickListener;

        AgreementTextAgreeListener(AgreementTextClickListener listener) {
            clickListener = listener;
        }

        /**
         * On failure, logs the message, shows a generic failure toast and finishes the activity
         * again.
         */
        public void loginFailForOwn(final String s) {
            LogUtils.logError("loginFail" + s);
            ToastUtils.show(clickListener.tick.task.activity, AppContextHolder.getString(R.string.x7_failure));
            clickListener.tick.task.activity.finish();
        }

        /**
         * Nothing is done on success, because the click handler has already finished the activity.
         */
        public void loginSuccess() {
        }
    }

    static class CheckBoxClickListener implements View.OnClickListener {
        final CountdownTick tick;

        CheckBoxClickListener(CountdownTick runnable) {
            tick = runnable;
        }

        public void onClick(View v) {
            // Same agreement request as the text listener, with its own failure listener.
            tick.task.activity.loginManager.agreeUserAgreement(tick.task.activity, UserSessionData.userBaseInfo.member_data.mid, UserSessionData.userBaseInfo.gid, "PrivacyProvisions", true, new CheckBoxAgreeListener(this));
            tick.task.activity.finish();
        }
    }

    static class CheckBoxAgreeListener implements LoginListener {
        final CheckBoxClickListener clickListener;

        CheckBoxAgreeListener(CheckBoxClickListener listener) {
            clickListener = listener;
        }

        public void loginFailForOwn(final String s) {
            LogUtils.logError("loginFail" + s);
            ToastUtils.show(clickListener.tick.task.activity, AppContextHolder.getString(R.string.x7_failure));
            clickListener.tick.task.activity.finish();
        }

        public void loginSuccess() {
        }
    }

    /**
     * The box stays unclickable until the first tick sets its listener.
     */
    protected void startCountdown() {
        countdownSeconds = 5;
        countdownText.setText("(" + countdownSeconds + "s)");
        agreeCheckBox.setClickable(false);
        startTimer();

    }

    private void startTimer() {
        //开启计时
        try {
            countdownTimer = new Timer();
            countdownTask = new CountdownTask();
            // First run after one second, then one run every second until both are cancelled. A
            // scheduling exception is logged and leaves the countdown stopped at 5.
            countdownTimer.schedule(countdownTask, 1000, 1000);
        } catch (Exception e) {
            LogUtils.log("time出错");
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }
}
