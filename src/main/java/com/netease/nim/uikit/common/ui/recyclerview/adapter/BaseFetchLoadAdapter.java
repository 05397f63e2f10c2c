package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that asks for older items when its first row is bound ("fetch more"), while
 * enabled and not already asked.
 *
 * @param <T> the item
 * @param <K> the row holder
 */
public abstract class BaseFetchLoadAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    protected final RecyclerView mRecyclerView;

    protected List<T> mData;

    private RequestFetchMoreListener fetchMoreListener;
    private boolean fetchMoreEnable;
    private boolean fetching;

    private boolean scrolling;

    public BaseFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.mRecyclerView = recyclerView;
        this.mData = data == null ? new ArrayList<T>() : data;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public int getDataSize() {
        return mData.size();
    }

    /** Rows before the first item; this adapter shows none. */
    public int getHeaderLayoutCount() {
        return 0;
    }

    /** Adapter position of the last item. */
    public int getBottomDataPosition() {
        return getHeaderLayoutCount() + mData.size() - 1;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected boolean isScrolling() {
        return scrolling;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (position == 0 && fetchMoreEnable && !fetching && fetchMoreListener != null) {
            fetching = true;
            fetchMoreListener.onFetchMoreRequested();
        }
        convert(holder, mData.get(position), position, scrolling);
    }

    protected abstract void convert(K holder, T item, int position, boolean isScrolling);

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        this.fetchMoreListener = listener;
        this.fetchMoreEnable = listener != null;
    }

    /** Older items arrived: they go before the current ones; more may be asked for. */
    public void fetchMoreComplete(List<T> older) {
        addFront(older);
        fetching = false;
    }

    /** The last older items arrived: no more are asked for. */
    public void fetchMoreEnd(List<T> older) {
        addFront(older);
        fetching = false;
        fetchMoreEnable = false;
    }

    private void addFront(List<T> older) {
        if (older == null || older.isEmpty()) {
            return;
        }
        mData.addAll(0, older);
        notifyItemRangeInserted(getHeaderLayoutCount(), older.size());
    }

    public void appendData(T item) {
        mData.add(item);
        notifyItemInserted(getHeaderLayoutCount() + mData.size() - 1);
    }

    public void appendData(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(items);
        notifyItemRangeInserted(getHeaderLayoutCount() + start, items.size());
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(getHeaderLayoutCount() + position);
    }
}
