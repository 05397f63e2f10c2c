/*
 * Fills a RecyclerView with fixed gift entries: an icon, a name and a quantity for each. Entries
 * whose propType is "2" also show a box overlay and open a one-button dialog with their icon, name
 * and description when tapped. Each bind sets every state it changes in both branches: margin, box
 * visibility, separator and click listener. This way a recycled holder never keeps a previous
 * row's look. The holder records the layout's start margin at creation so that it can be restored
 * later.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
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

/**
 * 固定奖励
 */
public class FixedGiftAdapter extends RecyclerView.Adapter<FixedGiftAdapter.GiftViewHolder> {

    /**
     * Holds the caller's list by reference and may become null through the constructor or
     * setGifts, which getItemCount and onBindViewHolder both handle.
     */
    private List<StageBean.FixedBean> gifts = new ArrayList<>();
    private Activity activity;

    public FixedGiftAdapter(List<StageBean.FixedBean> gifts, Activity activity) {
        this.gifts = gifts;
        this.activity = activity;
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_month_card_gift_deal, parent, false);
        return new GiftViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        try {
            // Skips the bind when the list is null, shorter than the position, or holds null
            // there, leaving the holder's views as they were.
            if (gifts == null) {
                return;
            }
            if (gifts.size() <= position) {
                return;
            }
            if (gifts.get(position) == null) {
                return;
            }
            StageBean.FixedBean bean = gifts.get(position);
            GlideImageLoader.loadUrl(activity, bean.propIcon, holder.iconView);
            // The box overlay appears only for propType "2" and is hidden otherwise, so a recycled
            // holder loses any overlay from an earlier row.
            holder.boxView.setVisibility("2".equals(bean.propType) ? View.VISIBLE : View.GONE);
            // Only the first row, and only for a non-box prop, gets its start margin set to zero;
            // every other row gets the start margin from the layout.
            if (position == 0 && !"2".equals(bean.propType)){
                ConstraintLayout.LayoutParams l = (ConstraintLayout.LayoutParams) holder.dealLayout.getLayoutParams();
                l.setMarginStart(AppContextHolder.dpToPx(0));
                holder.dealLayout.setLayoutParams(l);
            } else {
                ConstraintLayout.LayoutParams l = (ConstraintLayout.LayoutParams) holder.dealLayout.getLayoutParams();
                l.setMarginStart(holder.defaultMarginStart);
                holder.dealLayout.setLayoutParams(l);
            }
            // A quantity of exactly "1" is shown as empty text, and any other value is shown as it
            // is.
            holder.numText.setText("1".equals(bean.propNum) ? "" : bean.propNum);
            holder.nameText.setText(bean.propName);
            // Hides the separator row on the last item only; with three gifts, rows 0 and 1 show
            // it and row 2 hides it.
            holder.rowLayout.setVisibility(position == gifts.size() - 1 ? View.GONE : View.VISIBLE);
            if ("2".equals(bean.propType)){
                holder.rootLayout.setOnClickListener(view -> DialogUtil2.getInstance().showMallOneButtonDialog(activity, bean.propIcon, bean.propName, bean.propDesc));
            } else {
                // Clears any listener left from an earlier propType "2" row so that other rows do
                // nothing on tap.
                holder.rootLayout.setOnClickListener(null);
            }

        } catch (Exception e) {
            // Any failure while binding is logged and swallowed, so one bad entry does not stop
            // the list from drawing.
            e.printStackTrace();
            LogUtils.error(LogUtils.getStackTraceString(e));
        }
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row.
     */
    public void setGifts(List<StageBean.FixedBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, numText;
        ImageView iconView, boxView;
        LinearLayout rowLayout;
        ConstraintLayout rootLayout, dealLayout;
        int defaultMarginStart;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.month_card_gift_deal_iv);
            boxView = itemView.findViewById(R.id.month_card_gift_deal_box_iv);
            nameText = itemView.findViewById(R.id.month_card_gift_deal_tv);
            numText = itemView.findViewById(R.id.month_card_gift_deal_num_tv);
            rowLayout = itemView.findViewById(R.id.month_card_gift_deal_ll);
            rootLayout = itemView.findViewById(R.id.month_card_gift_root_cl);
            dealLayout = itemView.findViewById(R.id.month_card_gift_deal_cl);
            // Read before any bind changes it, so it holds the layout's own start margin for use
            // in onBindViewHolder.
            defaultMarginStart = ((ConstraintLayout.LayoutParams) dealLayout.getLayoutParams()).getMarginStart();
        }
    }
}
