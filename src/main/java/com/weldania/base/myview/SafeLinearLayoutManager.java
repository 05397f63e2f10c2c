/*
 * A LinearLayoutManager that wraps the layout pass so an index error is logged instead of thrown.
 */
package com.weldania.base.myview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.weldania.base.utils.LogUtils;

/**
 * 数据在布局过程中变化时 RecyclerView 会抛 IndexOutOfBoundsException；这里只记日志，不让应用崩溃
 */
public class SafeLinearLayoutManager extends LinearLayoutManager {

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // When the exception is swallowed, this layout pass ends early and rows may stay stale
            // until the next layout.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e(LogUtils.getStackTrace(e));
        }
    }
}
