/*
 * A RecyclerView whose height can be capped: a positive maximum replaces the parent's height spec
 * with an AT_MOST spec of that size.
 */
package com.weldania.base.myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }


    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int mHeightSpec=heightSpec;

        // The parent's own limit is discarded, not combined. With max 600 px, a parent limit of
        // 300 becomes 600. Zero or negative keeps the parent's spec.
        if(mMaxHeight>0)
        mHeightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);

        super.onMeasure(widthSpec, mHeightSpec);
    }

    /**
     * Takes effect only at the next measure pass, because no layout is requested here.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

}
