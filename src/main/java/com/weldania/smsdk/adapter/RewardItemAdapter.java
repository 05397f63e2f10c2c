/*
 * Shows turntable reward results in a RecyclerView, with an icon, a name, a quantity and a special
 * tag for each entry. setRewards copies the given entries into the adapter's own list and redraws.
 * This means later changes to the caller's list only appear after another setRewards call. Binding
 * reads the entry at the given position and logs any failure instead of throwing.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.mall.MallTurnTableResultBean;
import com.weldania.smsdk.myview.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class RewardItemAdapter extends RecyclerView.Adapter<RewardItemAdapter.RewardViewHolder> {

    /**
     * Starts empty and is only cleared and refilled, so it stays non-null unless assigned from
     * outside the class.
     */
    List<MallTurnTableResultBean> rewards = new ArrayList<>();
    private Activity activity;

    public RewardItemAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.x7_turntable_reward_item, parent, false);
        return new RewardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RewardViewHolder holder, int position) {
        try {
            // With an empty list getItemCount is 0, so this guard only matters if the list changed
            // without a notify.
            if (rewards == null || rewards.size() <= 0) {
                return;
            }
            GlideImageLoader.loadUrl(activity, rewards.get(position).propIcon, holder.iconView);
            holder.nameText.setText(rewards.get(position).propName);
            holder.numText.setText(rewards.get(position).propNum);
            // The special tag is shown only when isSpecial is exactly "1"; any other value,
            // including null, hides it.
            holder.specialTag.setVisibility("1".equals(rewards.get(position).isSpecial) ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTraceString(e));
        }
    }

    @Override
    public int getItemCount() {
        return rewards == null ? 0 : rewards.size();
    }

    public void setRewards(List<MallTurnTableResultBean> rewards) {
        // Clearing first means a null or empty argument leaves the adapter empty instead of
        // keeping the old rewards.
        this.rewards.clear();
        if (rewards != null && rewards.size() > 0) {
            this.rewards.addAll(rewards);
        }
        notifyDataSetChanged();
    }

    static class RewardViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameText;
        StrokeTextView numText;
        ImageView specialTag;

        public RewardViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.x7_normal_reward_dialog_icon_content_iv);
            nameText = itemView.findViewById(R.id.x7_normal_reward_dialog_reward_name_tv);
            numText = itemView.findViewById(R.id.turntable_normal_reward_num_tv);
            specialTag = itemView.findViewById(R.id.x7_normal_reward_dialog_special_reward_tag);
        }
    }
}
