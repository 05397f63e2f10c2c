/*
 * A FrameLayout whose last child, the surface, is moved by translationX to uncover the first
 * child. The open state is kept in a flag. open and close set the translation, animated or at
 * once, update the flag and, when asked, tell the swipe listeners. Layout listeners run after
 * every layout pass. Both listener lists are copied before each loop, so a listener may add
 * listeners while it is being called.
 */
package com.netease.nim.uikit.x7.myview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with a surface (its last child) that slides left to show the actions under it (its first
 * child). Listeners hear when it starts opening, is open and is closed, and after each layout.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public interface OnLayout {
        void onLayout(SwipeLayout v);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<OnLayout> layoutListeners = new ArrayList<>();
    private boolean open;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnLayout listener) {
        layoutListeners.add(listener);
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (OnLayout listener : new ArrayList<>(layoutListeners)) {
            listener.onLayout(this);
        }
    }

    private View surface() {
        // With a single child, that child is the surface and bottom() returns null, so open does
        // nothing.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottom() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /** Slides the surface open, animated or at once; listeners are told when notify is set. */
    public void open(boolean smooth, boolean notify) {
        View surface = surface();
        View bottom = bottom();
        // Returns before any notice, so listeners never hear onStartOpen for a row that cannot
        // open.
        if (surface == null || bottom == null) {
            return;
        }
        if (notify) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartOpen(this);
            }
        }
        if (smooth) {
            // Moves left by the full width of the bottom view; for example, actions 200 px wide
            // give a translationX of -200.
            surface.animate().translationX(-bottom.getWidth());
        } else {
            surface.setTranslationX(-bottom.getWidth());
        }
        // The flag and onOpen come right away, before a smooth animation has finished.
        open = true;
        if (notify) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onOpen(this);
            }
        }
    }

    /**
     * Unlike open, this needs no bottom view. It clears the flag and notifies even when there is
     * no child to move.
     */
    public void close(boolean smooth, boolean notify) {
        View surface = surface();
        if (surface != null) {
            if (smooth) {
                surface.animate().translationX(0);
            } else {
                surface.setTranslationX(0);
            }
        }
        open = false;
        if (notify) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onClose(this);
            }
        }
    }

    /** Slides the surface back, animated, telling the listeners. */
    public void close() {
        close(true, true);
    }
}
