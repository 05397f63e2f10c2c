/*
 * Property-animator effects on a view: a 5 second scale pulse with a delayed callback, plus
 * collapse, corner fly-out and expand transitions that combine alpha, scale and translation. Each
 * effect builds a new AnimatorSet on every call and clears any view animation first.
 * collapseToCenter and expandFromCenter compute the same translation from the view's measured size
 * and fixed dp offsets, so an expand starts where a collapse ends. A shared instance is available
 * through getInstance, and the screen size helpers read the display metrics from the application
 * resources.
 */
package com.weldania.base.utils.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.weldania.base.utils.AppContextHolder;

public class ViewAnimations {
    private static ViewAnimations instance;
    private final long durationMs = 300;
    private boolean animating = false;
    private boolean enabled = true;
    private boolean cancelled;
    private boolean pending = false;

    public ViewAnimations() {
    }

    public static ViewAnimations getInstance() {
        if (instance == null) {
            synchronized (ViewAnimations.class) {
                if (instance == null) {
                    instance = new ViewAnimations();
                }
            }
        }
        return instance;
    }

    public static int getScreenWidth() {
        return AppContextHolder.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContextHolder.getResources().getDisplayMetrics().heightPixels;
    }

    private void resetView(View view) {

    }

    private void clearView(View view){

    }

    /**
     * 放大脉冲动画，5 秒后回调并清除动画
     */
    public void pulseThenCallback(View view, AnimationCallback callback) {
        AnimatorSet pulseAnimators = new AnimatorSet();

        pulseAnimators.cancel();
        // clearAnimation stops only an old-style view Animation; property animators started by
        // earlier calls keep running.
        view.clearAnimation();

        // Grows the view to 125% on both axes around its pivot over the 5000 ms set below.
        pulseAnimators.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.25f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.25f)
        );

        pulseAnimators.setDuration(5000).start();
        pulseAnimators.start();

        // The callback is scheduled on the main thread 5000 ms ahead instead of listening for the
        // animator's end; the two simply share the same length.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback runs before the scale is reset to 1, so it still sees the view
                // enlarged.
                callback.onFinished();
                view.clearAnimation();
                pulseAnimators.cancel();
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        }, 5000);
    }

    /**
     * 缩小收起回中心
     */
    public void collapseToCenter(View targetView, long animationDuration) {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.cancel();
        targetView.clearAnimation();

        // Measured sizes are 0 until the view has been measured. In that case the offsets become
        // just -offsetX and -offsetY.
        int height = targetView.getMeasuredHeight();
        int width = targetView.getMeasuredWidth();
        int offsetX = AppContextHolder.dpToPx(38);
        int offsetY = AppContextHolder.dpToPx(98);
        // Example: with width 400, height 600, offsetX 114 and offsetY 294, translationX ends at
        // 200 - 114 = 86 and translationY at 300 - 294 = 6; width / 2 is integer division, so a
        // width of 401 also gives 200.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 0.2f),
                ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 0.2f),
                ObjectAnimator.ofFloat(targetView, "translationX", 0, (float) (width / 2) - offsetX), //  平移到中心点
                ObjectAnimator.ofFloat(targetView, "translationY", 0, (float) (height / 2) - offsetY)
        );
        animatorSet.setDuration(animationDuration).start();
        animatorSet.start();
    }

    /**
     * 缩小收起到右下角
     */
    public void flyOutToCorner(View targetView, long animationDuration) {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.cancel();
        targetView.clearAnimation();

        // Moves the view by a full screen width and height in pixels from its laid-out spot, so it
        // drifts toward the lower right while it shrinks to zero and fades out.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 0f),
                ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 0f),
                ObjectAnimator.ofFloat(targetView, "translationX", 0, getScreenWidth()), // 平移到右下角
                ObjectAnimator.ofFloat(targetView, "translationY", 0, getScreenHeight())
        );

        animatorSet.setDuration(animationDuration).start();
        animatorSet.start();
    }

    /**
     * 放大从中心展开
     */
    public void expandFromCenter(View targetView, long animationDuration) {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.cancel();
        targetView.clearAnimation();

        int height = targetView.getMeasuredHeight();
        int width = targetView.getMeasuredWidth();

        int offsetX = AppContextHolder.dpToPx(38);
        int offsetY = AppContextHolder.dpToPx(98);

        // Mirrors collapseToCenter: it starts at 20% scale, transparent and offset by the same
        // computed translation, then returns to full size, full opacity and no translation.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(targetView, "scaleX", 0.2f, 1f),
                ObjectAnimator.ofFloat(targetView, "scaleY", 0.2f, 1f),
                ObjectAnimator.ofFloat(targetView, "translationX", (float) (width / 2) - offsetX, 0), //  从中心点平移回原位
                ObjectAnimator.ofFloat(targetView, "translationY", (float) (height / 2) - offsetY, 0)
        );

        animatorSet.setDuration(animationDuration).start();
        animatorSet.start();
    }

    public void onViewsLinked(View view, View maskview) {
    }

    public void onViewsLinkedAt(View view, View maskview, int duration) {
    }
}
