/*
 * Shows a brief animated popup for a score change: at construction it inflates the layout, plays a
 * one-shot Lottie animation and scales and fades in the score row over 800 ms. Callers set the
 * score text through getGroupScoreChangeTextView. Each show() schedules a dismissal 1.5 s later on
 * the main handler. The dialog priority manager drives it through priorityShow and
 * priorityDismiss, and its show and dismiss listeners are wrapped around the platform ones. The
 * dismiss listener reports the isCrowdOut flag, which tells whether priorityDismiss pushed the
 * dialog out.
 */
package com.netease.nim.uikit.x7.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.manager.dialogpriority.DialogPriorityListener;
import com.weldania.base.myview.dialog.BaseDialog;
import com.weldania.base.utils.AppContextHolder;

public class IntegrateChangeDialog extends BaseDialog implements DialogPriorityListener {

    private RelativeLayout integrateChange_rl;
    private LinearLayout groupScoreChange_ll;
    private TextView groupScoreChange_tv;
    /**
     * Set only by priorityDismiss and reset to false by every show(). It is read when the wrapped
     * dismiss listener fires, so it must hold its value before dismiss() runs.
     */
    private boolean isCrowdOut;

    public IntegrateChangeDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public IntegrateChangeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected IntegrateChangeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Shared by all three constructors. Both animations start here at construction, not in show(),
     * so they begin as soon as the dialog is built.
     */
    private void init() {
        setContentView(R.layout.dialog_integrade_change);
        groupScoreChange_ll = findViewById(R.id.group_score_change_ll);
        groupScoreChange_tv = findViewById(R.id.group_integrate_anim_tv);
        // Each holder takes its property from 0 to 1. Run together in one 800 ms animator, they
        // grow the row from nothing to full size while it fades in.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(groupScoreChange_ll, pvhX, pvhY, pvhAlpha).setDuration(800);
        LottieAnimationView lottieAnimationView = findViewById(R.id.group_integrate_lottie);
        // Images load from the "assets" folder for the JSON named next, and loop(false) makes it
        // play once.
        lottieAnimationView.setImageAssetsFolder("assets");
        lottieAnimationView.setAnimation("x7_group_score_change_lottie_anim.json");
        lottieAnimationView.loop(false);
        lottieAnimationView.playAnimation();
        objectAnimator.start();
    }


    private void autoDismiss() {
        // Removes callbacks posted earlier with this dialog as the token, so repeated show() calls
        // keep only the newest timer.
        AppContextHolder.getMainHandler().removeCallbacksAndMessages(IntegrateChangeDialog.this);
        AppContextHolder.getMainHandler().postAtTime(new Runnable() {
            @Override
            public void run() {
                // The dialog may already be closed, for example by priorityDismiss, before the
                // 1500 ms run out, so it is dismissed only while still showing.
                if (IntegrateChangeDialog.this.isShowing()) {
                    IntegrateChangeDialog.this.dismiss();
                }
            }
        }, IntegrateChangeDialog.this, SystemClock.uptimeMillis() + 1500);
    }

    public TextView getGroupScoreChangeTextView() {
        return groupScoreChange_tv;
    }

    @Override
    public void show() {
        // A plain show() must later report "not crowded out", even if an earlier
        // priorityDismiss(true) left the flag set.
        isCrowdOut = false;
        super.show();
        autoDismiss();
    }

    @Override
    public void priorityShow() {
        show();
    }

    @Override
    public void priorityDismiss(boolean isCrowdOut) {
        // Stored before dismiss(), because dismiss fires the wrapped listener, and that listener
        // reads this field.
        this.isCrowdOut = isCrowdOut;
        dismiss();
    }

    @Override
    public boolean isCanShow() {
        // Always true, so this dialog never reports itself unable to show.
        return true;
    }

    @Override
    public void setOnDismissListener(final com.netease.nim.uikit.x7.manager.dialogpriority.OnDismissListener listener) {
        // Wraps the manager's listener in a platform listener. This replaces any platform dismiss
        // listener set earlier.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss(isCrowdOut);
            }
        });
    }

    @Override
    public void setOnShowListener(final com.netease.nim.uikit.x7.manager.dialogpriority.OnShowListener listener) {
        super.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                listener.onShow();
            }
        });
    }
}
