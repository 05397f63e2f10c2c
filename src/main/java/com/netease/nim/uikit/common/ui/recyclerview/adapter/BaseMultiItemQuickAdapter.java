/*
 * Uses the same registration and binder scheme as the fetch-load variant, but on top of
 * BaseQuickAdapter, so it keeps that adapter's load-more row. getDefItemViewType and getLayoutId
 * route data rows to the layout registered for their type, and convert hands each row to a
 * RecyclerViewHolder cached per item key and view type.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A quick adapter whose items come in several view types: each type has a row layout and a
 * RecyclerViewHolder class (built with this adapter) that binds it; one binder per item key.
 *
 * @param <T> the item
 * @param <K> the row holder
 */
public abstract class BaseMultiItemQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseArray<Integer> layouts = new SparseArray<>();
    private final SparseArray<Class<? extends RecyclerViewHolder>> holderClasses = new SparseArray<>();
    private final Map<String, RecyclerViewHolder> binders = new HashMap<>();

    public BaseMultiItemQuickAdapter(RecyclerView recyclerView, List<T> data) {
        // The single layout id is 0 because getLayoutId is overridden and never returns it for
        // data rows; the base class builds the load-more row without a layout id.
        super(recyclerView, 0, data);
    }

    protected void addItemType(int type, int layoutResId, Class<? extends RecyclerViewHolder> holderClass) {
        layouts.put(type, layoutResId);
        holderClasses.put(type, holderClass);
    }

    protected abstract int getViewType(T item);

    protected abstract String getItemKey(T item);

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Unboxes the registered id; a type never passed to addItemType yields null and throws
        // here.
        return layouts.get(viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(K holder, T item, int position, boolean isScrolling) {
        String key = getItemKey(item) + ":" + holder.getItemViewType();
        RecyclerViewHolder binder = binders.get(key);
        if (binder == null) {
            try {
                // Reflective lookup of a public constructor taking BaseMultiItemQuickAdapter; a
                // failure raises IllegalStateException with the cause.
                binder = holderClasses.get(holder.getItemViewType())
                        .getConstructor(BaseMultiItemQuickAdapter.class).newInstance(this);
            } catch (Exception e) {
                throw new IllegalStateException("cannot build the row binder for view type " + holder.getItemViewType(), e);
            }
            binders.put(key, binder);
        }
        binder.convert(holder, item, position, isScrolling);
    }
}
