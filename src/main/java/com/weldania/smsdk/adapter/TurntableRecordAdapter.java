/*
 * Lists turntable draw records, each showing a draw time and a scrolling line that combines the
 * prize name and quantity. setRecords copies the given records into the adapter's own list and
 * redraws. Binding reads the record at the position, colours special entries differently, and logs
 * any failure instead of throwing.
 */
package com.weldania.smsdk.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.mall.MallTurntableRecordListBean;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.x7market.component_base.myview.textview.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class TurntableRecordAdapter extends RecyclerView.Adapter<TurntableRecordAdapter.RecordViewHolder> {

    /**
     * Only cleared and refilled by setRecords, so it starts and stays non-null inside this class.
     */
    private List<MallTurntableRecordListBean.MallTurntableRecordBean> records = new ArrayList<>();

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.x7_turntable_record_item, parent, false);
        return new RecordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        try {
            if (records == null || records.size() <= 0) {
                return;
            }
            holder.timeText.setText(records.get(position).drawTime);
            // Only an isSpecial value of exactly "1" gets the red colour; every other value, null
            // included, gets the other colour, so a recycled row is always recoloured.
            if ("1".equals(records.get(position).isSpecial)) {
                holder.nameText.setTextColor(AppContextHolder.getColor(R.color.x7_red_FF0023));
            } else {
                holder.nameText.setTextColor(AppContextHolder.getColor(R.color.x7_black_644f31));
            }

            // The string resource is the format pattern, and propName and propQuantity fill its
            // placeholders in that order.
            holder.nameText.setText(String.format(AppUtils2.getString(R.string.x7_mall_turntable_record_name_and_numb), records.get(position).propName, records.get(position).propQuantity));
            // Marquee scrolling is started on every bind, so recycled rows scroll their new text
            // too.
            holder.nameText.startMarquee();
        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTraceString(e));
        }
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    public void setRecords(List<MallTurntableRecordListBean.MallTurntableRecordBean> records) {
        // Clearing first means a null or empty argument empties the list instead of keeping old
        // records.
        this.records.clear();
        if (records != null && records.size() > 0) {
            this.records.addAll(records);
        }
        notifyDataSetChanged();
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        MarqueeTextView nameText;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.reward_record_time_tv);
            nameText = itemView.findViewById(R.id.reward_record_name_and_quantity_tv);
        }
    }
}
