// Stand-in for the NetEase IM SDK (NIM): system message observers (SystemMessageObserver)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.event2.Subscribe2;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

@Subscribe2
public interface SystemMessageObserver {
    void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register);

    void observeUnreadCountChange(Observer<Integer> observer, boolean register);
}
