/*
 * Binds one row of the recent chats list. Avatar and name come from two protected hooks, which the
 * team row overrides. The time, the unread badge and a tap handler are then set the same way for
 * every row. A tap goes to the callback of the adapter, which must be a RecentContactAdapter.
 */
package com.netease.nim.uikit.business.recent.holder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A recent one-to-one chat: avatar, name, time of the last message and unread count; a tap goes
 * to the adapter's callback.
 */
public class CommonRecentViewHolder extends RecyclerViewHolder<BaseMultiItemQuickAdapter, BaseViewHolder, RecentContact> {

    public CommonRecentViewHolder(BaseMultiItemQuickAdapter adapter) {
        super(adapter);
    }

    protected String getName(RecentContact recent) {
        return UserInfoHelper.getUserName(recent.getContactId());
    }

    protected void loadAvatar(HeadImageView head, RecentContact recent) {
        head.loadBuddyAvatar(recent.getContactId());
    }

    @Override
    public void convert(BaseViewHolder holder, final RecentContact recent, int position, boolean isScrolling) {
        loadAvatar((HeadImageView) holder.getView(R.id.img_head), recent);
        holder.setText(R.id.tv_nickname, getName(recent));
        // A new formatter is built on each bind and turns the chat's time in milliseconds into
        // month-day and 24-hour time, in the device's locale.
        holder.setText(R.id.tv_date_time, new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(recent.getTime())));
        TextView unread = holder.getView(R.id.unread_number_tip);
        int count = recent.getUnreadCount();
        // The badge is hidden at 0 or below, and counts above 99 read "99+": 120 shows "99+",
        // while 7 shows "7".
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        // The listener is set again on each bind, so a recycled row taps through to the chat it
        // now shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws if the holder's adapter is not a RecentContactAdapter, and a
                // null callback makes the tap do nothing.
                RecentContactsCallback callback = ((RecentContactAdapter) getAdapter()).getCallback();
                if (callback != null) {
                    callback.onItemClick(recent);
                }
            }
        });
    }
}
