/*
 * A FrameLayout that derives one side from the other using an integer width:height ratio plus
 * pixel offsets. The mode, ratio and offsets come from XML attributes at inflation, or from
 * setters that each request a new layout. During measuring, the base side keeps its incoming spec
 * and the other side gets an EXACTLY spec computed from it. If no base is chosen, either ratio
 * term is not positive, or the base size is zero, plain FrameLayout measuring is used.
 */
package com.weldania.base.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.weldania.base.R;

/**
 * Describetion: 按照比例设置宽高的布局
 */

public class RatioFrameLayout extends FrameLayout {

    private static final String TAG = "RatioFrameLayout";

    /**
     * Chooses which side's incoming size drives the other; NONE turns the ratio off.
     */
    public static final int BASE_ON_NONE = 0;
    public static final int BASE_ON_WIDTH = 1;
    public static final int BASE_ON_HEIGHT = 2;

    /**
     * Index 0 is the width term and index 1 the height term; both default to 1 when read from XML.
     */
    private final int[] mRatio = new int[2];
    /**
     * Pixel offsets: the base side's offset is added before scaling, and the derived side's offset
     * after.
     */
    private final float[] mOffset = new float[2];
    private int mBaseOn = BASE_ON_NONE;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RatioFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * The one-argument constructor skips this, so a layout built in code starts with ratio 0:0 and
     * mode NONE until the setters are called.
     */
    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
            try {
                mBaseOn = ta.getInteger(R.styleable.RatioFrameLayout_ratioBaseOn, BASE_ON_NONE);
                mRatio[0] = ta.getInteger(R.styleable.RatioFrameLayout_ratioWidth, 1);
                mRatio[1] = ta.getInteger(R.styleable.RatioFrameLayout_ratioHeight, 1);
                mOffset[0] = ta.getDimension(R.styleable.RatioFrameLayout_ratioWidthOffset, 0);
                mOffset[1] = ta.getDimension(R.styleable.RatioFrameLayout_ratioHeightOffset, 0);
            } finally {
                ta.recycle();
            }
        }
    }

    public void setRatio(int width, int height) {
        mRatio[0] = width;
        mRatio[1] = height;
        requestLayout();
    }

    public void setOffset(int widthOffset, int heightOffset) {
        mOffset[0] = widthOffset;
        mOffset[1] = heightOffset;
        requestLayout();
    }

    public void setBaseOn(int baseOn) {
        mBaseOn = baseOn;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ratio terms are divisors below, so a zero or negative term falls through to normal
        // measuring.
        if (mBaseOn != BASE_ON_NONE) {
            if (mRatio != null && mRatio[0] > 0 && mRatio[1] > 0) {
                int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
                int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
                // A zero base size, as some unconstrained specs report, would yield a zero derived
                // side, so that case measures normally.
                if (mBaseOn == BASE_ON_WIDTH && measureWidth != 0) {
                    // Example: width 300, ratio 16:9, no offsets gives height 300*9/16 = 168.75,
                    // truncated to 168 px.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (((measureWidth + mOffset[0]) * mRatio[1] / mRatio[0]) + mOffset[1]), MeasureSpec.EXACTLY));
                    return;
                } else if (mBaseOn == BASE_ON_HEIGHT && measureHeight != 0) {
                    // Mirror of the width case: height 180, ratio 4:3 gives width 180*4/3 = 240
                    // px, plus the width offset.
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) (((measureHeight + mOffset[1]) * mRatio[0] / mRatio[1]) + mOffset[0]), MeasureSpec.EXACTLY), heightMeasureSpec);
                    return;
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
