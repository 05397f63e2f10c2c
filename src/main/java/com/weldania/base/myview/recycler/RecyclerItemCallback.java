/*
 * Click and long-click hooks for the item, header and footer views of a recycler adapter.
 * Subclasses override only the hooks they need, and the rest do nothing. Each long-click hook
 * returns whether the press was consumed, and the default of false lets it pass on.
 */
package com.weldania.base.myview.recycler;

import android.view.View;

/**
 * XRecyclerAdapter 的点击回调；需要哪个就覆写哪个，默认什么都不做（长按默认不消费）
 *
 * @param <T> 数据类型
 */
public abstract class RecyclerItemCallback<T> {

    public void onItemClick(View view, T item, int position) {
    }

    public boolean onItemLongClick(View view, T item, int position) {
        return false;
    }

    public void onHeadClick(View view, int position, Object data) {
    }

    public boolean onHeadLongClick(View view, int position, Object data) {
        return false;
    }

    public void onFootClick(View view, int position, Object data) {
    }

    public boolean onFootLongClick(View view, int position, Object data) {
        return false;
    }
}
