/*
 * Linear layout manager whose smooth scrolling runs at a fixed 12 milliseconds per inch.
 * smoothScrollToPosition builds a LinearSmoothScroller that takes its direction from this manager
 * and its per-pixel time from the screen density, then starts it toward the target position.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class NewLinearLayoutManager extends LinearLayoutManager {

    private final static int MILLISECONDS_PER_INCH = 12;

    public NewLinearLayoutManager(Context context) {
        super(context);
    }

    public NewLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Nullable
                    @Override
                    public PointF computeScrollVectorForPosition(int position) {
                        // Delegating to the outer manager gives the scroller the direction toward
                        // the target, which depends on the layout orientation and the
                        // reverse-layout setting.
                        return NewLinearLayoutManager.this.computeScrollVectorForPosition(position);
                    }

                    // 返回：滑过1px时经历的时间(ms)
                    protected float calculateSpeedPerPixel (DisplayMetrics displayMetrics) {
                        // At 480 dpi this yields 12/480 = 0.025 ms per pixel, so a 2000 px scroll
                        // is timed at about 50 ms. The float cast keeps the integer division from
                        // truncating to 0.
                        return (float) MILLISECONDS_PER_INCH/displayMetrics.densityDpi;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
