/*
 * Lays children out in rows from left to right, and starts a new row when the next child would
 * cross the right padding. onMeasure and onLayout repeat the same wrap test and spacing, so
 * measured sizes line up with laid-out positions, and both passes skip gone children. Neither pass
 * calls the ConstraintLayout version, so child constraints play no part in placement.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.utils.AppUtils2;

/**
 * 自定义流式布局
 */
public class FlowLayout extends ConstraintLayout {

    private static final int DEFAULT_HORIZONTAL_SPACING = 5;
    private static final int DEFAULT_VERTICAL_SPACING = 5;

    /**
     * These gaps are in pixels, added after every child in a row and between rows. Only the
     * attribute constructor sets them, to 3dp and 2dp; the single-argument constructor leaves both
     * at 0.
     */
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalSpacing=AppUtils2.dp2px(3);
        mVerticalSpacing=AppUtils2.dp2px(2);
    }

    /**
     * Takes pixels and is read on the next measure and layout pass. It does not request a new
     * layout itself.
     */
    public void setHorizontalSpacing(int mHorizontalSpacing) {
        this.mHorizontalSpacing = mHorizontalSpacing;
    }

    public void setVerticalSpacing(int mVerticalSpacing) {
        this.mVerticalSpacing = mVerticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // The width offered, wrap_content's too; an UNSPECIFIED width is usually 0.
       int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
       // lineWidth is the x reached in the current row, left padding included. height is the top
       // of the current row.
       int lineWidth=0;
       int lineHeight=0;
       int height=0;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        lineWidth=paddingLeft;
        height=paddingTop;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if(childView.getVisibility()!=View.GONE){
                // If measuring a child fails, the error is logged and the loop goes on with
                // whatever measured size the child already had.
                try {
                    //测量子view
                    measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTrace(e));
                }
                int childWidth =childView.getMeasuredWidth();
                int childHeight=childView.getMeasuredHeight();
                lineHeight= Math.max(childHeight,lineHeight);
                // Example with selfWidth 100, no padding and spacing 3: two children of width 40
                // end the row at 86. A third child of 40 gives 86+40 > 100, so it starts a new row
                // with lineWidth back at 0.
                if(lineWidth+childWidth+paddingRight>selfWidth){
                    //加上这个子View
                    //大于最大宽度了，需要换行处理
                    //当前行所有子view摞起来
                    height=height+mVerticalSpacing+lineHeight;
                    //新的一行从当前子View开始
                    lineHeight=childHeight;
                    lineWidth=paddingLeft;
                }
                lineWidth=lineWidth+childWidth+mHorizontalSpacing;
            }

        }
        // The width is always the offered size. The height is the closed rows plus the last row's
        // height and the bottom padding, resolved against the spec so EXACTLY and AT_MOST limits
        // still apply.
        setMeasuredDimension(selfWidth,resolveSize(height+lineHeight+paddingBottom, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Row breaks are worked out again from the laid-out width rather than from the measure
        // spec.
        int selfWidth = right - left;
        int lineWidth=0;
        int lineHeight=0;
        int x=0;
        int y=0;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        lineWidth=paddingLeft;
        x=paddingLeft;
        y=paddingTop;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if(childView.getVisibility()!=View.GONE){
                int childWidth =childView.getMeasuredWidth();
                int childHeight=childView.getMeasuredHeight();
                lineHeight= Math.max(childHeight,lineHeight);
                if(lineWidth+childWidth+paddingRight>selfWidth){
                    //加上这个子View
                    //大于最大宽度了，需要换行处理
                    //当前行所有子view摞起来
                    y=y+mVerticalSpacing+lineHeight;
                    //新的一行从当前子View开始
                    lineHeight=childHeight;
                    lineWidth=paddingLeft;
                    x=paddingLeft;
                }
                //具体的布局
                childView.layout(x, y,x + childWidth, y + childHeight);
                // x and lineWidth advance by the same amount; x is where the next child's left
                // edge goes.
                x=x+childWidth+mHorizontalSpacing;
                lineWidth=lineWidth+childWidth+mHorizontalSpacing;
            }
        }
    }
}
