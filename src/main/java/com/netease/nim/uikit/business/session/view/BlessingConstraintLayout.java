/*
 * Keeps a list of companion views that follow this layout's visibility, send their taps to its
 * click listener and can be made to shake. addView only records a view. setAnimator builds one
 * rotation animator per recorded view, and startAnim and endAnim run or stop them, so setAnimator
 * must run before startAnim. An animator restarts itself half a second after it ends while
 * isAnimationPlaying is true and it is still in animatorList.
 */
package com.netease.nim.uikit.business.session.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.weldania.base.utils.AppContextHolder;

import java.util.ArrayList;

public class BlessingConstraintLayout extends ConstraintLayout {

    /**
     * Companion views, created lazily by whichever method needs them first.
     */
    public ArrayList<View> viewList;
    public ArrayList<ObjectAnimator> animatorList;
    public boolean isAnimationPlaying = false;

    public BlessingConstraintLayout(Context context) {
        super(context);
    }

    public BlessingConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlessingConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        if (viewList == null) viewList = new ArrayList<>();
        super.setVisibility(visibility);
        for (View view : viewList) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The child is never passed to super, so it stays out of this layout's hierarchy and is only
     * tracked in viewList.
     */
    @Override
    public void addView(View child) {
        if (viewList == null) viewList = new ArrayList<>();
        child.setOnClickListener(view -> performClick());
        child.setVisibility(getVisibility());
        viewList.add(child);
        // The animators are rebuilt so the new view shakes too; endAnim runs first so the old
        // animators stop before setAnimator clears the list.
        if (isAnimationPlaying) {
            endAnim();
            setAnimator();
            startAnim();
        }
    }

    public void startAnim() {
        isAnimationPlaying = true;
        if (animatorList == null) animatorList = new ArrayList<>();
        for (ObjectAnimator animator : animatorList) {
            animator.start();
        }
    }

    public void endAnim() {
        isAnimationPlaying = false;
        if (animatorList == null) animatorList = new ArrayList<>();
        for (ObjectAnimator animator : animatorList) {
            animator.end();
        }
    }

    public void setAnimator() {
        if (viewList == null) viewList = new ArrayList<>();
        if (animatorList == null) animatorList = new ArrayList<>();
        animatorList.clear();
        for (View child : viewList) {
            // A one-element array lets the listener below refer to the animator that is being
            // built.
            final ObjectAnimator[] animator = new ObjectAnimator[1];
            // A cycle swings the view 0, 10, 0, -10, 0 degrees over 500 ms, then pauses 500 ms, so
            // it repeats about once a second.
            animator[0] = ObjectAnimator
                    .ofFloat(child, "rotation", 0, 10, 0, -10, 0);
            animator[0].setDuration(500);
            animator[0].addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // repeat the shake after a short pause while the animation is on
                    AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The contains check keeps animators dropped by a later setAnimator
                            // from restarting; the end() call in endAnim also reaches this point
                            // but finds isAnimationPlaying false.
                            if (isAnimationPlaying && animatorList.contains(animator[0])) {
                                animator[0].start();
                            }
                        }
                    }, 500);
                }
            });
            animatorList.add(animator[0]);
        }
    }

}
