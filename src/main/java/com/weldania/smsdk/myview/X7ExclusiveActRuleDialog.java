/*
 * Full-screen dialog that shows up to four rule lines taken from a "|"-separated introduction.
 * When firstShow is true, a countdown starts at construction and the "know" button does nothing
 * until it ends. After that, tapping it dismisses the dialog. Touching outside does not close the
 * dialog, and the timer is cancelled when the dialog stops.
 */
package com.weldania.smsdk.myview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.x7market.component_base.utils.ArrayUtils;

public class X7ExclusiveActRuleDialog extends BaseShowAndDissMisDialog implements
        View.OnClickListener {

    private ConstraintLayout rootCl;
    public TextView hint1Tv,hint2Tv,hint3Tv,hint4Tv;
    public  TextView knowTv;
    private Activity activity;
    protected SharedPreferences sp;
    private boolean firstShow;
    private CountDownTimer secondTimer;
    private String activityIntroduction;

    public X7ExclusiveActRuleDialog(Context context, int theme,boolean firstShow,String activityIntro) {
        super(context, theme);
        activity = (Activity) context;
        this.firstShow = firstShow;
        this.activityIntroduction = activityIntro;
        initView();

    }
    private void setThreeSecondCountDownTimer() {
        // Integer division truncates the remaining milliseconds. A first tick just under 4000 ms
        // shows "(3s)", then "(2s)" and "(1s)", before onFinish restores the plain label.
        secondTimer = new CountDownTimer(4000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                knowTv.setText(AppUtils2.getString(R.string.x7_know) + "(" + millisUntilFinished / 1000 + "s)");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                knowTv.setText(AppUtils2.getString(R.string.x7_know));
                // Clearing firstShow is what lets onClick dismiss the dialog.
                firstShow = false;
            }
        };
        secondTimer.start();
    }

    public void initView() {
        // The content view is set first, because the window setup and all lookups need it.
        // setIntroduction runs only after the hint views are bound.
        setContentView(R.layout.x7_exclusive_act_rule_dialog);
        initWindow();
        knowTv =  (TextView) findViewById(R.id.dialog_exclusive_event_rule_sure_tv);
        hint1Tv =  (TextView) findViewById(R.id.dialog_exclusive_event_rule_tv1);
        hint2Tv =  (TextView) findViewById(R.id.dialog_exclusive_event_rule_tv2);
        hint3Tv =  (TextView) findViewById(R.id.dialog_exclusive_event_rule_tv3);
        hint4Tv =  (TextView) findViewById(R.id.dialog_exclusive_event_rule_tv4);
        rootCl  =  (ConstraintLayout) findViewById(R.id.x7_exclusive_act_rule_dialog_cl);
        setIntroduction(activityIntroduction);
        setCanceledOnTouchOutside(false);
        knowTv.setOnClickListener(this);
        // The timer starts here at construction, not when the dialog is shown.
        if(firstShow == true){
            setThreeSecondCountDownTimer();
        }
    }

    public void initWindow() {

        // 设置全屏
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Setting both dimensions to MATCH_PARENT makes the dialog fill the screen. If there
            // is no window, nothing is changed.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

        }
    }



    @Override
    public void onClick(View v) {
        // Taps are ignored while firstShow is true. If the dialog was built with firstShow false,
        // the first tap dismisses it.
        if (v == knowTv && firstShow == false) {
            dismiss();
        }
    }

    //设置活动说明
    public void setIntroduction(String introduction){
        try {
            if(ArrayUtils.isEmpty(introduction)){
                return;
            }
            // The pipe is escaped because split takes a regex. For example, "a|b|c" fills three
            // hints and leaves the fourth with its layout text. Parts beyond four are ignored, and
            // trailing empty parts are dropped by split.
            String [] introductions = introduction.split("\\|");
            if(introductions.length >= 1){
                hint1Tv.setText(introductions[0]);
            }
            if(introductions.length >= 2){
                hint2Tv.setText(introductions[1]);
            }
            if(introductions.length >= 3){
                hint3Tv.setText(introductions[2]);
            }
            if(introductions.length >= 4){
                hint4Tv.setText(introductions[3]);
            }

        } catch (Exception e) {
            // A failure is reported and printed, and hints already set stay in place.
            LogUtils.report(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops further ticks after the dialog stops. If it is cancelled before
        // onFinish runs, firstShow stays true and the label keeps its last count.
        if (null !=  secondTimer) {
            secondTimer.cancel();
        }
    }
}
