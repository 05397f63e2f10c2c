/*
 * Makes the pager as tall as its tallest child when the parent does not fix its height. Each child
 * is measured at the pager's width spec with an unbounded height. The largest result becomes an
 * exact height that is passed to ViewPager's own measuring.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose height wraps its tallest page when the height is not fixed.
 */
public class MyViewPagerForHeight extends ViewPager {

    public MyViewPagerForHeight(Context context) {
        super(context);
    }

    public MyViewPagerForHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // With no children, or when every child measures 0 tall, the original height spec is
            // kept.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
