/*
 * Shows the people who received lucky-bag rewards, one name and award message per row. When there
 * are more records than the given maximum, the item count becomes Integer.MAX_VALUE and positions
 * wrap around the records, so the list can scroll endlessly; otherwise each record appears once.
 * The layout depends on the SDK environment and, there, on the bag type, and the first row's
 * measured height is reported to an optional listener.
 */
package com.netease.nim.uikit.x7.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.X7BlessingBagOpenResultBean;
import com.weldania.base.utils.LogUtils;

import java.util.List;

public class X7ReceiveBlessingBagRecordAdapter extends RecyclerView.Adapter<X7ReceiveBlessingBagRecordAdapter.RecordViewHolder> {

    private List<X7BlessingBagOpenResultBean.OpenLuckyBagRecordsBean> bagRecordsBeanList;
    private int luckyBagType;
    /**
     * Record count above which the list switches to wrapping; a count equal to it still shows each
     * record once.
     */
    private final int recyclerviewItemMaxNumber;
    private OnRecyclerviewItemHeightListener onRecyclerviewItemHeightListener;

    public X7ReceiveBlessingBagRecordAdapter(List<X7BlessingBagOpenResultBean.OpenLuckyBagRecordsBean> bagRecordsBeanList,
                                             int luckyBagType,
                                             int itemMaxNumber) {
        this.bagRecordsBeanList = bagRecordsBeanList;
        this.luckyBagType = luckyBagType;
        recyclerviewItemMaxNumber = itemMaxNumber;
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        int layout;
        // In the SDK environment luckyBagType 1 selects the super bag layout; outside it one
        // layout serves every type.
        if(XIM.ENVIRONMENT.isSdk()){
            if (luckyBagType == 1) {
                layout = R.layout.x7_im_super_blessing_bag_receive_record_sdk_item;
            } else {
                layout = R.layout.x7_im_blessing_bag_receive_record_sdk_item;
            }

        }else {
            layout = R.layout.x7_im_blessing_bag_receive_record_item;
        }
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(layout, viewGroup, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecordViewHolder recordViewHolder, int position) {
        if (bagRecordsBeanList != null && bagRecordsBeanList.size() > 0) {
            try {
                X7BlessingBagOpenResultBean.OpenLuckyBagRecordsBean blessingBagRecordBean;
                // Wrapping example: 5 records with a maximum of 3 give Integer.MAX_VALUE items,
                // and position 7 shows record 7 % 5 = 2.
                if (bagRecordsBeanList.size() > recyclerviewItemMaxNumber) {
                    blessingBagRecordBean = bagRecordsBeanList.get(position % bagRecordsBeanList.size());
                } else {
                    blessingBagRecordBean = bagRecordsBeanList.get(position);
                }
                recordViewHolder.x7ImBlessingBagReceiveRecordName.setText(blessingBagRecordBean.getUsername());
                recordViewHolder.x7ImBlessingBagReceiveReward.setText(blessingBagRecordBean.getAwardMsg());
                if (position == 0 && onRecyclerviewItemHeightListener != null) {
                    // The height is read in a post so it is taken after the row has been laid out;
                    // this runs each time position 0 is bound while a listener is set.
                    recordViewHolder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            onRecyclerviewItemHeightListener.setBlessingBagRecordsRecyclerview(recordViewHolder.itemView.getHeight());
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows; onBindViewHolder also skips binding for an empty list.
        if (bagRecordsBeanList == null) {
            return 0;
        } else if (bagRecordsBeanList.size() > recyclerviewItemMaxNumber) {
            // 超过最大条数时循环显示
            return Integer.MAX_VALUE;
        } else {
            return bagRecordsBeanList.size();
        }
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {

        private TextView x7ImBlessingBagReceiveRecordName;
        private TextView x7ImBlessingBagReceiveReward;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            x7ImBlessingBagReceiveRecordName = itemView.findViewById(R.id.x7_im_blessing_bag_receive_record_name);
            x7ImBlessingBagReceiveReward = itemView.findViewById(R.id.x7_im_blessing_bag_receive_reward);
        }
    }


    /**
     * Set the listener before the first row binds, because the height is reported only from the
     * position 0 bind.
     */
    public void setRecyclerviewItemHeightListener(OnRecyclerviewItemHeightListener listener) {
        onRecyclerviewItemHeightListener = listener;
    }

    public interface OnRecyclerviewItemHeightListener {
        void setBlessingBagRecordsRecyclerview(int height);
    }
}
