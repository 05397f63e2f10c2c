/*
 * Binds a list of StageBean.FixedBean rows into a RecyclerView. Each row shows an icon loaded from
 * a URL, a name and a count, plus optional lock, grey-layer and box images. The unlocked and
 * showBadge flags apply to all rows at once and change only through updateItems, which swaps the
 * list and redraws every row. setItems swaps the list but keeps both flags. Rows whose propType is
 * "2" get a box image and a click that opens a one-button dialog; every other row has its click
 * listener removed, so a reused holder does not keep an earlier one.
 */
package com.weldania.smsdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.smsdk.utils.DialogUtil2;

import java.util.ArrayList;
import java.util.List;

public class MallPassDealAdapter extends RecyclerView.Adapter<MallPassDealAdapter.MallPassDealViewHolder> {
    /**
     * The constructor replaces this empty list with its argument, which may be null; getItemCount
     * and onBindViewHolder both treat null as no rows.
     */
    private List<StageBean.FixedBean> items = new ArrayList<>();// 数据集合
    private Activity activity;
    /**
     * When true, every row shows the grey layer, and propType "2" rows show the grey box instead
     * of the normal box.
     */
    private boolean unlocked; // 是否解锁
    /**
     * When true, every row shows the lock icon; only updateItems changes it.
     */
    private boolean showBadge; // 是否显示锁图标

    public MallPassDealAdapter(List<StageBean.FixedBean> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public MallPassDealViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the root parent-suited layout
        // params and leaves adding the view to RecyclerView.
        View contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mall_pass_deal, viewGroup, false);
        return new MallPassDealViewHolder(contentView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MallPassDealViewHolder holder, final int position) {
        // A missing list, an out-of-range position or a null entry returns early, so the holder
        // keeps whatever the last bind drew on it.
        try {
            if (items == null)
                return;
            if (items.size() <= position)
                return;
            if (items.get(position) == null)
                return;
            StageBean.FixedBean fixedBean = items.get(position);
            // 加载图片
            GlideImageLoader.loadUrl(activity, fixedBean.propIcon, holder.iconView);
            // Only the first row, and only when it is not propType "2", gets a zero start margin;
            // every other row gets the start margin from the layout back.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.dealLayout.getLayoutParams();
            // 设置开始距离
            layoutParams.setMarginStart(position == 0 && !"2".equals(fixedBean.propType)
                    ? AppContextHolder.dpToPx(0) : holder.defaultMarginStart);
            // 设置layoutParams
            holder.dealLayout.setLayoutParams(layoutParams);
            // A count of exactly "1" is hidden: "1" shows empty text, while "5" shows "5".
            holder.numView.setText("1".equals(fixedBean.propNum) ? "" : fixedBean.propNum);
            holder.nameView.setText(fixedBean.propName);
            // 是否显示 竖线
            holder.dividerLayout.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
            // 是否显示锁图标
            holder.lockView.setVisibility(showBadge ? View.VISIBLE : View.GONE);
            // 灰色层图片
            holder.ashLayerView.setVisibility(unlocked ? View.VISIBLE : View.GONE);
            // Both box views are set in both branches, because a recycled holder may still show
            // the box state of a propType "2" row.
            if ("2".equals(fixedBean.propType)) {
                holder.boxAshView.setVisibility(unlocked ? View.VISIBLE : View.GONE);
                holder.boxView.setVisibility(unlocked ? View.GONE : View.VISIBLE);

            } else {
                holder.boxAshView.setVisibility(View.GONE);
                holder.boxView.setVisibility(View.GONE);
            }
            if ("2".equals(fixedBean.propType)) {
                // The lambda captures this bind's fixedBean; binding the holder again replaces the
                // listener, so the dialog always matches the row shown.
                holder.rootLayout.setOnClickListener(v -> {
                    // 弹窗
                    DialogUtil2.getInstance().showMallOneButtonDialog(activity,fixedBean.propIcon,fixedBean.propName,
                            fixedBean.propDesc);
                });
            } else {
                holder.rootLayout.setOnClickListener(null);
            }

        } catch (Exception e) {
            // Any failure while drawing one row is printed and logged, and the remaining rows
            // still bind.
            e.printStackTrace();
            LogUtils.logStackTrace(LogUtils.getStackTrace(e));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never asks to bind one.
        return items == null ? 0 : items.size();
    }

    /**
     * Caches the row's views once per holder, so binding does no view lookups.
     */
    static class MallPassDealViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView, lockView;// item图片, 锁
        TextView nameView, numView;// 名称, 数字
        LinearLayout dividerLayout;// 竖线
        ImageView ashLayerView, boxView, boxAshView; // 灰色层, 礼包, 灰色礼包
        ConstraintLayout rootLayout, dealLayout; // 布局
        int defaultMarginStart; // 布局中的开始距离

        public MallPassDealViewHolder(View view) {
            super(view);
            // 实例化
            iconView = view.findViewById(R.id.mall_pass_deal_iv);
            lockView = view.findViewById(R.id.mall_pass_deal_lock_iv);
            nameView = view.findViewById(R.id.mall_pass_deal_tv);
            numView = view.findViewById(R.id.mall_pass_deal_num_tv);
            dividerLayout = view.findViewById(R.id.mall_pass_deal_ll);
            ashLayerView = view.findViewById(R.id.mall_pass_deal_ash_layer_iv);
            boxView = view.findViewById(R.id.mall_pass_deal_box_iv);
            boxAshView = view.findViewById(R.id.mall_pass_deal_box_ash_iv);
            rootLayout = view.findViewById(R.id.mall_pass_root_cl);
            dealLayout = view.findViewById(R.id.mall_pass_deal_cl);
            // Read once, when the holder is created and before any bind changes the margin, so the
            // layout's own value can be put back when this holder later shows a row other than the
            // first.
            defaultMarginStart = ((ConstraintLayout.LayoutParams) dealLayout.getLayoutParams()).getMarginStart();
        }

    }

    /**
     * 更新数据
     */
    public void updateItems(List<StageBean.FixedBean> items, boolean unlocked, boolean showBadge) {
        // The new list and both flags take effect together on the full redraw below.
        this.items = items;
        this.unlocked = unlocked;
        this.showBadge = showBadge;
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     */
    public void setItems(List<StageBean.FixedBean> items) {
        // unlocked and showBadge keep their current values.
        this.items = items;
        notifyDataSetChanged();
    }
}
