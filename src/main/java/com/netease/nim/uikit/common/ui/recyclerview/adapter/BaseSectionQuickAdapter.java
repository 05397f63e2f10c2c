/*
 * Splits the items into two view types by their isHeader flag. Headers use sectionHeadResId and
 * are bound by convertHead; other items use the base layout and go through convert. The load-more
 * row of BaseQuickAdapter still follows the last item.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.entity.SectionEntity;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * A quick adapter whose items are section headers (one layout) or plain items (another).
 *
 * @param <T> the item
 * @param <K> the row holder
 */
public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Differs from the plain row type 0 and from LOADING_VIEW.
     */
    protected static final int SECTION_HEADER_VIEW = 0x00000444;

    private final int sectionHeadResId;

    public BaseSectionQuickAdapter(RecyclerView recyclerView, int layoutResId, int sectionHeadResId, List<T> data) {
        super(recyclerView, layoutResId, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(K helper, T item);

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).isHeader ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == SECTION_HEADER_VIEW ? sectionHeadResId : layoutResId;
    }

    @Override
    protected void convertItem(K holder, T item, int position) {
        if (item.isHeader) {
            // Headers get no position or scrolling flag; convertHead sees only the item.
            convertHead(holder, item);
        } else {
            super.convertItem(holder, item, position);
        }
    }
}
