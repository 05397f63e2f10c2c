/*
 * Caps the height of a NestedScrollView at a pixel limit read from the maxHeight layout attribute.
 * The constructor reads the attribute once. onMeasure then rewrites the incoming height spec so
 * the limit wins over a larger parent size, and the standard scroll-view measurement runs with
 * that spec.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.weldania.smsdk.R;

public class NestedScrollViewWithMaxHeight extends NestedScrollView {

    /**
     * Height limit in pixels. It is Integer.MAX_VALUE when the attribute is absent, and a value of
     * zero or less makes onMeasure keep the parent's spec unchanged.
     */
    private int maxHeight;

    public NestedScrollViewWithMaxHeight(@NonNull Context context) {
        this(context, null);
    }

    public NestedScrollViewWithMaxHeight(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollViewWithMaxHeight(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollViewWithMaxHeight);
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.NestedScrollViewWithMaxHeight_maxHeight, Integer.MAX_VALUE);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (maxHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Example with maxHeight 500: AT_MOST 800 becomes AT_MOST 500, EXACTLY 300 stays EXACTLY
        // 300, and UNSPECIFIED becomes AT_MOST 500, so the content may be shorter than the cap but
        // never taller.
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                break;
            case MeasureSpec.AT_MOST:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight), MeasureSpec.AT_MOST);
                break;
            case MeasureSpec.EXACTLY:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight), MeasureSpec.EXACTLY);
                break;
        }
        // This second measurement with the rewritten spec replaces the dimensions recorded by the
        // first pass at the top of the method.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
