/*
 * Builds one TextView tab per page title of a ViewPager's adapter, inside a sideways-scrolling
 * row, and keeps the tabs in step with the pager. setViewPager adds one listener to the pager.
 * That listener stores the selected page in currentPosition, recolours the tabs, scrolls the
 * selected tab to the middle, and forwards each callback to the optional pageListener. onDraw
 * reads the same currentPosition to draw the underline beneath that tab. Tabs are built only in
 * setViewPager, from the adapter's count at that moment.
 */
package com.weldania.x7market.component_base.myview.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs of a ViewPager, one per page title, in a row that scrolls sideways. The selected tab
 * has the selected text colour and a line under it, at least the minimum width; a tap on a tab
 * shows its page. Page changes are passed on to the listener set.
 */
public class TabSlidingIndicator extends HorizontalScrollView {

    /**
     * The same colour is used for the selected tab's text and for the underline paint.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#FF9900");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private int currentPosition;
    private float textSizePx;
    private int normalTextColor = Color.GRAY;
    private int indicatorMinWidth;
    private final int indicatorHeight;

    public TabSlidingIndicator(Context context) {
        this(context, null);
    }

    public TabSlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least this view's width, so the weighted tabs share the
        // whole width when they are narrow.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, and without onDraw the underline would never be
        // drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // This is 14 sp in pixels. scaledDensity includes the user's font scale.
        textSizePx = 14 * getResources().getDisplayMetrics().scaledDensity;
        // This is 2 dp rounded to the nearest pixel, so density 3 gives (int) 6.5 = 6 px.
        indicatorHeight = (int) (2 * density + 0.5f);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /** Text size of the tabs, in pixels. */
    public void setTextSize(int px) {
        textSizePx = px;
        // Before setViewPager there are no tabs yet, and buildTabs applies the stored size when it
        // creates them.
        updateTabs();
    }

    public void setTabNormalTextColor(int color) {
        normalTextColor = color;
        updateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    /** Shortest the line under the selected tab gets, in pixels. */
    public void setIndicatorMinWidth(int px) {
        indicatorMinWidth = px;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The position is stored before updateTabs so that the recolouring and the next
                // onDraw use the new page.
                currentPosition = position;
                updateTabs();
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // This centres the tab. For example, with a tab at left 400 and 100 wide in a
                    // view 300 wide, the scroll target is 400 - 100 = 300, which puts the tab at
                    // 100..200 on screen.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Read before buildTabs, so the page the pager already shows gets the selected colour and
        // the underline.
        currentPosition = viewPager.getCurrentItem();
        buildTabs();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives an empty row.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy is needed because each tab's anonymous click listener must capture its
            // own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // The unit is set to pixels so the stored pixel size is not scaled a second time.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            tab.setTextColor(i == currentPosition ? SELECTED_COLOR : normalTextColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        // The tab is null when there are no tabs or currentPosition is past the last one, and then
        // nothing is drawn.
        if (tab == null) {
            return;
        }
        // The line is half the tab's width unless that is below the minimum. A 180 px tab with
        // minimum 60 gets 90; with minimum 120 it gets 120.
        int width = Math.max(indicatorMinWidth, tab.getWidth() / 2);
        int center = (tab.getLeft() + tab.getRight()) / 2;
        int bottom = getHeight();
        // The line sits at the very bottom of this view, indicatorHeight tall and centred on the
        // tab.
        canvas.drawRect(center - width / 2f, bottom - indicatorHeight, center + width / 2f, bottom, indicatorPaint);
    }
}
