/*
 * Tells a user who has not done real-name verification about the playtime limit, with totalTime
 * from the launching intent placed in the tip text. There are three ways out. Continuing
 * unverified returns RESULT_OK, sets the session's login-report flag, stores today's date for this
 * user and game, and toasts timeRemaining. Back simply closes the screen. The third choice opens
 * real-name authentication and closes this screen.
 */
package com.weldania.smsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.PlaySessionManager;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.SdkNavigator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 非实名-防沉迷界面
 */
public class NoNeedRealNameActivity extends X7BaseAct2SDK {

    private TextView backView;
    private Button realNameButton;
    private TextView noRealNameView;
    private TextView contentTipView;
    private TextView titleCenterView;
    /**
     * Both values are raw strings from the launching intent and stay null when the extras are
     * missing.
     */
    private String timeRemaining;
    private String totalTime;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_act_no_need_realname;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        Intent intent = getIntent();
        if (intent != null) {
            totalTime = intent.getStringExtra("totalTime");
            timeRemaining = intent.getStringExtra("timeRemaining");
        }
    }

    @Override
    public void initViews() {
        // 获取并初始化 view
        super.initViews();
        titleCenterView = (TextView) findViewById(R.id.x7title_center);
        titleCenterView.setText("");

        backView = (TextView) findViewById(R.id.x7title_back);
        noRealNameView = (TextView) findViewById(R.id.tv_no_real_name);
        realNameButton = (Button) findViewById(R.id.btn_to_real_name);
        String content2PartOne = getString(R.string.x7_duration_game_limited_time);
        String content2PartThree = getString(R.string.x7_hours);
        contentTipView = (TextView) findViewById(R.id.content_tip2);
        // The tip is the limited-time prefix, then totalTime, then the hours unit joined directly;
        // for example, totalTime "2" puts "2" between the two resource strings.
        contentTipView.setText(content2PartOne + totalTime + content2PartThree);
    }

    @Override
    public void setClickListeners() {
        // 设置点击事件
        super.setClickListeners();
        backView.setOnClickListener(this);
        noRealNameView.setOnClickListener(this);
        realNameButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == noRealNameView) {
            // The launching intent itself is handed back as the result data, together with
            // RESULT_OK.
            this.setResult(Activity.RESULT_OK, getIntent());
            // The shared session flag is set before finish, so it is already set when the caller
            // receives the OK result.
            PlaySessionManager.getInstance().needReportLogin = true;
            saveRealNameCheckDate();
            ToastUtils.show(this, timeRemaining);
            finish();
        } else if (v == backView) {
            finishActivity(this);
        } else if (v == realNameButton) {
            SdkNavigator.getInstance().openRealNameAuth(this);
            // This screen closes right after starting the auth flow, so it is not left behind it.
            finishActivity(this);
        }
    }

    /**
     * The key joins a fixed prefix, the member id and the game id; for example, mid "12" and gid
     * "34" give "checkNoRealNameIsSameDay+1234". The value is today's date as year-month-day in
     * the device's default time zone, and it overwrites the previous entry.
     */
    public void saveRealNameCheckDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String key = "checkNoRealNameIsSameDay+" + UserSessionData.userBaseInfo.member_data.mid + UserSessionData.userBaseInfo.gid;
        prefs.edit().putString(key, simpleDateFormat.format(new Date())).apply();
    }

    @Override
    protected void onFinishing() {
        StrUtilsSDK.clear();
        StrUtilsSDK.setNull();
    }
}
