/*
 * Binds each area's name and a check mark into a recycler list. Every bind rescans the whole data
 * source, so the mark follows the current isSelected flags rather than anything cached per row.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.myview.recycler.XBaseRecViewHolder;
import com.weldania.base.myview.recycler.XRecyclerAdapter;
import com.weldania.smsdk.R;
import com.weldania.x7market.component_base.bean.mybean.AreaData;

/**
 * The areas to choose from. A row is marked when its area is selected, or, before any is,
 * when it is the current area.
 */
public class AreaSelectAdapter extends XRecyclerAdapter<AreaData> {
    private final int layoutId;
    private final AreaData currentArea;

    public AreaSelectAdapter(Activity activity, int layoutId, AreaData currentArea) {
        super(activity, layoutId);
        this.layoutId = layoutId;
        this.currentArea = currentArea;
    }

    @Override
    public int getItemLayoutId() {
        return layoutId;
    }

    @Override
    public void showItemView(XBaseRecViewHolder holder, AreaData area, int position) {
        TextView nameView = holder.findView(R.id.tv_area_name);
        ImageView selectedView = holder.findView(R.id.iv_area_selected);
        nameView.setText(area.name);
        // Example: with rows A and B where only B.isSelected is true, only B is marked. With none
        // selected and currentArea.area_id "3", the row whose area_id is "3" is marked.
        boolean anySelected = false;
        for (AreaData a : getDataSource()) {
            anySelected |= a.isSelected;
        }
        boolean selected = anySelected ? area.isSelected
                : currentArea != null && currentArea.area_id != null && currentArea.area_id.equals(area.area_id);
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is marked.
        selectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
