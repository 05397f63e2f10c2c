/*
 * Lays out visible children left to right and starts a new line whenever the next child would pass
 * the right padding, with configurable gaps between children and between lines. onMeasure and
 * onLayout walk the children with the same wrap test, so the measured height matches the rows that
 * are placed later, and onLayout relies on the sizes set in onMeasure. Neither method calls the
 * ConstraintLayout version, so each child is placed directly and its constraints are not applied.
 * Spacing comes from XML attributes or from the setters.
 */
package com.netease.nim.uikit.x7.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nim.uikit.R;
import com.weldania.base.utils.LogUtils;

public class FlowLayout extends ConstraintLayout {
    /**
     * Gap in pixels added after each child on a line; the wrap test does not count the gap after
     * the child being tested.
     */
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    /**
     * Fallbacks used only by the XML constructor. They are raw pixel values, and the one-argument
     * constructor leaves both spacings at 0.
     */
    private static final int DEFAULT_HORIZONTAL_SPACING = 21;
    private static final int DEFAULT_VERTICAL_SPACING = 30;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray must be recycled after the two spacing reads, which is why recycle sits
        // in the finally.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontal_spacing, DEFAULT_HORIZONTAL_SPACING);
            mVerticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_vertical_spacing, DEFAULT_VERTICAL_SPACING);
        } finally {
            a.recycle();
        }
    }

    /**
     * Neither setter requests a layout, so a new spacing shows only after the next measure and
     * layout pass.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.mHorizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.mVerticalSpacing = verticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width offered, wrap_content's too. With an UNSPECIFIED width of 0, every child, even
        // the first, wraps onto its own line.
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int selfHeight = 0;
        int maxLineHeight = 0;

        int currLineWidth = paddingLeft;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }

            try {
                // A child that throws while measuring is logged and keeps whatever measured size
                // it already had, so one bad child does not abort the pass.
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getExceptionInfo(e));
            }
            int childViewMeasuredWidth = childView.getMeasuredWidth();
            int childViewMeasuredHeight = childView.getMeasuredHeight();

            maxLineHeight = Math.max(childViewMeasuredHeight, maxLineHeight);

            // Wrap test. For example, with width 300, padding 10 on each side, the line at 200 and
            // a child 100 wide, 200 + 100 + 10 = 310 > 300, so the child moves down.
            if (currLineWidth + childViewMeasuredWidth + paddingRight > selfWidth) {
                selfHeight += (maxLineHeight + mVerticalSpacing);
                // the wrapped child starts the new line, as in onLayout
                currLineWidth = paddingLeft + childViewMeasuredWidth + mHorizontalSpacing;
                maxLineHeight = childViewMeasuredHeight;
            } else {
                currLineWidth = currLineWidth + childViewMeasuredWidth + mHorizontalSpacing;
            }
        }

        // Adds the last line's height and the vertical padding; with no visible children the
        // height is just the padding.
        selfHeight += (maxLineHeight + paddingTop + paddingBottom);

        int actualMeasuredWidth = selfWidth;
        // resolveSize keeps an EXACTLY height and caps the content height under AT_MOST.
        int actualMeasuredHeight = resolveSize(selfHeight, heightMeasureSpec);
        setMeasuredDimension(actualMeasuredWidth, actualMeasuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currLineWidth;
        int actualCurrY;

        // Uses the width the parent finally assigned, which is normally the measured width.
        int selfWidth = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int maxLineHeight = 0;

        currLineWidth = paddingLeft;
        actualCurrY = paddingTop;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == GONE) {
                continue;
            }

            int childViewMeasuredWidth = view.getMeasuredWidth();
            int childViewMeasuredHeight = view.getMeasuredHeight();

            maxLineHeight = Math.max(childViewMeasuredHeight, maxLineHeight);

            // Same wrap test as onMeasure, so each row lands where its height was counted.
            if (currLineWidth + childViewMeasuredWidth + paddingRight > selfWidth) {
                currLineWidth = paddingLeft;
                actualCurrY += (maxLineHeight + mVerticalSpacing);
                maxLineHeight = childViewMeasuredHeight;
            }

            // Coordinates are relative to this layout and start at the top-left padding.
            view.layout(currLineWidth, actualCurrY,
                    currLineWidth + childViewMeasuredWidth, actualCurrY + childViewMeasuredHeight);
            currLineWidth = currLineWidth + childViewMeasuredWidth + mHorizontalSpacing;
        }

    }
}
