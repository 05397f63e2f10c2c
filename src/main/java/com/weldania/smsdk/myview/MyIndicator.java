/*
 * Draws a horizontal row of equal-width text tabs, one per page of a ViewPager's adapter, and
 * switches the pager when a tab is clicked. setViewPager clears and rebuilds every tab on each
 * call, so it must run after the adapter is set and again whenever the page count changes.
 * setCurrentItem only recolours and selects tabs. It does not listen to the pager, so the caller
 * must pass page changes to it.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of the bound ViewPager. Clicking a tab shows its page; the
 * current tab is drawn highlighted.
 */
public class MyIndicator extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#FF8A00");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private ViewPager viewPager;

    public MyIndicator(Context context) {
        this(context, null);
    }

    public MyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Builds the tabs from the pager's adapter, which must be set first. */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter the row is left empty, but viewPager is still stored.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A page without a title is labelled by its one-based number. For example, the first
            // page shows "1".
            tab.setText(title == null ? String.valueOf(i + 1) : title);
            tab.setGravity(Gravity.CENTER);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            // A width of 0 with a weight of 1 gives every tab the same share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Highlights the pager's current page right after the build, so the first drawn state
        // matches the pager.
        setCurrentItem(pager.getCurrentItem());
    }

    public void setCurrentItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A position outside 0..childCount-1, such as -1, leaves every tab unselected and
            // grey.
            child.setSelected(i == position);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }
}
