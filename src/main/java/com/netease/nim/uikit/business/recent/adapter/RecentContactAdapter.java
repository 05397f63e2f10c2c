/*
 * Recycler adapter for recent contacts that picks a view holder by session type and keys each row
 * by session type plus contact id; both item types share one layout but bind through different
 * holder classes.
 */
package com.netease.nim.uikit.business.recent.adapter;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.holder.CommonRecentViewHolder;
import com.netease.nim.uikit.business.recent.holder.TeamRecentViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class RecentContactAdapter extends BaseMultiItemQuickAdapter<RecentContact, BaseViewHolder> {

    /**
     * Null until setCallback is called.
     */
    private RecentContactsCallback callback;


    public RecentContactAdapter(RecyclerView recyclerView, List<RecentContact> data) {
        super(recyclerView, data);
        addItemType(ViewType.VIEW_TYPE_COMMON, R.layout.nim_recent_contact_list_item, CommonRecentViewHolder.class);
        addItemType(ViewType.VIEW_TYPE_TEAM, R.layout.nim_recent_contact_list_item, TeamRecentViewHolder.class);
    }

    /**
     * Team sessions get the team holder; every other session type falls back to the common holder.
     */
    @Override
    protected int getViewType(RecentContact item) {
        if (item.getSessionType() == SessionTypeEnum.Team) {
            return ViewType.VIEW_TYPE_TEAM;
        }
        return ViewType.VIEW_TYPE_COMMON;
    }

    /**
     * Joins the session type's numeric value and the contact id with an underscore, e.g. value 1
     * and id "abc" give "1_abc", so one id in two session types yields two distinct keys.
     */
    @Override
    protected String getItemKey(RecentContact item) {
        return new StringBuilder().append(item.getSessionType().getValue()).append("_").append(item.getContactId()).toString();
    }

    public RecentContactsCallback getCallback() {
        return callback;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    interface ViewType {
        int VIEW_TYPE_COMMON = 0x01;
        int VIEW_TYPE_TEAM = 0x02;
    }
}
