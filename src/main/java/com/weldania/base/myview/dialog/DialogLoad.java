/*
 * A loading dialog with an animated frame drawable that dismisses itself after a timeout, 7000 ms
 * unless changed. Each show starts the animation and, for a positive timeout, replaces any earlier
 * Timer with a new one running MyTask. MyTask moves to the Activity's UI thread, cancels the
 * timer, and dismisses only while the Activity is alive and the dialog is showing. dismiss stops
 * the animation and the timer before the base dismiss, so a manual dismiss also cancels a pending
 * timeout.
 */
package com.weldania.base.myview.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.R;
import com.weldania.base.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载转圈圈框，超时后自动关闭。
 * 注意加载有时间限制！！！
 */
public class DialogLoad extends BaseDialog {

    public View view;
    public TextView title;
    public TextView message;
    public Button ensure;
    public Button cancel;
    private Activity activity;
    private ImageView iv;
    private AnimationDrawable animationDrawable;
    private Timer time;
    private MyTask task;
    private TextView loading_msg;
    /**
     * Zero or negative disables the automatic dismissal entirely.
     */
    private int timeOutMillis = 7000;

    public DialogLoad(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // Shadows the base class's activity field; both end up holding the same context.
        this.activity = (Activity) context;
        initView();
    }

    public DialogLoad(Context context, int themeResId) {
        super(context, themeResId);
        this.activity = (Activity) context;
        initView();
    }


    public DialogLoad(Context context) {
        super(context);
        this.activity = (Activity) context;
        initView();
    }

    /**
     * 取消计时
     */
    private void cancelTimeTask() {
        // A cancelled Timer cannot schedule again, which is why show creates a new Timer each time
        // rather than reusing this one.
        if (null != time) {
            time.cancel();
            time.purge();
        }
        if (null != task) {
            task.cancel();
        }
    }

    public void initView() {
        // Views can only be found after setContentView. The animation is prepared here but only
        // started in show.
        setContentView(R.layout.base_dialog_load);
        setOwnerActivity(activity);
        loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
        iv = (ImageView) findViewById(R.id.iv_load);
        animationDrawable(iv);
    }

    public void animationDrawable(ImageView iv) {
        iv.setImageResource(R.drawable.base_common_loading);
        // The cast requires the resource to inflate to an AnimationDrawable; any other drawable
        // type throws here.
        animationDrawable = (AnimationDrawable) iv.getDrawable();
    }

    /**
     * 如有需要可拿此文本，设置显示的文本
     */
    public TextView getLoading_msg() {
        return loading_msg;
    }

    /**
     * 如有需要可拿此imageView，可实现自定义动画
     */
    public ImageView getImageView() {
        return iv;
    }

    /**
     * 设置超时取消时间，默认为7秒
     *
     * @param timeOutMillis 单位毫秒
     */
    public void setTimeOutMillis(int timeOutMillis) {
        // Read at the next show; a timer that is already scheduled keeps its old delay.
        this.timeOutMillis = timeOutMillis;
    }

    //每次显示都走到这一步(start)
    @Override
    public void show() {
        super.show();
        animationDrawable.start();
        if (timeOutMillis > 0) {
            // Cancelling first keeps a repeated show from leaving an earlier timer that would
            // dismiss too soon.
            cancelTimeTask();
            time = new Timer();
            task = new MyTask();
            time.schedule(task, timeOutMillis);
        }
    }

    @Override
    public void dismiss() {

        try {
            if (null != animationDrawable) {
                animationDrawable.stop();
            }
            // Cancelling here stops a timeout scheduled by show from firing after a manual
            // dismiss.
            cancelTimeTask();
        } catch (Exception e) {
            LogUtils.log("加载的动画 异常e00 DialogLoad：" + e.toString());
        }

        super.dismiss();
    }

    class MyTask extends TimerTask {

        @Override
        public void run() {
            try {
                activity.runOnUiThread(new Runnable() {

                    @SuppressLint("NewApi")
                    @Override
                    public void run() {

                        // Ends the Timer's background thread, which otherwise stays alive after
                        // its single task has run.
                        cancelTimeTask();

                        // Activity.isDestroyed exists only from API 17, so older devices check
                        // isFinishing alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                            // Dismissal is skipped when the Activity is going away or the dialog
                            // is already hidden.
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && DialogLoad.this.isShowing()) {

                                DialogLoad.this.dismiss();

                            }

                        } else {

                            if (activity != null && !activity.isFinishing() && DialogLoad.this.isShowing()) {

                                DialogLoad.this.dismiss();

                            }

                        }

                    }
                });

            } catch (Exception e) {

                LogUtils.log("DialogLoad类出错：" + e);
                e.printStackTrace();
            }

        }


    }


}
