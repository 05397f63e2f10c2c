/*
 * Lays out a RecyclerView horizontally as an endless carousel. A scroll offset in pixels picks the
 * focused item, and a fixed number of cards around it are placed at wrapped adapter positions and
 * shrunk by their distance from the centre. Each layout or scroll pass detaches all views,
 * recomputes the reused CardInfo list in calculate, then re-adds and positions views in fill;
 * scrollHorizontallyBy also recycles leftover scrap. When scrolling stops, a ValueAnimator moves
 * the offset to the nearest item and requests a layout on every frame. The step between cards
 * comes from a single measurement of the first item.
 */
package com.netease.nim.uikit.x7.myview;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class LooperLayoutManager extends RecyclerView.LayoutManager {
    private static final String TAG = "LooperLayoutManager";
    /**
     * Number of cards that calculate builds and fill adds on each pass.
     */
    private int mShownItemNum;
    /**
     * Scroll position in pixels; one step (width plus gap) moves the focus by one item.
     */
    private long mOffset = 0;
    /**
     * Added to the item width to get the step between card centres; a negative value brings
     * centres closer than one card width, so neighbours overlap.
     */
    private int mItemGap = -660;
    /**
     * Stays -1 until onLayoutChildren measures the first item.
     */
    private int mItemWidth = -1;
    /**
     * Controls how fast cards shrink: scale = 1 - distance * factor / item width.
     */
    private float mScaleFactor = 1.0F;
    /**
     * Reused across passes through obtainCardInfo; it grows to at most mShownItemNum entries.
     */
    private final List<CardInfo> mCardInfoList;
    private ValueAnimator mScrollAnimator;

    public LooperLayoutManager(int count) {
        mShownItemNum = count;
        mCardInfoList = new ArrayList<>(count);
    }

    private void updateOffset(int delta) {

        // 增大这个除数，以此来降低滑动的灵敏度
        int judgeDate = 2;
        // Only half of each delta is applied, and integer division drops the remainder, so a delta
        // of 1 or -1 does not move the offset.
        mOffset += delta / judgeDate;
        // Keeps the offset within about one loop length in either direction; with a total of 1200,
        // 1300 becomes 100 and -1300 becomes -100.
        if (mOffset > getItemTotalLength()) {
            mOffset %= getItemTotalLength();
        } else if (mOffset < -getItemTotalLength()) {
            mOffset += getItemTotalLength();
        }
        Log.d(TAG, "updateOffset: mOffset = " + mOffset);
    }

    private void calculate() {
        int focusPosition;
        try {
            focusPosition = findFocusPosition();
            int baseX = getWidth() / 2;
            int itemCount = getItemCount();


            // Centres the window on the focus. With 5 shown and focus 7, startIndex is 7 - (3 - 1)
            // = 5, which covers positions 5 to 9.
            int startIndex = (int) (focusPosition - (Math.ceil(mShownItemNum / 2.0) - 1));
            int index = 0;
            int final_item_position = startIndex;
            do {
                CardInfo cardInfo = obtainCardInfo(index);

                // Maps the unbounded virtual position into 0..itemCount-1; with 5 items, -2 % 5 is
                // -2, which is then corrected to 3.
                int itemPosition = final_item_position % itemCount;
                if (itemPosition < 0) {
                    itemPosition += itemCount;
                }
                cardInfo.position = itemPosition;

                // Only the card at the focus position is flagged, and fill uses the flag for
                // drawing order.
                cardInfo.focused = final_item_position == focusPosition;
                cardInfo.center.y = getHeight() / 2;
                // Each virtual position moves the centre one step right, and a larger offset moves
                // it left; when the offset equals position * step, the card sits at the view
                // centre.
                cardInfo.center.x = (int) (baseX + final_item_position * getItemOffset() - mOffset);

                //缩放
                cardInfo.scale = 1 - Math.abs(cardInfo.center.x - baseX) * mScaleFactor / (mItemWidth);

                final_item_position += 1;
                index += 1;
            } while (index < mShownItemNum);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "calculate: " + e.toString());
        }
    }

    /**
     * 优化对象构建，减少重复对象的创建
     */
    private CardInfo obtainCardInfo(int index) {
        // Indices are requested in order 0, 1, 2 and so on, so add(index, ...) always appends.
        if (mCardInfoList.size() > index) {
            return mCardInfoList.get(index);
        }
        CardInfo cardInfo = new CardInfo();
        mCardInfoList.add(index, cardInfo);
        return cardInfo;
    }

    private void fill(RecyclerView.Recycler recycler) {
        for (CardInfo cardInfo : mCardInfoList) {
            View scrap = recycler.getViewForPosition(cardInfo.position);
            // Non-focused cards are inserted at index 0 and the focused card is appended, so the
            // focused card stays last and draws on top.
            if (cardInfo.focused) {
                addView(scrap);
            } else {
                addView(scrap, 0);
            }
            measureChildWithMargins(scrap, 0, 0);
            int mLayoutWidth = getDecoratedMeasuredWidth(scrap);
            int mLayoutHeight = getDecoratedMeasuredHeight(scrap);
            // Centres the card on the point calculate computed.
            int left = cardInfo.center.x - mLayoutWidth / 2;
            int top = cardInfo.center.y - mLayoutHeight / 2;
            layoutDecoratedWithMargins(scrap, left, top, left + mLayoutWidth, top + mLayoutHeight);

            View viewById = scrap.findViewById(R.id.blessingBagCountDownTopLl);

            // 設置PivotX爲元素的中心，使其左右滾動的時候保持中心沒有晃動
            scrap.setPivotX(scrap.getWidth() / 2);
            // 設置PivotY爲頂部區域的高度，找不到頂部區域時取元素的中心
            scrap.setPivotY(viewById == null ? (scrap.getHeight() / 2) : viewById.getHeight());

            scrap.setScaleX(cardInfo.scale);
            scrap.setScaleY(cardInfo.scale);

        }
    }

    /**
     * 回收超出视图
     */
    private void recycleViews(RecyclerView.Recycler recycler) {
        List<RecyclerView.ViewHolder> scrapList = recycler.getScrapList();
        // Views still in scrap after fill were not re-added, so they are removed and recycled;
        // iterating backwards keeps indices valid while the list shrinks.
        for (int i = scrapList.size() - 1; i >= 0; i--) {
            removeAndRecycleView(scrapList.get(i).itemView, recycler);
        }
    }

    /**
     * 查找距离视图中心点最近的 item 的索引
     *
     * @return 距离视图中心点最近的 item 的索引
     */
    private int findFocusPosition() {
        // Rounds to the nearest step; offset 370 with step 240 gives 1.54, so 2. The result may be
        // negative or past the item count, and calculate wraps it.
        return Math.round(mOffset * 1.0f / getItemOffset());
    }

    private void smoothScrollToFocusItem() {
        startValueAnimator();
    }

    private void cancelAnimator() {
        if (mScrollAnimator != null && (mScrollAnimator.isStarted() || mScrollAnimator.isRunning())) {
            mScrollAnimator.cancel();
        }
    }

    private void startValueAnimator() {
        cancelAnimator();

        // Remaining distance to the nearest item's aligned offset; offset 370, step 240 and focus
        // 2 give 480 - 370 = 110.
        float end = (float) findFocusPosition() * getItemOffset() - mOffset;
        long duration = 100L;
        float ratio = Math.abs(end) / getItemOffset();
        // Within one step the duration is 100 ms plus up to 200 ms in proportion to the distance;
        // beyond one step it is 300 ms per step. A distance of 110 out of 240 gives a ratio of
        // 0.458 and about 191 ms.
        if (Math.abs(end) <= getItemOffset()) {
            duration += 200L * ratio;
        } else {
            duration = (long) (300L * ratio);
        }
        mScrollAnimator = ValueAnimator.ofFloat(0F, end);
        mScrollAnimator.setDuration(Math.abs(duration));
        mScrollAnimator.setInterpolator(new LinearInterpolator());
        // The start offset is captured once, so each frame sets the offset to start plus the
        // animated value instead of adding to a running sum.
        final float startValue = mOffset;
        mScrollAnimator.addUpdateListener(animation -> {
            mOffset = (long) (startValue + (float) animation.getAnimatedValue());
            // The requested layout runs onLayoutChildren, which redraws the cards at the new
            // offset.
            requestLayout();
        });
        mScrollAnimator.start();
    }

    private int getItemOffset() {
        // With the default gap of -660, the step is the item width minus 660.
        return mItemWidth + mItemGap;
    }

    private int getItemTotalLength() {
        // Example: 5 items with a step of 900 - 660 = 240 gives 5 * 240 = 1200.
        return getItemOffset() * getItemCount();
    }

    public void setScaleFactor(float mScaleFactor) {
        this.mScaleFactor = mScaleFactor;
    }

    public void setItemGap(int mItemGap) {
        this.mItemGap = mItemGap;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items every view is recycled and calculate is skipped; otherwise its modulo
        // would divide by zero.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (mItemWidth == -1) {
            // Measures position 0 only once to fix the step, so later changes in item width are
            // not picked up.
            View scrap = recycler.getViewForPosition(0);
            measureChild(scrap, 0, 0);
            mItemWidth = (int) getDecoratedMeasuredWidth(scrap);
        }
        // All attached views go to scrap so that fill can re-add them in the new order.
        detachAndScrapAttachedViews(recycler);
        calculate();
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (dx == 0 || state.getItemCount() == 0) {
            return dx;
        }

        detachAndScrapAttachedViews(recycler);
        updateOffset(dx);
        calculate();
        fill(recycler);
        recycleViews(recycler);
        // The carousel loops, so the whole dx is reported as consumed.
        return dx;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Dragging stops any settle animation, and going idle starts one that snaps to the nearest
        // item.
        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                cancelAnimator();
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                smoothScrollToFocusItem();
                break;
            default:
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        // A single item cannot scroll, so it stays centred.
        return getItemCount() > 1;
    }

    /**
     * Placement data for one card in one pass: centre, adapter position, scale and whether it has
     * focus.
     */
    private static class CardInfo {
        final Point center;
        int position;
        float scale;
        boolean focused;

        CardInfo() {
            center = new Point();
            scale = 1.0f;
        }
    }
}
