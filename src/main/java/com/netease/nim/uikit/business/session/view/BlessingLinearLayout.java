/*
 * Keeps a list of companion views that mirror this layout's visibility and forward their taps to
 * its click listener.
 */
package com.netease.nim.uikit.business.session.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BlessingLinearLayout extends LinearLayout {

    public ArrayList<View> viewList;

    public BlessingLinearLayout(Context context) {
        super(context);
    }

    public BlessingLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (viewList == null) viewList = new ArrayList<>();
        for (View child : viewList) {
            child.setVisibility(visibility);
        }
    }

    /**
     * The child is never passed to super, so it is not laid out inside this LinearLayout. It only
     * copies the current visibility and is kept in viewList for later changes.
     */
    @Override
    public void addView(View child) {
        if (viewList == null) viewList = new ArrayList<>();
        child.setOnClickListener(view -> performClick());
        child.setVisibility(getVisibility());
        viewList.add(child);
    }

}
