/*
 * Item decoration that leaves a gap below and to the right of every item in a RecyclerView.
 */
package com.weldania.smsdk.myview.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weldania.smsdk.utils.AppUtils2;

public class ChoosePaySpaceItem extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = AppUtils2.dp2px(10);
        // The right gap is 10 raw pixels, while the bottom gap is converted from 10 dp.
        outRect.right = 10;
    }
}
