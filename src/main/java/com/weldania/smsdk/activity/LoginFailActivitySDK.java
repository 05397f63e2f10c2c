/*
 * Shows the screen for a failed login, with buttons that depend on cloud-game mode. In cloud-game
 * mode the main button reads "login again", sits at 176dp and has an exit button beside it.
 * Otherwise it reads "switch account", sits at 230dp and the exit button is hidden. Clicks either
 * reopen a start or login page or send a login-error report. Backing out tells the registered
 * login listener that the user cancelled.
 */
package com.weldania.smsdk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.netRequest.SdkApiRequest;
import com.weldania.smsdk.utils.sensor.SensorTracker;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;

public class LoginFailActivitySDK extends X7BaseAct2SDK {

    private Button switchAccountButton;
    private Button exitButton;
    private TextView messageView;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_loginfail;
    }

    @Override
    public void initViews() {
        super.initViews();

        switchAccountButton = findViewById(R.id.btn_switch_account);
        exitButton = findViewById(R.id.btn_exit);

        switchAccountButton.setText(CloudGameManager.isCloudGame() ? AppContextHolder.getString(R.string.x7_login_again) : AppContextHolder.getString(R.string.x7_switch_account));
        exitButton.setVisibility(CloudGameManager.isCloudGame() ? View.VISIBLE : View.GONE);

        // The cast assumes the button's parent is a LinearLayout; any other parent makes this
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) switchAccountButton.getLayoutParams();

        // Widths are given in dp and converted to pixels, so the button keeps the same physical
        // size across screen densities.
        layoutParams.width = CloudGameManager.isCloudGame() ? AppContextHolder.dpToPx(176) : AppContextHolder.dpToPx(230);
        switchAccountButton.setLayoutParams(layoutParams);
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();

        // Both buttons use this activity as their listener, so every tap arrives in onClick, which
        // lets the base class handle its own views first.
        switchAccountButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == switchAccountButton) {
            if (CloudGameManager.isCloudGame()) {
                finishActivity(this);
                // In cloud-game mode there is no account switch, so the start page is shown again
                // on the activity AppManager recorded last.
                AppManager.getInstance().showStartPage(AppManager.getInstance().getLastActivity());
            } else {
                // An analytics event records the entry to the login page, tagged with the
                // switch-account action and this page as its source.
                SensorTracker.reportEnterLoginPage("切换账号", "登录失败页");
                SdkNavigator.getInstance().openLogin(LoginFailActivitySDK.this);
                finishActivity(LoginFailActivitySDK.this);
            }

        } else if (v == exitButton) {
            // The exit report calls inflateContentLayout on an HTTP 200 status or on a network
            // failure; any other status does nothing.
            SdkApiRequest.getInstance().reportLoginError(new HttpCallback() {
                @Override
                public void onSuccessForJava(Call call, int resultStatus, String response) {
                    if (HttpURLConnection.HTTP_OK == resultStatus) {
                        inflateContentLayout();
                    }
                }

                @Override
                public void onSuccess(Call call, String response) {

                }

                @Override
                public void onFailure(Call call, IOException e) {
                    inflateContentLayout();
                }
            });
        }
    }

    private void inflateContentLayout() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancellation is reported after the base back handling, and the in-progress flag is
        // cleared only when a listener is registered.
        SMLoginListener loginListener = AppManager.getInstance().getLoginListener();
        if (loginListener != null) {
            loginListener.onLoginCancell(AppContextHolder.getString(R.string.x7_user_cancel_login));
            AppManager.getInstance().loginInProgress = false;
        }
    }

    @Override
    protected void onFinishing() {

    }

}
