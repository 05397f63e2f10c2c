/*
 * Lists a user's platform score log: one row per entry plus a single footer row that is always
 * last. Each entry row shows the creation time and event detail. It also shows an event-type badge
 * and the score, both coloured by the entry's event type code. setRefresh replaces the whole list
 * and posts a full refresh to the UI thread.
 */
package com.netease.nim.uikit.x7.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.bean.im.X7ImIntegralHistoryLogsBean;
import com.netease.nim.uikit.x7.myview.X7TextViewBorder;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;

import java.util.List;

/**
 * description: 平台积分历史记录
 */
public class X7IntegralHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Event type codes are compared as strings against getEvent_type() in the switch below.
     */
    public static final String SIGN_EVENT = "1"; // 签到事件
    public static final String ACTIVITY_EVENT = "2"; // 活动积分事件
    public static final String GROUP_ACTIVE_EVENT = "3"; // 群活跃事件
    public static final String CHARGE_EVENT = "4"; // 充值事件
    public static final String DEDUCTION_EVENT = "5"; // 扣除事件
    /**
     * Can be replaced by setRefresh; getItemCount reads its size with no null check.
     */
    List<X7ImIntegralHistoryLogsBean.UserScoreLogArrBean> userScoreLogArr;

    public X7IntegralHistoryAdapter(List<X7ImIntegralHistoryLogsBean.UserScoreLogArrBean> userScoreLogArr) {
        this.userScoreLogArr = userScoreLogArr;
    }

    /**
     * Reads the type from the list at position, which is the same entry as eventBean. Unknown
     * codes fall back to the same teal as charge events.
     */
    private void setEventStyle(int position, X7ImIntegralHistoryLogsBean.UserScoreLogArrBean eventBean, IntegralHistoryViewHolder holder) {
        switch (userScoreLogArr.get(position).getEvent_type()) {
            case SIGN_EVENT:
                setEventStyle(holder, eventBean, "#ff9900");
                break;
            case ACTIVITY_EVENT:
                setEventStyle(holder, eventBean, "#f83c7d");
                break;
            case GROUP_ACTIVE_EVENT:
                setEventStyle(holder, eventBean, "#65ACF4");
                break;
            case CHARGE_EVENT:
                setEventStyle(holder, eventBean, "#12cdb0");
                break;
            case DEDUCTION_EVENT:
                setEventStyle(holder, eventBean, "#FF0055");
                break;
            default:
                setEventStyle(holder, eventBean, "#12cdb0");
                break;
        }
    }

    /**
     * The badge shows white text on the given border colour only when both text and colour are
     * non-empty. Otherwise it becomes INVISIBLE, which keeps its layout space. A malformed colour
     * string makes Color.parseColor throw, and the exception is logged.
     */
    private void setTextViewBorder(String text, String color, X7TextViewBorder x7TextViewBorder, int radio) {
        try {
            if (StringUtils.isAllNotEmpty(text, color)) {
                x7TextViewBorder.setVisibility(View.VISIBLE);
                x7TextViewBorder.setStyle(1);
                x7TextViewBorder.setText(text);
                x7TextViewBorder.setTextColor(Color.parseColor("#ffffff"));
                x7TextViewBorder.setBorderColor(Color.parseColor(color));
                x7TextViewBorder.setRadio(radio);
            } else {
                x7TextViewBorder.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            LogUtils.logError("设置头衔标签信息出错：" + LogUtils.stackTraceOf(e));
        }

    }

    /**
     * The badge border and the score text share one colour, and the badge corner radius is 6.
     */
    private void setEventStyle(IntegralHistoryViewHolder holder, X7ImIntegralHistoryLogsBean.UserScoreLogArrBean eventBean, String color) {
        setTextViewBorder(eventBean.getEvent_type_name(), color, holder.x7ItemIntegralHistoryLogTypeTv, 6);
        holder.x7ItemIntegralHistoryLogScoreTv.setText(eventBean.getScore());
        holder.x7ItemIntegralHistoryLogScoreTv.setTextColor(Color.parseColor(color));
    }

    /**
     * The field is swapped at once, while notifyDataSetChanged is posted to run on the UI thread.
     */
    public void setRefresh(List<X7ImIntegralHistoryLogsBean.UserScoreLogArrBean> userScoreLogArr) {
        this.userScoreLogArr = userScoreLogArr;
        AppContextHolder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is the footer row from getItemViewType; every other position uses the entry
        // layout.
        if (viewType == 1) {// 列表末尾
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x7_item_integral_history_logs_last_ll, parent, false);
            return new SimpleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x7_item_integral_history_logs_ll, parent, false);
            return new IntegralHistoryViewHolder(view);
        }
    }

    static class IntegralHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView x7ItemIntegralHistoryLogCreateTimeTv;
        private X7TextViewBorder x7ItemIntegralHistoryLogTypeTv;
        private TextView x7ItemIntegralHistoryLogEventDetailTv;
        private TextView x7ItemIntegralHistoryLogScoreTv;

        public IntegralHistoryViewHolder(View itemView) {
            super(itemView);
            x7ItemIntegralHistoryLogCreateTimeTv = (TextView) itemView.findViewById(R.id.x7_item_integral_history_log_create_time_tv);
            x7ItemIntegralHistoryLogTypeTv = (X7TextViewBorder) itemView.findViewById(R.id.x7_item_integral_history_log_type_tv);
            x7ItemIntegralHistoryLogEventDetailTv = (TextView) itemView.findViewById(R.id.x7_item_integral_history_log_event_detail_tv);
            x7ItemIntegralHistoryLogScoreTv = (TextView) itemView.findViewById(R.id.x7_item_integral_history_log_score_tv);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            // The footer position equals the list size, so this check skips it. For example, with
            // 3 entries the count is 4, and position 3 fails 3 > 3. The check also skips binding
            // when the list is null.
            if(null!=userScoreLogArr&&userScoreLogArr.size() > position) {
                X7ImIntegralHistoryLogsBean.UserScoreLogArrBean userScoreLogArrBean = userScoreLogArr.get(position);
                // The cast holds because only positions below the list size reach it, and
                // getItemViewType gives those type 0.
                IntegralHistoryViewHolder holder = (IntegralHistoryViewHolder) viewHolder;
                holder.x7ItemIntegralHistoryLogCreateTimeTv.setText(userScoreLogArrBean.getCreate_time());
                holder.x7ItemIntegralHistoryLogEventDetailTv.setText(userScoreLogArrBean.getEvent_detail());
                setEventStyle(position, userScoreLogArrBean, holder);
            }
        } catch (Exception e) {
            LogUtils.logError( LogUtils.stackTraceOf(e));
        }
    }

    @Override
    public int getItemCount() {
        // Always one row more than the list size, so an empty list shows only the footer.
        return userScoreLogArr.size() == 0 ? 1 : userScoreLogArr.size() + 1;
    }

    private static class SimpleViewHolder extends RecyclerView.ViewHolder {

        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, whatever the list holds.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }
}
