/*
 * Holds one inflated row view and caches child lookups by id, so a recycled row that is bound
 * again skips findViewById after the first lookup that finds a view.
 */
package com.weldania.base.myview.recycler;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用 ViewHolder：按 id 查找并缓存子视图
 */
public class XBaseRecViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public XBaseRecViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 用 activity 的 LayoutInflater 加载 layoutId（挂到 parent 下但不立即添加）
     */
    public static XBaseRecViewHolder get(ViewGroup parent, int layoutId, Activity activity) {
        // attachToRoot is false, so parent only supplies the layout params; the RecyclerView adds
        // the row itself.
        View view = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        return new XBaseRecViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        View view = views.get(id);
        // A lookup that returns null is stored, but it reads back as null, so a missing id is
        // searched again on each call. The cast is unchecked, so a wrong V fails at the caller.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
