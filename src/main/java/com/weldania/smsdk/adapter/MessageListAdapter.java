/*
 * Lists content messages with their title and start time, and shows the daily-boon label only when
 * jump_type is "22". Tapping a row builds a JumpDataBean from that message and the current user's
 * gid, then hands it to SdkNavigator. jump_type "33" opens the notice detail, any other non-empty
 * type goes through jumpByData, and an empty type does nothing. The list is fixed at construction.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.ContentMessageListBean;
import com.weldania.smsdk.bean.jump.JumpDataBean;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

    /**
     * Stays the empty list when the constructor gets null or an empty list, so getItemCount and
     * binding never see null.
     */
    private List<ContentMessageListBean.ContentMessage> messages = new ArrayList<>();
    private Activity activity;

    public MessageListAdapter(List<ContentMessageListBean.ContentMessage> messages, Activity activity) {
        this.activity = activity;
        if (messages != null && messages.size() > 0) {
            this.messages = messages;
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x7_message_list_item, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        final ContentMessageListBean.ContentMessage message = messages.get(position);
        holder.titleView.setText(message.content_message_title);
        holder.dateView.setText(message.start_time);
        if ("22".equals(message.jump_type)) {
            holder.dailyBoonView.setVisibility(View.VISIBLE);
        } else {
            holder.dailyBoonView.setVisibility(View.GONE);
        }


        // The click handler captures the bound position, so it reads messages at that index when
        // the row is tapped.
        setItemClickListener(holder, position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, dailyBoonView, dateView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.message_item_title);
            dailyBoonView = (TextView) itemView.findViewById(R.id.message_item_daily_boon_tv);
            dateView = (TextView) itemView.findViewById(R.id.message_item_date);

        }
    }

    /**
     * 添加单条item点击事件
     *
     * @param holder   条目
     * @param position 下标
     **/
    private void setItemClickListener(MessageListAdapter.MessageViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessage(position);
            }
        });
    }


    private void openMessage(int position) {
        ContentMessageListBean.ContentMessage message = messages.get(position);
        JumpDataBean jumpDataBean = new JumpDataBean();
        // Needs UserSessionData.userBaseInfo to be set. A null value throws here on tap, because
        // nothing on the click path catches it.
        jumpDataBean.extra_id_1 = UserSessionData.userBaseInfo.gid;
        jumpDataBean.jump_id = message.jump_id;
        jumpDataBean.jump_type = message.jump_type;
        jumpDataBean.extra_id_2 = "1";
        if (StrUtilsSDK.allIsNotKong(jumpDataBean.jump_type)) {  //不为空跳页面
            if ("33".equals(jumpDataBean.jump_type)) {
                // 公告详情 特殊处理
                jumpDataBean.extra_id_1 = UserSessionData.userBaseInfo.gid;
                jumpDataBean.extra_id_2 = "1";
                // Passes the message's jump_id as the notice id, with the same source tag that the
                // other branch uses.
                SdkNavigator.getInstance().openGameNoticeDetail(activity, jumpDataBean.jump_id, jumpDataBean.extra_id_1, jumpDataBean.extra_id_2, "MessageListFragmentSDK");
            } else {
                SdkNavigator.getInstance().jumpByData(activity, jumpDataBean, "MessageListFragmentSDK");
            }
        }
    }

}
