/*
 * Caps how tall the scroll view can measure. When a positive maximum is set, the parent's height
 * spec is replaced by an AT_MOST spec of that size before ScrollView measures.
 */
package com.netease.nim.uikit.x7.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {


    /**
     * 0 means no cap; no constructor sets it, so it stays 0 until setMaxHeight is called.
     */
    private int mMaxHeight;

    public MaxHeightScrollView(@NonNull Context context) {
        super(context);
    }

    public MaxHeightScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            // Replaces the parent's spec outright, so an EXACTLY 200 from the parent with a
            // maximum of 500 becomes AT_MOST 500.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置scrollview的最大高度
     * 
     * @param maxHeight 设置的最大高度
     */ 
    public void setMaxHeight(int maxHeight) {
        // Takes effect on the next measure pass; nothing here requests one.
        mMaxHeight = maxHeight;
    }
}
