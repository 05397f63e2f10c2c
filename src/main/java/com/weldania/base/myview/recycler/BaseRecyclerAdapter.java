/*
 * Routes RecyclerView's adapter calls to subclass methods and tells them whether a position or
 * view type is an ordinary item. The value from getAdapterItemViewType decides this: 0 marks an
 * item, below zero a header, and above zero a footer.
 */
package com.weldania.base.myview.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView 适配器基类：子类用 getAdapterItemCount / getAdapterItemViewType 给出条目，
 * 视图类型小于 0 是顶部视图，大于 0 是底部视图，0 是普通条目。
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public abstract int getAdapterItemViewType(int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // isItem is true only for view type 0. For example, type -1 creates a header holder with
        // isItem false.
        return onCreateViewHolder(parent, viewType, viewType == 0);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // getItemViewType calls back into getAdapterItemViewType, so the same rule sets isItem at
        // bind time.
        onBindViewHolder(holder, position, getItemViewType(position) == 0);
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getAdapterItemViewType(position);
    }

    public boolean isHeader(int position) {
        return getAdapterItemViewType(position) < 0;
    }

    public boolean isFooter(int position) {
        return getAdapterItemViewType(position) > 0;
    }
}
