/*
 * A plain View whose three constructors chain into the three-argument one, which calls initView.
 * initView has no body, so the view behaves as a default View.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ActivityTitleView extends View {
    public ActivityTitleView(Context context) {
        this(context,null);
    }

    public ActivityTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ActivityTitleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        initView(context);
    }

    private void initView(Context context) {
    }
}
