/*
 * Gives rows that the adapter reports as header or footer a configurable span in a
 * GridLayoutManager, while every other item takes one cell.
 */
package com.weldania.base.myview.recycler;

import android.support.v7.widget.GridLayoutManager;

/**
 * Summary：GridLayoutManager设置Header，Footer时的SpanSize
 */

public class XSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private BaseRecyclerAdapter adapter;
    private int mSpanSize = 1;

    public XSpanSizeLookup(BaseRecyclerAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        //如果header或footer则占据一行
        boolean isHeaderOrFooter = adapter.isFooter(position) || adapter.isHeader(position);
        // With spanSize 3, a header position gets 3 cells and a normal item gets 1.
        return isHeaderOrFooter ? mSpanSize : 1; //设置GridLayoutManager中的所占用的单元格数
    }
}
