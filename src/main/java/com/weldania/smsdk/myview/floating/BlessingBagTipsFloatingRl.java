/*
 * A floating view with a swinging icon and an ArcProgressView that fills as a countdown runs.
 * setCountDownTime cancels any running timer and records the end time on the elapsedRealtime
 * clock. It then starts a CountDownTimer that ticks every 100 ms and feeds the elapsed fraction to
 * the arc. The end time and the total seconds are kept so that detaching cancels the timer and
 * reattaching restarts it for the remaining time. onClick clears the end time so that no later
 * attach restarts it. If the view is not attached when a countdown starts, only the end time is
 * stored, and the timer starts on attach.
 */
package com.weldania.smsdk.myview.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.LuckyBagsBean;

public class BlessingBagTipsFloatingRl extends RelativeLayout {

    ImageView countDownBlessingBagTips;
    private ObjectAnimator swing;
    ArcProgressView arcProgressView;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds on the elapsedRealtime clock; 0 means no pending countdown, because the
     * remaining time then comes out negative.
     */
    private long countDownEndTime;
    /**
     * Total seconds, kept as the progress denominator for a timer restarted on reattach.
     */
    private int countDownSecond;

    public BlessingBagTipsFloatingRl(Context context) {
        super(context);
        initView(context);
    }

    public BlessingBagTipsFloatingRl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BlessingBagTipsFloatingRl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);


    }

    /**
     * Created only once. It rotates the icon through 0, 10, 0, -10, 0 degrees over 500 ms. Each
     * end schedules a restart 500 ms later, so the swing repeats every second while the view is on
     * a window (a ball taken off stops swinging; put on again, it swings again).
     */
    private void setLuckyBagTipsSwingAnimator(boolean start) {
        if (swing == null) {
            swing = ObjectAnimator.ofFloat(countDownBlessingBagTips, "rotation", 0, 10, 0, -10, 0);
            swing.setDuration(500);
            swing.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This check ends the repeat loop once the view is detached.
                            if (isAttachedToWindow()) swing.start();
                        }
                    }, 500);
                }
            });
        }
        if (start) {
            swing.start();
        } else {
            swing.end();
        }
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.x7_blessing_bag_floating_view, this, true);
        countDownBlessingBagTips = (ImageView) view.findViewById(R.id.count_down_blessing_bag_tips_iv);
        arcProgressView = (ArcProgressView) view.findViewById(R.id.arc_progress_view);
        // The swing starts at construction, before the view is attached.
        setLuckyBagTipsSwingAnimator(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLuckyBagTipsSwingAnimator(true);
        // For example, with an end at 100000 and now at 94000, the remaining 6000 ms restart the
        // timer with the saved seconds, so progress continues from about where it stopped.
        long remaining = countDownEndTime - SystemClock.elapsedRealtime();
        // The null check keeps a second timer from being created when one is already running.
        if (countDownTimer == null && remaining > 0) {
            startCountDownTimer(countDownSecond, remaining);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (countDownTimer != null) {
            // Nulling the field lets onAttachedToWindow create a fresh timer later.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    public void setCountDownTime(LuckyBagsBean luckyBagsBean) {
        final int second = luckyBagsBean.getCountdown();
        int passedTime = luckyBagsBean.getPassedTime();
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // Cleared first, so a zero countdown or an exception leaves nothing for
            // onAttachedToWindow to restart.
            countDownEndTime = 0;
            // A zero countdown shows the full circle at once.
            if (second == 0) {
                arcProgressView.setProgress(1);
                return;
            }
            // Both values are seconds: a countdown of 60 with 15 passed gives 45000 ms.
            startCountDownTimer(second, (second - passedTime) * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getStackTraceString(e));
        }

    }

    private void startCountDownTimer(final int second, long millisInFuture) {
        countDownSecond = second;
        countDownEndTime = SystemClock.elapsedRealtime() + millisInFuture;
        // While detached, only the end time and seconds are stored, and onAttachedToWindow starts
        // the timer.
        if (!isAttachedToWindow()) return;
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                //设置进度条
                double proNum = (second * 1.0 - millisUntilFinished / 1000.0) / (second * 1.0);
                arcProgressView.setProgress(proNum);
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }


    /**
     * Cancels the countdown and clears the end time so a later attach does not restart it; the arc
     * keeps its current angle.
     */
    public void onClick() {
        countDownEndTime = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
