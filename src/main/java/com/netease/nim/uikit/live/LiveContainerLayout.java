/*
 * A collapsible live-video panel: it inflates its own title bar, toggle button and a frame that
 * callers fill through getLiveContainer. The panel's height comes from a constraint dimension
 * ratio whose height part runs from 1 (collapsed) to 900 (expanded) against a width part of 1600.
 * The inner animator moves that number over 350 ms, slides the title and flips the arrow on each
 * frame, then snaps to the final state through setLiveExpanded or setLiveCollapsed. The animated
 * calls return early while disabled, and callers follow progress and end states through
 * LiveContainerListener.
 */
package com.netease.nim.uikit.live;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class LiveContainerLayout extends ConstraintLayout implements View.OnClickListener {

    private static final int DURATION_TOGGLE_LIVE_CONTAINER = 350;
    private static final int LIVE_FULL_RATIO_WIDTH = 1600;
    private static final int LIVE_FULL_RATIO_HEIGHT = 900;
    private static final int LIVE_MIN_RATIO_HEIGHT = 1;

    private ViewGroup titleLayout;
    private TextView titleTv;
    private ViewGroup toggleLayout;
    private ViewGroup toggleColorLayout;
    private ImageView toggleIv;
    private ViewGroup liveContainerCollapseLayout;
    private ConstraintLayout.LayoutParams liveContainerCollapseLp;
    private FrameLayout liveContainer;
    private LiveConstraintHeightAnimator animator;
    private View bottomColorView;

    /**
     * Height part of the ratio; 900 means expanded, and onClick, expandLive and collapseLive read
     * state from this value rather than from isExpanded.
     */
    private @IntRange(from = LIVE_MIN_RATIO_HEIGHT, to = LIVE_FULL_RATIO_HEIGHT)
    int liveContainerH = LIVE_MIN_RATIO_HEIGHT;
    private LiveContainerListener listener;
    private boolean enabled = false;
    private boolean isExpanded = false;


    public LiveContainerLayout(Context context) {
        super(context);
        init(context);
    }

    public LiveContainerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveContainerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_im_live_container_layout, this, true);

        titleLayout = findViewById(R.id.im_live_title_layout);
        titleTv = findViewById(R.id.im_live_title_tv);
        liveContainerCollapseLayout = findViewById(R.id.im_live_container_collapse_layout);
        liveContainerCollapseLp = (LayoutParams) liveContainerCollapseLayout.getLayoutParams();
        liveContainer = findViewById(R.id.im_live_container_fl);
        animator = new LiveConstraintHeightAnimator();
        bottomColorView = findViewById(R.id.im_live_container_bottom_color_view);

        toggleLayout = findViewById(R.id.im_live_toggle_layout);
        toggleColorLayout = findViewById(R.id.im_live_toggle_color_layout);
        toggleIv = findViewById(R.id.im_live_toggle_iv);

        titleLayout.setOnClickListener(this);
        toggleLayout.setOnClickListener(this);

        // enabled is still false here, so the setLiveCollapsed call inside returns early and the
        // initial look rests on the inflated layout and field defaults.
        setLiveEnable(false);
    }

    /**
     * Snaps to an end state with no animation; cancelling first makes the animator's end callback
     * skip endAnimation, so a stale run cannot override this state.
     */
    private void setLiveContainer(boolean expanding) {
        if (animator.isRunning()) {
            animator.cancel();
        }
        setLiveRatioH(expanding ? LIVE_FULL_RATIO_HEIGHT : LIVE_MIN_RATIO_HEIGHT);
        setTitleVisiblePercent(expanding ? 0f : 1f);
        setToggleArrowUp(expanding);
        liveContainerCollapseLayout.setVisibility(expanding ? VISIBLE : GONE);

        // live container listener
        if (listener != null) {
            if (expanding) {
                listener.onExpanded();
            } else {
                listener.onCollapsed();
            }

        }

    }

    private void setLiveRatioH(int ratioH) {
        this.liveContainerH = ratioH;
        // Expanded gives "W,900:1600" and collapsed gives "W,1:1600"; setLayoutParams is what
        // makes the changed ratio take effect in layout.
        liveContainerCollapseLp.dimensionRatio = "W," + liveContainerH + ":" + LIVE_FULL_RATIO_WIDTH;
        liveContainerCollapseLayout.setLayoutParams(liveContainerCollapseLp);
    }

    /**
     * set title visible percent of live-container-collapse-layout-h
     *
     * @param visiblePercent title visible-hidden percent
     * @describe @visiblePercent = 1 visible (means when container is collapsed)
     * @describe @visiblePercent = 0 hidden (means when container is expanded)
     */
    private void setTitleVisiblePercent(@FloatRange(from = 0.0f, to = 1f) float visiblePercent) {
        // Posted so getHeight is the measured height; 1 gives translation 0, 0.5 gives minus half
        // the height, and 0 moves the title fully up by its own height.
        titleLayout.post(() -> {
            titleLayout.setTranslationY((visiblePercent - 1) * titleLayout.getHeight());
        });

    }

    private void setToggleArrowUp(boolean isUp) {
        // Posted so the pivot uses the measured size and the arrow turns about its centre; 180
        // degrees means pointing up.
        toggleIv.post(() -> {
            toggleIv.setPivotX(toggleIv.getWidth() / 2f);
            toggleIv.setPivotY(toggleIv.getHeight() / 2f);
            toggleIv.setRotation(isUp ? 180 : 0);
        });
    }

    public void setLiveEnable(boolean enable) {
        // Enabling only shows the view and leaves the expansion state as it was.
        if (enable) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            // 收起 container
            setLiveCollapsed();
        }
        enabled = enable;
    }

    public void setListener(LiveContainerListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setLiveColor(@ColorInt int color) {
        titleLayout.setBackgroundColor(color);
        bottomColorView.setBackgroundColor(color);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.bg_live_toggle);
        // mutate lets the color filter tint only this drawable, not others loaded from the same
        // resource.
        drawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        toggleColorLayout.setBackground(drawable);
    }

    public void setLiveFontColor(@ColorInt int color) {
        titleTv.setTextColor(color);
    }

    public @NonNull
    FrameLayout getLiveContainer() {
        return liveContainer;
    }

    @Override
    public void onClick(View v) {
        if (v == toggleLayout || v == titleLayout) {
            // Taps during the 350 ms animation are ignored; the click callback fires even if the
            // panel is disabled and nothing moved.
            if (!animator.isStarted()) {
                if (liveContainerH == LIVE_FULL_RATIO_HEIGHT) {
                    collapseLive();
                    if (listener != null) {
                        listener.onCollapseClick();
                    }
                } else {
                    expandLive();
                    if (listener != null) {
                        listener.onExpandClick();
                    }
                }
            }
        }
    }

    public void expandLive() {
        if (!enabled || liveContainerH == LIVE_FULL_RATIO_HEIGHT) {
            return;
        }
        // Made visible before growing; when collapsing it stays visible until
        // setLiveContainer(false) sets it GONE at the end.
        liveContainerCollapseLayout.setVisibility(VISIBLE);
        animator.expandingHeight();
    }

    public void collapseLive() {
        if (!enabled || liveContainerH != LIVE_FULL_RATIO_HEIGHT) {
            return;
        }
        animator.collapsingHeight();
    }

    public void setLiveExpanded() {
        if (!enabled) {
            return;
        }
        setLiveContainer(true);
        isExpanded = true;
    }

    public void setLiveCollapsed() {
        if (!enabled) {
            return;
        }
        setLiveContainer(false);
        isExpanded = false;
    }

    /**
     * Goes from 1 at the start through 0 at the midpoint to -1 at the end of an animation, and is
     * reset to 1 when each run ends.
     */
    public float getAnimatorHalfPercent() {
        return animator.lastHalfPercent;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Drives the ratio height part between 1 and 900; the canceled flag tells a cancel apart from
     * a natural finish, because ValueAnimator also calls onAnimationEnd after onAnimationCancel.
     */
    private class LiveConstraintHeightAnimator extends ValueAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        private boolean expanding = false;
        private float lastHalfPercent = 1;
        private boolean canceled = false;

        public LiveConstraintHeightAnimator() {
            setDuration(DURATION_TOGGLE_LIVE_CONTAINER);
            setInterpolator(new AccelerateDecelerateInterpolator());
            addUpdateListener(this);
            addListener(this);
        }

        /**
         * animation end
         */
        private void endAnimation() {
            if (!enabled) {
                return;
            }
            if (expanding) {
                setLiveExpanded();
            } else {
                setLiveCollapsed();
            }
        }

        public void expandingHeight() {
            // Cancelling a running pass sets canceled, so its end callback skips endAnimation and
            // clears the flag before the new pass starts.
            cancel();

            expanding = true;
            setIntValues(LIVE_MIN_RATIO_HEIGHT, LIVE_FULL_RATIO_HEIGHT);
            start();
        }

        public void collapsingHeight() {
            cancel();

            expanding = false;
            setIntValues(LIVE_FULL_RATIO_HEIGHT, LIVE_MIN_RATIO_HEIGHT);
            start();
        }

        /**
         * set @liveContainerCollapseLayout's height ratio
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (!enabled) {
                return;
            }

            // An Integer because only setIntValues is used.
            int curAnimHeight = (int) animation.getAnimatedValue();
            setLiveRatioH(curAnimHeight);

            float curFraction = animation.getAnimatedFraction();
            // Expanding slides the title out (1 down to 0); collapsing brings it back (0 up to 1).
            setTitleVisiblePercent(expanding ? 1 - curFraction : curFraction);

            // Maps fraction 0 to 1, 0.5 to 0 and 1 to -1; for example 0.3 gives 0.4 and 0.7 gives
            // -0.4.
            float halfPercent = (0.5f - curFraction) * 2f;
            int curSign = halfPercent < 0 ? -1 : (halfPercent == 0 ? 0 : 1);
            int lastSign = lastHalfPercent < 0 ? -1 : (lastHalfPercent == 0 ? 0 : 1);
            // flip the arrow once the animation crosses its midpoint
            if ((lastSign < 0) != (curSign < 0)) {
                // When expanding, the crossing into negative turns the arrow up; when collapsing,
                // the same crossing gives halfPercent at or below 0 and turns it down.
                boolean isUp = (expanding && curSign < 0) || (!expanding && halfPercent > 0);
                setToggleArrowUp(isUp);
            }
            lastHalfPercent = halfPercent;

            if (listener != null) {
                if (expanding) {
                    listener.onExpanding(curFraction);
                } else {
                    listener.onCollapsing(curFraction);
                }
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Starts positive so the first drop below zero is seen as the midpoint crossing.
            lastHalfPercent = 1;
            if (listener != null) {
                listener.onToggleStart(expanding);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            lastHalfPercent = 1;
            if (!canceled) {
                endAnimation();
            }
            canceled = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            canceled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    public interface LiveContainerListener {
        void onToggleStart(boolean isExpanding);

        void onExpanding(@FloatRange(from = 0.0f, to = 1f) float percent);

        void onExpanded();

        void onCollapsing(@FloatRange(from = 0.0f, to = 1f) float percent);

        void onCollapsed();

        void onExpandClick();

        void onCollapseClick();
    }

}
