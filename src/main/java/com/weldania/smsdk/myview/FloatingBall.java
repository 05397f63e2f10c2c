/*
 * Builds the floating ball view by inflating its own layout into itself, on top of the
 * X7FloatingBall base. Each constructor runs the base constructor first and then init, so the
 * child views exist as soon as the view is created.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.weldania.smsdk.R;

/**
 * 自定义悬浮球
 */
public class FloatingBall extends X7FloatingBall {

    public FloatingBall(Context context) {
        super(context);
        init(context);
    }

    public FloatingBall(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingBall(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // Wrap-content is set in both directions before the layout is inflated, with this view as
        // the parent of the inflated content.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.x7_floating_view, this);
    }
}
