/*
 * Shows a bottom-anchored reminder dialog over an activity that closes itself five seconds after
 * each show and, when its body is tapped, closes and hands off to MarketJumpHelper. The
 * constructor stores the activity and the optional hint before calling initView and initWindow. It
 * must do so because initView reads the hint to fill the text and to choose the tap action, and
 * initWindow reads the activity to size the window. A non-empty hint replaces the layout's default
 * text and switches the tap from opening a service URL to a JSON-described jump.
 */
package com.weldania.smsdk.myview.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.StringUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.jump.SdkJumpAppDataBean;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.MarketJumpHelper;

/**
 * @describe 客服提醒对话框
 */
public class CustomerServiceReminderDialog extends BaseBottomDialog {


    protected Activity activity;
    private LinearLayout reminderDialogLl;
    private TextView reminderDialogHintTv;
    private String taskHint;

    public CustomerServiceReminderDialog(@NonNull Activity context, int themeResId, String taskHint) {
        super(context, themeResId);
        this.activity = context;
        this.taskHint = taskHint;
        initView();
        initWindow();
    }

    private void initView() {
        setContentView(R.layout.x7_dialog_customer_service_reminder);
        // 初始化弹窗视图
        reminderDialogLl = (LinearLayout) findViewById(R.id.reminder_dialog_ll);
        reminderDialogHintTv = (TextView) findViewById(R.id.reminder_dialog_hint_tv);

        if (StringUtils.isNotEmpty(taskHint)) {
            reminderDialogHintTv.setText(taskHint);
        }

        reminderDialogLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                if (StringUtils.isNotEmpty(taskHint)) {
                    // Only jump_type is set on the bean; Gson serializes it, and MarketJumpHelper
                    // receives the resulting JSON string together with the activity.
                    SdkJumpAppDataBean sdkJumpAppDataBean = new SdkJumpAppDataBean();
                    sdkJumpAppDataBean.jump_type = "18";
                    Gson gson = new Gson();
                    String json = gson.toJson(sdkJumpAppDataBean);
                    MarketJumpHelper.getInstance().startMarketJump(activity, json);
                } else {
                    MarketJumpHelper.getInstance().openServiceUrl(activity,"5");
                }
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // 开始 5 秒计时
        AppUtils2.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 隐藏弹窗
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 5000);
    }

    @Override
    public void initWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        String orientation = DisplayUtil.getOrientationName(activity);
        DisplayMetrics dm = AppUtils2.getResources().getDisplayMetrics();
        // 按屏幕方向取屏幕的宽度
        if("portrait".equals(orientation)){
            lp.width = dm.widthPixels;
        }else{
            // Outside portrait the display height is used instead; for metrics of 1920 by 1080 in
            // landscape this gives a window width of 1080.
            lp.width = dm.heightPixels;
        }
        dialogWindow.setGravity(Gravity.BOTTOM);
        // With bottom gravity, y lifts the window 200 pixels above the bottom edge.
        lp.y = 200;
        dialogWindow.setWindowAnimations(R.style.Base_payDiaAnim);
        dialogWindow.setAttributes(lp);
    }
}
