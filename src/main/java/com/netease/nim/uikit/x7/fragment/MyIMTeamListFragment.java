package com.netease.nim.uikit.x7.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.session.SessionHelper;
import com.netease.nimlib.sdk.team.model.Team;
import com.weldania.x7market.component_base.bean.yunxinbean.MyTeamBean;
import com.weldania.x7market.component_base.fragment.im.AbsMyIMTeamListFragment;
import com.weldania.x7market.component_base.myinterface.im.MessageAmountListener;

import java.util.List;

/**
 * The user's teams (YunXinDataManager.myTeamList), each with its unread count; a tap opens the
 * team chat. The total unread count goes to the listener set.
 */
public class MyIMTeamListFragment extends AbsMyIMTeamListFragment {

    private RecyclerView rootView;
    private MessageAmountListener messageAmountListener;

    @Override
    public View initView() {
        rootView = new RecyclerView(activity);
        rootView.setLayoutManager(new LinearLayoutManager(activity));
        rootView.setAdapter(new TeamAdapter());
        return rootView;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rootView != null) {
            rootView.getAdapter().notifyDataSetChanged();
        }
        reportUnread();
    }

    @Override
    public void setIMNewMessageAmountListener(MessageAmountListener listener) {
        this.messageAmountListener = listener;
        reportUnread();
    }

    private void reportUnread() {
        if (messageAmountListener == null) {
            return;
        }
        int total = 0;
        for (MyTeamBean bean : YunXinDataManager.getMyTeamList()) {
            total += unread(bean);
        }
        messageAmountListener.onMessageAmountChange(total);
    }

    private static int unread(MyTeamBean bean) {
        return bean.recentContact == null ? 0 : bean.recentContact.getUnreadCount();
    }

    private class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<MyTeamBean> teams() {
            return YunXinDataManager.getMyTeamList();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyTeamBean bean = teams().get(position);
            Team team = bean.team;
            String name = team != null ? team.getName() : bean.teamId;
            int unread = unread(bean);
            ((TextView) holder.itemView).setText(unread > 0 ? name + " (" + unread + ")" : name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionHelper.startTeamSession(v.getContext(), bean.teamId);
                }
            });
        }

        @Override
        public int getItemCount() {
            return teams().size();
        }
    }
}
