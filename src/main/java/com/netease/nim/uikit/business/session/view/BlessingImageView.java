/*
 * Keeps a list of companion views that take this image's visibility and route their taps to its
 * click listener. That listener can be set through the OnViewClick callback.
 */
package com.netease.nim.uikit.business.session.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class BlessingImageView extends AppCompatImageView {

    public ArrayList<View> viewList;

    /** A click on this view or on one of the views added to it. */
    public interface OnViewClick {
        void onClick(View v);
    }

    public BlessingImageView(Context context) {
        super(context);
    }

    public BlessingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The list is created lazily, so visibility changes made before any addView simply have
        // nothing to mirror.
        if (viewList == null) viewList = new ArrayList<>();
        for (View view : viewList) {
            view.setVisibility(visibility);
        }
    }

    public void addView(View child) {
        if (viewList == null) viewList = new ArrayList<>();
        // performClick runs this image's listener, so the callback receives this image view, not
        // the tapped child.
        child.setOnClickListener(view -> performClick());
        child.setVisibility(getVisibility());
        viewList.add(child);
    }

    public void setOnViewClick(final OnViewClick onViewClick) {
        // Passing null clears the listener, and then taps on this view and its companions do
        // nothing.
        setOnClickListener(onViewClick == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick.onClick(v);
            }
        });
    }
}
