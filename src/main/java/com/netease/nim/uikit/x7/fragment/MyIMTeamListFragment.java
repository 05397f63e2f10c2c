/*
 * Shows the user's teams in a RecyclerView built in code and sends the summed unread count to a
 * listener. initView builds the list over YunXinDataManager's team list. onResume redraws the list
 * and reports again, and setting a listener reports at once. The listener therefore gets a total
 * when it is attached and on each return to the screen.
 */
package com.netease.nim.uikit.x7.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.x7.adapter.X7MyJoinTeamAdapter;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.weldania.x7market.component_base.bean.yunxinbean.MyTeamBean;
import com.weldania.x7market.component_base.fragment.im.AbsMyIMTeamListFragment;
import com.weldania.x7market.component_base.myinterface.im.MessageAmountListener;

/**
 * The user's teams (YunXinDataManager.myTeamList, see X7MyJoinTeamAdapter). The total unread
 * count goes to the listener set.
 */
public class MyIMTeamListFragment extends AbsMyIMTeamListFragment {

    private RecyclerView rootView;
    private MessageAmountListener messageAmountListener;

    @Override
    public View initView() {
        rootView = new RecyclerView(activity);
        rootView.setLayoutManager(new LinearLayoutManager(activity));
        rootView.setAdapter(new X7MyJoinTeamAdapter(YunXinDataManager.getMyTeamList()));
        return rootView;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // rootView is null if onResume comes before initView has built the list.
        if (rootView != null) {
            rootView.getAdapter().notifyDataSetChanged();
        }
        reportUnread();
    }

    @Override
    public void setIMNewMessageAmountListener(MessageAmountListener listener) {
        this.messageAmountListener = listener;
        // Reports at once so a newly set listener does not wait for the next onResume.
        reportUnread();
    }

    private void reportUnread() {
        // With no listener set there is nobody to tell, so the team list is not walked.
        if (messageAmountListener == null) {
            return;
        }
        // Adds X7MyJoinTeamAdapter.unread for each team. For example, teams with 3, 0 and 5 unread
        // report 8, and an empty team list reports 0.
        int total = 0;
        for (MyTeamBean bean : YunXinDataManager.getMyTeamList()) {
            total += X7MyJoinTeamAdapter.unread(bean);
        }
        messageAmountListener.onMessageAmountChange(total);
    }
}
