/*
 * ViewPager that keeps paging gestures away by default and sizes itself to its tallest child. It
 * never intercepts touches while canScroll is false, and it consumes horizontal moves that reach
 * it directly. The touch handler keeps the press and move coordinates in fields between events.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weldania.base.utils.LogUtils;

public class NoHorizonScollViewpager extends ViewPager {
    public NoHorizonScollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoHorizonScollViewpager(Context context) {
        super(context);
    }

    /**
     * Starts false and has no setter here, so interception stays off and child views receive the
     * touch stream.
     */
    private boolean canScroll = false;

    public boolean isCanScroll() {
        return canScroll;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        }else{
            return false;
        }
    }

    private int downX, downY, moveX, moveY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are stored so that later move events can be compared
                // against the press point.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getRawX();
                moveY = (int) event.getRawY();
                int absDiffX = Math.abs(downX - moveX);
                int absDiffY = Math.abs(downY - moveY);
                int diffX = downX - moveX;
                int diffY = downY - moveY;
                LogUtils.log("diffX:" + diffX);
                LogUtils.log("diffY:" + diffY);
                // True whenever the raw X differs from the press point. For example, a press at
                // x=100 and a move to x=103 gives diffX -3, so the move is consumed and never
                // reaches ViewPager paging. Purely vertical moves fall through to super.
                if ((absDiffX > absDiffY || Math.abs(diffX) > 0)) {
                    // 判定为左右
                    LogUtils.log("横向滑动lanjie");
                    return true;

                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 取所有子 view 中的最大高度作为控件的高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            // 先测量一下孩子, 以宽度大小、UNSPECIFIED 方式去测
            child.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childHeight = child.getMeasuredHeight();
            if (childHeight > height) {
                height = childHeight;
            }
        }
        // With no children the height stays 0, so the pager is measured at exactly 0 pixels.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }


}
