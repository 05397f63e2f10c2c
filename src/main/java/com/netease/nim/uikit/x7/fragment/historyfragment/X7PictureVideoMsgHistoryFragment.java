/*
 * Shows the picture and video history of one session. initView reads the account (defaulting to
 * "") and the session type from the arguments, builds a Container with this fragment as the
 * ModuleProxy, and gives the inflated layout to X7HistoryMsgListPanelEx under the
 * "pictureVideoHistory" tag. The fragment keeps the panel but makes no calls to it after
 * construction. Its lifecycle overrides only delegate to the base class, and its proxy callbacks
 * do nothing or return false.
 */
package com.netease.nim.uikit.x7.fragment.historyfragment;

import android.os.Bundle;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.X7HistoryMsgListPanelEx;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.x7market.component_base.fragment.im.IMBaseFragment;

public class X7PictureVideoMsgHistoryFragment extends IMBaseFragment implements ModuleProxy{

    private View view;
    private X7HistoryMsgListPanelEx x7HistoryMsgListPanelEx;
    private SessionTypeEnum sessionType;
    private String account;

    public static X7PictureVideoMsgHistoryFragment newInstance(Bundle bundle) {
        X7PictureVideoMsgHistoryFragment instance = new X7PictureVideoMsgHistoryFragment();
        // A null bundle leaves the arguments unset, so account and sessionType stay null in
        // initView.
        if (bundle != null) instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View initView() {
        view = View.inflate(activity, R.layout.x7_picture_video_history_msg_fragment, null);
        if (getArguments() != null){
            account = getArguments().getString("EXTRA_DATA_ACCOUNT","");
            sessionType = (SessionTypeEnum) getArguments().getSerializable("EXTRA_DATA_SESSION_TYPE");
        }
        Container container = new Container(activity, account, sessionType, this);
        // The tag string passed here is what sets this panel apart from the sticker history panel,
        // which is built the same way.
        x7HistoryMsgListPanelEx = new X7HistoryMsgListPanelEx(container, view, "pictureVideoHistory");
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View getRootView() {
        // Returns the view inflated in initView, or null before initView has run.
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
