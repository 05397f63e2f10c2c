/*
 * Plays a shrink animation loaded from the big2smoll resource on a view, either with or without a
 * callback when it ends.
 */
package com.weldania.base.utils.anim;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.weldania.base.R;
import com.weldania.base.app.AppContextHolder;
import com.weldania.base.x7http.listener.BaseCallback;

public class ShrinkAnimation {
    private ShrinkAnimation owner;
    private Animation shrinkAnimation;
    private AnimatorSet animatorSet;
    private AnimatorSet reverseSet;
    private AnimationSet animationSet;
    private boolean active;
    private boolean visible = false;
    private boolean locked = true;
    private boolean paused = false;
    private final long durationMs = 300;

    /**
     * Each instance reuses one Animation object, loaded through the application context, across
     * all of its plays.
     */
    public ShrinkAnimation() {
        if(shrinkAnimation==null) {
            shrinkAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.big2smoll);
            shrinkAnimation.setFillAfter(true);    //设置动画结束状态
        }
    }

    public void playShrinkThen(View view, final BaseCallback callback) {
        // With a null view or a null callback nothing is played, so no callback is ever fired.
        if (view == null) return;
        if (callback == null) return;

        if (shrinkAnimation != null) {
            // The listener is stored on the shared Animation, so each call replaces the earlier
            // callback. A later playShrink on this instance removes the last callback set.
            shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs when the animation ends; because fill-after is set, the view is still
                    // shown shrunk when the callback fires.
                    callback.onComplete();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Clearing first stops any animation the view is running, so the shrink always
            // restarts from its first frame.
            view.clearAnimation();
            view.startAnimation(shrinkAnimation);
        }
    }

    public void playShrink(View view) {
        if (view == null) return;

        if (shrinkAnimation != null) {
            // Clearing here likewise restarts the shrink from the beginning if the view was
            // already running it.
            view.clearAnimation();
            shrinkAnimation.setAnimationListener(null);
            view.startAnimation(shrinkAnimation);
        }
    }
}
