/*
 * Non-cancelable confirmation dialog where cancel only closes it, and confirm closes every
 * activity and frame of the SDK and reopens its user center on the message tab. The constructor
 * inflates the layout and wires both buttons to onClick, which routes to sendX7BlessingBagAndJump
 * or dismiss.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.event.HomepageFrameTabPositionEvent;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.SdkNavigator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 游戏加群弹框
 */
public class X7JoinImSendBlessingBagDialog extends BaseShowAndDissMisDialog implements View.OnClickListener {
    protected Context context;
    private TextView x7JoinImTv;
    private RelativeLayout rlSureCancel;
    private TextView cancelTv;
    private TextView sureTv;

    public X7JoinImSendBlessingBagDialog(@NonNull Context context, int theme) {
        super(context, theme);
        this.context = context;

        initView();
    }

    private void initView() {
        setContentView(R.layout.x7_join_im_send_blessing_bag_dialog);
        // Both outside touches and cancel requests are turned off, so only the two buttons close
        // the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        x7JoinImTv = (TextView) findViewById(R.id.x7_join_im_tv);
        rlSureCancel = (RelativeLayout) findViewById(R.id.rl_sure_cancel);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        sureTv = (TextView) findViewById(R.id.sure_tv);

        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == sureTv) {
            sendX7BlessingBagAndJump();
        } else if (view == cancelTv) {
            dismiss();
        }
    }

    /**
     * Each activity on the stack is cast to FragmentActivity and finished, then every frame is
     * closed. selectTab is stored as 0, the same value as X7SendBlessingBagToImDialog.TAB_MESSAGE,
     * before the user center frame is opened. Any exception, including a failed cast, skips the
     * remaining steps and the dismiss, and is only printed and reported.
     */
    public void sendX7BlessingBagAndJump() {
        try {
            List<? extends Activity> list = AppUtils2.getActivityStack();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                FragmentActivity stackedActivity = (FragmentActivity) list.get(i);
                if (stackedActivity != null) {
                    stackedActivity.finish();
                }
            }
            FrameManager.getInstance().finishAllFrames();
            AppUtils2.getSharedPreferences().edit().putInt("selectTab", 0).apply();
            SdkNavigator.getInstance().openUserCenterFrame(activity);
            AppManager.getInstance().isCloudGameMode = true;
            // The tab event is handed to AppContextHolder with zero delay rather than posted
            // directly. It carries the message tab tag for subscribers of
            // HomepageFrameTabPositionEvent.
            AppContextHolder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomepageFrameTabPositionEvent positionEvent = new HomepageFrameTabPositionEvent();
                    positionEvent.selectTabTag = X7SendBlessingBagToImDialog.TAB_MESSAGE;
                    EventBus.getDefault().post(positionEvent);
                }
            }, 0L);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.report(LogUtils.toStackString(e));
        }
    }
}
