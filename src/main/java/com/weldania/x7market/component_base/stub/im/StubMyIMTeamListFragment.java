/*
 * Supplies a team-list fragment that inflates a fixed layout in initView and hands the same View
 * back from getRootView, while ignoring the message-count listener.
 */
package com.weldania.x7market.component_base.stub.im;

import android.view.View;

import com.weldania.x7market.component_base.R;
import com.weldania.x7market.component_base.fragment.im.AbsMyIMTeamListFragment;
import com.weldania.x7market.component_base.myinterface.im.MessageAmountListener;

public class StubMyIMTeamListFragment extends AbsMyIMTeamListFragment {
    private View mRootView;
    @Override
    public View initView() {
        // Inflated without a parent, using the inherited activity field, which must already be
        // set.
        mRootView = View.inflate(activity, R.layout.x7base_stub_my_im_team_list_fragment, null);
        return mRootView;
    }

    @Override
    public View getRootView() {
        // Null until initView has run.
        return mRootView;
    }

    @Override
    public void setIMNewMessageAmountListener(MessageAmountListener listener) {
    }
}
