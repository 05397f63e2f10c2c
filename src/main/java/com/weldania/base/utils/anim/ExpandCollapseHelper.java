/*
 * Animates one view between collapsed and a fixed expanded height by rewriting its layout height
 * on every frame. init must run first: it stores the view, keeps that reference in step with
 * window attach and detach, and converts the height from dp to pixels. showIfHidden and
 * hideIfVisible check the view's visibility and the shared canToggle flag, clear the flag, and
 * start a 200 ms ValueAnimator built by animateHeight. The animator's end listener sets the flag
 * again, so calls made while an animation runs are dropped. Errors, including a call made while no
 * view is held, are caught and logged.
 */
package com.weldania.base.utils.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;

import com.weldania.base.utils.LogUtils;

//变大变小动画辅助类
public class ExpandCollapseHelper {
    /**
     * One shared helper, so each init replaces the view that later show and hide calls act on.
     */
    private static ExpandCollapseHelper instance;
    private View targetView;
    private int heightPx;
    /**
     * Cleared when an animation starts and set again in its end listener; while false, show and
     * hide requests return without doing anything.
     */
    private boolean canToggle = true;
    private RotateAnimation rotateAnimation;
    private View.OnAttachStateChangeListener attachListener;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static ExpandCollapseHelper getInstance() {
        if (instance == null) {
            synchronized (ExpandCollapseHelper.class) {
                if (instance == null) {
                    instance = new ExpandCollapseHelper();
                }
            }
        }
        return instance;
    }

    //1.控件高度展开动画
    private void showWithAnimation(final View view) {
        expandHeight(view);
    }

    private void expandHeight(final View view) {
        // Made visible before growing, since a GONE view would not show the intermediate frames.
        view.setVisibility(View.VISIBLE);
        // Always grows from 0, not from the current height, up to the stored pixel height.
        ValueAnimator animator = animateHeight(view, 0, heightPx);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                canToggle = true;
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    //2.控件高度收起动画
    private void hideWithAnimation(final View view) {
        collapseHeight(view);
    }

    private void collapseHeight(final View view) {
        // Shrinks from the current laid-out height and hides the view only at the end, so the
        // collapse stays visible while it runs.
        ValueAnimator animator = animateHeight(view, view.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                canToggle = true;
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    private ValueAnimator animateHeight(final View view, final int fromHeight, final int targetHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, targetHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Reassigning the params makes the view lay out again with the new height on each
                // frame.
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public void init(Context context, View targetView, int heightDp) {
        this.targetView = targetView;
        // Holds the view only while it is attached to a window; only the latest init's listener acts.
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (attachListener == this) ExpandCollapseHelper.this.targetView = v;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (attachListener == this) ExpandCollapseHelper.this.targetView = null;
            }
        };
        attachListener = listener;
        targetView.addOnAttachStateChangeListener(listener);
        // Rounds dp to pixels: at density 1.5, 45 dp is 67.5, and adding 0.5 gives 68 after the
        // cast.
        this.heightPx = (int) (context.getResources().getDisplayMetrics().density * heightDp + 0.5);
    }

    public void showIfHidden() {
        try {
            if (!canToggle) return;
            // Both INVISIBLE and GONE count as hidden here and start the expand.
            if (targetView.getVisibility() != View.VISIBLE) {
                canToggle = false;
                showWithAnimation(targetView);
            }
        } catch (Exception e) {
            LogUtils.error("变大的动画出错：" + LogUtils.getExceptionInfo(e));
        }
    }

    public void hideIfVisible() {
        try {
            if (!canToggle) return;
            if (targetView.getVisibility() == View.VISIBLE) {
                canToggle = false;
                hideWithAnimation(targetView);
            }
        } catch (Exception e) {
            LogUtils.error("变小的动画出错：" + LogUtils.getExceptionInfo(e));
        }
    }
}
