/*
 * RecyclerView for use inside a scrolling parent: it keeps horizontal drags while it can still
 * scroll in the drag direction and hands them to the parent once it reaches an edge.
 * dispatchTouchEvent records x on press and blocks parent interception. On each move it asks
 * isIntercept whether the list can scroll further that way, and mLastX carries the reference
 * position between these calls.
 */
package com.weldania.smsdk.myview.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.weldania.base.utils.LogUtils;

public class HorizontalNestedRecycleView extends RecyclerView{

    /**
     * x of the last touch point the list accepted; it is set on press and on each accepted move.
     */
    private float mLastX;

    public HorizontalNestedRecycleView(Context context) {
        super(context);
    }

    public HorizontalNestedRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalNestedRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Direction comes from the change since mLastX. With mLastX 200 and x 150 the finger moved
     * left, so canScrollHorizontally(1) is checked; equal x falls to the left-scroll check. An
     * empty layout, or any exception (such as a missing layout manager), gives false.
     */
    private boolean isIntercept(float x) {
        try {
            if (this.getLayoutManager().getChildCount() <= 0) return false;
            if (x < mLastX) {
                return isCanScrollRight();
            } else {
                return isCanScrollLeft();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
            return false;
        }
    }

    private boolean isCanScrollRight() {
        return canScrollHorizontally(1);
    }

    private boolean isCanScrollLeft() {
        return canScrollHorizontally(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                // Blocks interception from the first touch so that the early moves reach this
                // view.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Restores normal parent interception when the gesture ends or is cancelled.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX(); //获取当前x坐标值
                boolean isInterceptable = isIntercept(currentX); 
                if (isInterceptable) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Updated only on accepted moves, so a refused move is compared against the
                    // last accepted position.
                    mLastX = currentX;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Skips the list's own handling of this move, leaving the parent free to
                    // intercept the drag.
                    return false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
