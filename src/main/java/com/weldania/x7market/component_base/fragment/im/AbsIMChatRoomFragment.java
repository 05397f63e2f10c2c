/*
 * Chat-room contract over IMBaseFragment: subclasses must accept a message listener, while the
 * bundle, live-finish and keyboard hooks default to doing nothing.
 */
package com.weldania.x7market.component_base.fragment.im;

import com.weldania.x7market.component_base.myinterface.im.ImMessageListener;

public abstract class AbsIMChatRoomFragment extends IMBaseFragment {
    public abstract void setImChatRoomMessageListener(ImMessageListener imMessageListener);

    public void updateNewBundle() {
    }

    public void updateLiveFinishState() {
    }


    public void hideInputKeyboard() {
    }
}
