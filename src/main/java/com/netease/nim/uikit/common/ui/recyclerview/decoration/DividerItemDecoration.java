/*
 * Draws the theme's listDivider drawable after each row and reserves matching space for it.
 * getItemOffsets adds the drawable's intrinsic height below a row in a vertical list, or its
 * intrinsic width to the right of a row in a horizontal one, and onDraw paints the divider into
 * that gap. Rows for which needDrawDecoration returns false, and rows without an adapter position,
 * get neither. If the theme has no listDivider, nothing is drawn or reserved.
 */
package com.netease.nim.uikit.common.ui.recyclerview.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The system list divider between the rows of a vertical or horizontal list; a subclass can leave
 * out the divider of some rows.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        // The TypedArray is pooled and must be recycled after reading.
        a.recycle();
        this.orientation = orientation;
    }

    /** Whether the row at the adapter position gets a divider. */
    protected boolean needDrawDecoration(RecyclerView recyclerView, int viewPosition) {
        return true;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !needDrawDecoration(parent, position)) {
                continue;
            }
            // Any orientation other than VERTICAL is drawn as horizontal.
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom();
                // Spans the list's width inside its padding, from the row's bottom down by the
                // intrinsic height; a 2 px divider under a row ending at y=100 fills 100 to 102,
                // the gap getItemOffsets left.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (divider == null || position == RecyclerView.NO_POSITION || !needDrawDecoration(parent, position)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
