/*
 * A ListView with a text header that grows as the first row is pulled down, and a footer row for
 * loading more. onTouchEvent tracks the pull in pulled and shows it through showPull. Releasing at
 * or past pullTrigger sets refreshing and calls onRefresh; releasing earlier collapses the header.
 * The list registers itself as its own scroll listener and forwards events to any listener set
 * through setOnScrollListener, so stopping at the end can call startLoadMore. refreshing and
 * loadingMore stay true until the caller ends them, which blocks new requests in the meantime.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh and load-more. Pulling the first item down past the header
 * height and letting go starts a refresh; reaching the last item (or clicking the footer) loads
 * more while load-more is enabled. The listener is told through IXListViewListener; the caller
 * ends each with stopRefresh / stopLoadMore / loadMoreError.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The release point is 60 dp converted to pixels in the constructor. For example, at density 2
     * it is 120 px.
     */
    private static final float PULL_TRIGGER_DP = 60;

    private IXListViewListener listViewListener;
    /**
     * Holds the caller's scroll listener. The listener actually registered with ListView is this
     * view.
     */
    private OnScrollListener userScrollListener;
    private final TextView headerView;
    private final FooterView footerView;
    private final float pullTrigger;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * -1 means no DOWN has been seen, so a MOVE that arrives first counts a delta of 0.
     */
    private float lastY = -1;
    /**
     * Header height in pixels, grown by half of the finger's travel and reset to 0 by stopRefresh.
     */
    private float pulled = 0;
    private String refreshTime;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Also told while the list is pulled. */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullTrigger = PULL_TRIGGER_DP * context.getResources().getDisplayMetrics().density;
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(Color.GRAY);
        headerView.setVisibility(View.GONE);
        // Added as a non-selectable header with no data.
        addHeaderView(headerView, null, false);
        footerView = new FooterView(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Calls super directly because the override of setOnScrollListener below only stores the
        // caller's listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // This does not replace the internal listener. The caller's listener gets each
        // scroll-state event after this view has checked for load-more.
        this.userScrollListener = listener;
    }

    /** true: no pull-down refresh. */
    public void setListViewNotPull(boolean notPull) {
        pullRefreshEnable = !notPull;
        if (notPull) {
            headerView.setVisibility(View.GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            // Checking the footer count keeps repeated enable calls from adding the footer twice.
            if (getFooterViewsCount() == 0) {
                addFooterView(footerView);
            }
            footerView.setState(FooterView.STATE_NORMAL);
            footerView.setLoadMoreVisibility(View.VISIBLE);
        } else {
            // Disabling also clears a pending load-more flag. Only the hint text is hidden; the
            // footer row stays in the list.
            loadingMore = false;
            footerView.setLoadMoreVisibility(View.GONE);
        }
    }

    public FooterView getFooterView() {
        return footerView;
    }

    public void setRefreshTime(String time) {
        this.refreshTime = time;
    }

    public void stopRefresh() {
        refreshing = false;
        pulled = 0;
        headerView.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setState(FooterView.STATE_NORMAL);
    }

    public void loadMoreError() {
        loadingMore = false;
        footerView.setState(FooterView.STATE_ERROR);
    }

    private void startLoadMore() {
        // Requests are ignored while load-more is disabled, while a load is running, or during a
        // refresh. Each load therefore waits for stopLoadMore or loadMoreError.
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerView.setState(FooterView.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    private void showPull() {
        headerView.setVisibility(View.VISIBLE);
        // The header height follows the pull but stops at 1.5 times the trigger. For example, with
        // a 120 px trigger it grows to at most 180 px.
        headerView.setHeight((int) Math.min(pulled, pullTrigger * 1.5f));
        // The hint switches to the release text once the pull reaches the trigger, matching the
        // check made on release.
        String hint = pulled >= pullTrigger ? "松开刷新" : "下拉刷新";
        headerView.setText(refreshTime == null ? hint : hint + "\n" + refreshTime);
        if (userScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) userScrollListener).onXScrolling(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only the top of the list can be pulled. Once a pull has started, upward moves
                // also count so the header can be pushed back. Returning true consumes the move,
                // so the list does not scroll at the same time.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (deltaY > 0 || pulled > 0)) {
                    // The finger's travel is halved, so a 40 px drag adds 20 px. Upward moves
                    // shrink the pull, but never below 0.
                    pulled = Math.max(0, pulled + deltaY / 2);
                    showPull();
                    return true;
                }
                break;
            default:
                // Any other action, such as UP or CANCEL, ends the gesture. A pull that stays
                // below the trigger is cancelled through stopRefresh.
                lastY = -1;
                if (pulled > 0 && !refreshing) {
                    if (pulled >= pullTrigger) {
                        refreshing = true;
                        headerView.setText("正在刷新...");
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    } else {
                        stopRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more starts when scrolling stops with the last row visible. The count comes from
        // the list's adapter, which includes header and footer rows once they are added.
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            startLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** The load-more row at the bottom of the list. */
    public static class FooterView extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_LOADING = 1;
        static final int STATE_ERROR = 2;

        private final TextView hintView;

        FooterView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            hintView = new TextView(context);
            hintView.setTextColor(Color.GRAY);
            hintView.setPadding(pad, pad, pad, pad);
            addView(hintView);
            setState(STATE_NORMAL);
        }

        /**
         * Any state other than loading or error shows the normal hint.
         */
        void setState(int state) {
            if (state == STATE_LOADING) {
                hintView.setText("正在加载...");
            } else if (state == STATE_ERROR) {
                hintView.setText("加载失败，点击重试");
            } else {
                hintView.setText("查看更多");
            }
        }

        public void setLoadMoreVisibility(int visibility) {
            hintView.setVisibility(visibility);
        }
    }
}
