/*
 * Keeps the items in mData and binds each through convert, adding one load-more row after the last
 * item when a LoadMoreView and a listener are set and the list is not empty. Binding that row asks
 * the listener for the next page once, which sets loading. The caller then reports
 * loadMoreComplete, loadMoreEnd or loadMoreFail; each clears loading, sets the row's status and
 * redraws the list. A tap on a failed row resets it, so the next bind asks again.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter binding each item to one row layout, with an optional load-more row at the end:
 * when that row is shown the load-more listener is asked for more, until loadMoreEnd.
 *
 * @param <T> the item
 * @param <K> the row holder
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * View type of the load-more row; subclasses must keep their own view types different from it.
     */
    protected static final int LOADING_VIEW = 0x00000222;

    protected final RecyclerView recyclerView;
    protected final int layoutResId;
    protected List<T> mData;

    private RequestLoadMoreListener loadMoreListener;
    private LoadMoreView loadMoreView;
    private boolean loadMoreEnable;
    /**
     * True from a request until one of the load-more result methods or setNewData runs; it blocks
     * duplicate requests while the row is rebound.
     */
    private boolean loading;

    public BaseQuickAdapter(RecyclerView recyclerView, int layoutResId, List<T> data) {
        this.recyclerView = recyclerView;
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item, int position, boolean isScrolling);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.loadMoreEnable = listener != null;
    }

    private boolean hasLoadMoreRow() {
        // loadMoreEnable is not checked here, so after loadMoreEnd the row stays and shows the end
        // status; an empty list never shows the row.
        return loadMoreView != null && loadMoreListener != null && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The only position at or past mData.size() is the load-more row; for example, 10 items
        // put that row at position 10.
        if (position >= mData.size()) {
            return LOADING_VIEW;
        }
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOADING_VIEW) {
            return (K) new BaseViewHolder(loadMoreView.createView(parent.getContext()));
        }
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == LOADING_VIEW) {
            bindLoadMoreRow(holder);
            return;
        }
        convertItem(holder, mData.get(position), position);
    }

    /** Binds a data row; sectioned adapters bind their headers here. */
    protected void convertItem(K holder, T item, int position) {
        // The scroll state is read at bind time, and any state other than idle counts as
        // scrolling.
        convert(holder, item, position, recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }

    private void bindLoadMoreRow(K holder) {
        // A failed row does not retry on its own; it waits for the tap handled below.
        if (loadMoreEnable && !loading && loadMoreView.getStatus() != LoadMoreView.STATUS_FAIL) {
            loading = true;
            loadMoreView.setStatus(LoadMoreView.STATUS_LOADING);
            // Posted so that the listener, which may change the data and notify the adapter, runs
            // after this bind pass instead of inside it.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
        loadMoreView.bind(holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreView.getStatus() == LoadMoreView.STATUS_FAIL) {
                    loadMoreView.setStatus(LoadMoreView.STATUS_DEFAULT);
                    // The load-more row sits at position mData.size(); rebinding it with the
                    // default status starts a new request, so a row goes from fail to default on
                    // the tap, then to loading on the rebind.
                    notifyItemChanged(mData.size());
                }
            }
        });
    }

    /** This page arrived; more may follow. */
    public void loadMoreComplete() {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    /** There is no more. */
    public void loadMoreEnd() {
        loading = false;
        // Keeps the row but stops further requests until setNewData turns them back on.
        loadMoreEnable = false;
        if (loadMoreView != null) {
            loadMoreView.setStatus(LoadMoreView.STATUS_END);
        }
        notifyDataSetChanged();
    }

    /** Loading failed; a tap on the row retries. */
    public void loadMoreFail() {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setStatus(LoadMoreView.STATUS_FAIL);
        }
        notifyDataSetChanged();
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        loading = false;
        // New data restarts paging: requests resume whenever a listener is set.
        loadMoreEnable = loadMoreListener != null;
        if (loadMoreView != null) {
            loadMoreView.setStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // loading is left as it is; the caller still reports the page's result.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        // The list position is used directly as the adapter position, since this adapter has no
        // header rows.
        notifyItemRemoved(position);
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }
}
