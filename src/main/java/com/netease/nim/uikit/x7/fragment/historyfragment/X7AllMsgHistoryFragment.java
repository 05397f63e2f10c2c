/*
 * Shows the full message history of one session. initView reads the account (defaulting to "") and
 * the session type from the arguments, wraps them with this fragment as the ModuleProxy in a
 * Container, and hands the inflated layout to MessageListPanelEx, which fills it. The fragment
 * forwards activity results and destruction to that panel. Its ModuleProxy callbacks do nothing,
 * return false for sendMessage and disable long clicks.
 */
package com.netease.nim.uikit.x7.fragment.historyfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.x7market.component_base.fragment.im.IMBaseFragment;

public class X7AllMsgHistoryFragment extends IMBaseFragment implements ModuleProxy {
    private View rootView;
    private MessageListPanelEx messageListPanel;
    private SessionTypeEnum sessionType;
    private String account;

    public static X7AllMsgHistoryFragment newInstance(Bundle bundle) {
        X7AllMsgHistoryFragment instance = new X7AllMsgHistoryFragment();
        // A null bundle leaves the arguments unset. initView then keeps account and sessionType
        // null.
        if (bundle != null) instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View initView() {
        View view = View.inflate(activity, R.layout.x7_all_history_message_fragment, null);
        rootView = view;
        if (getArguments() != null) {
            account = getArguments().getString("EXTRA_DATA_ACCOUNT","");
            sessionType = (SessionTypeEnum) getArguments().getSerializable("EXTRA_DATA_SESSION_TYPE");
        }

        // This fragment is passed as the proxy, so the panel's send, input-panel and long-click
        // calls end in the methods below.
        Container container = new Container(activity, account, sessionType, this);
        messageListPanel = new MessageListPanelEx(container, view, true, false, false);
        return  view;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base class is destroyed first, then the panel. This relies on initView having
        // created the panel.
        messageListPanel.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The panel exists only after initView, so results that arrive before it are handled only
        // by the base class.
        if (messageListPanel != null) {
            messageListPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        return false;
    }

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {

    }
}
