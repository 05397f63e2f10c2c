// Stand-in for the NetEase IM SDK (NIM): message observers (MsgServiceObserve); registrations kept by com.netease.nimlib.event2.ObserverManager2
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.event2.Subscribe2;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.List;

@Subscribe2
public interface MsgServiceObserve {
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    void observeMsgStatus(Observer<IMMessage> observer, boolean register);

    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register);

    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);

    void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register);
}
