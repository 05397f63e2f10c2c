/*
 * Keeps an activity's content view sized to the part of the window the soft keyboard leaves
 * visible. assistActivity attaches a global-layout listener to the first child of
 * android.R.id.content. On each layout pass, a changed visible-frame height sets the child's
 * height to either that visible height or the full root height. The instance is referenced only by
 * the listener it registers.
 */
package com.netease.nim.uikit.x7.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class X7KeyboardUtil {
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * Must be called after the layout is set, so that the content frame already has a child at
     * index 0.
     */
    public static void assistActivity(Activity activity) {
        new X7KeyboardUtil(activity);
    }

    private X7KeyboardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The cast holds because the child's parent is the content FrameLayout. These params are
        // captured once and then mutated in place.
        frameLayoutParams = (FrameLayout.LayoutParams)
                mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always applies a height.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A change counts as the keyboard only when more than a quarter of the root is hidden.
            // For root 2000 and visible 1200, 800 > 500, so the height becomes 1200; a 100-pixel
            // status bar gap restores 2000.
            if (heightDifference > (usableHeightSansKeyboard/4)) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            mChildOfContent.setLayoutParams(frameLayoutParams);
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
