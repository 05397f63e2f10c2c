/*
 * A FrameLayout row that reveals its second child by scrolling its own content left by that
 * child's width. It also holds a RecyclerView touch listener that closes the open rows of the
 * list. open and close only move the scroll and set the flag, and the listener reads that flag on
 * each touch-down.
 */
package com.netease.nim.uikit.x7.myview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row whose content slides left to show the actions behind it (its second child).
 */
public class SwipeItemLayout extends FrameLayout {

    private boolean open;

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpen() {
        return open;
    }

    /** Slides the content left by the width of the actions. */
    public void open() {
        // With fewer than two children there is nothing to reveal, so the row stays closed and the
        // flag stays false.
        View actions = getChildCount() > 1 ? getChildAt(1) : null;
        if (actions != null) {
            // scrollTo shifts the drawn content, not the child positions. For example, actions 180
            // px wide scroll everything 180 px left.
            scrollTo(actions.getWidth(), 0);
            open = true;
        }
    }

    public void close() {
        scrollTo(0, 0);
        open = false;
    }

    /**
     * Closes the open rows of the list when a touch starts outside them.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        public OnSwipeItemTouchListener(Context context) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Null when the touch lands between rows or below them; then every open row
                // closes.
                View touched = recyclerView.findChildViewUnder(event.getX(), event.getY());
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    // The touched row is skipped so that a tap on its revealed actions still
                    // reaches them.
                    if (child != touched && child instanceof SwipeItemLayout && ((SwipeItemLayout) child).isOpen()) {
                        ((SwipeItemLayout) child).close();
                    }
                }
            }
            // False: the touch is never taken from the list, so the rows and scrolling still
            // receive it.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
