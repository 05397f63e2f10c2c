/*
 * Shows each joined team as one padded TextView row with its name, and adds the unread count in
 * brackets when it is above zero. Tapping a row passes the team id to SessionHelper, which opens
 * the team chat. The adapter keeps the caller's list reference and reads it on every bind and
 * count, so the caller must notify after changing it.
 */
package com.netease.nim.uikit.x7.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.x7.session.SessionHelper;
import com.netease.nimlib.sdk.team.model.Team;
import com.weldania.x7market.component_base.bean.yunxinbean.MyTeamBean;

import java.util.List;

/**
 * The teams the user joined, each with its name and unread count; a tap opens the team chat.
 */
public class X7MyJoinTeamAdapter extends RecyclerView.Adapter<X7MyJoinTeamAdapter.X7MyJoinTeamHolder> {

    private final List<MyTeamBean> teams;

    public X7MyJoinTeamAdapter(List<MyTeamBean> teams) {
        this.teams = teams;
    }

    /** Unread messages of the team, 0 when it has no recent contact. */
    public static int unread(MyTeamBean bean) {
        // A bean with no recent contact counts as zero, so its row shows no bracket.
        return bean.recentContact == null ? 0 : bean.recentContact.getUnreadCount();
    }

    @Override
    public X7MyJoinTeamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new X7MyJoinTeamHolder(row);
    }

    @Override
    public void onBindViewHolder(X7MyJoinTeamHolder holder, int position) {
        final MyTeamBean bean = teams.get(position);
        Team team = bean.team;
        // Falls back to the raw team id when the bean has no Team object.
        String name = team != null ? team.getName() : bean.teamId;
        int unread = unread(bean);
        // Example: a team named "Fans" with 3 unread shows "Fans (3)"; with 0 unread it shows just
        // "Fans".
        holder.nameTv.setText(unread > 0 ? name + " (" + unread + ")" : name);
        // Every bind sets a new listener that replaces the one from the row's earlier item, so a
        // recycled row opens the team it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionHelper.startTeamSession(v.getContext(), bean.teamId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    public static class X7MyJoinTeamHolder extends RecyclerView.ViewHolder {

        /**
         * The row view itself: onCreateViewHolder builds a bare TextView, so no lookup is needed.
         */
        final TextView nameTv;

        X7MyJoinTeamHolder(TextView itemView) {
            super(itemView);
            nameTv = itemView;
        }
    }
}
