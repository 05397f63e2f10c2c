// Stand-in for the NetEase IM SDK (NIM): chat-room observers (ChatRoomServiceObserver)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.event2.Subscribe2;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.List;

@Subscribe2
public interface ChatRoomServiceObserver {
    void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register);

    void observeMsgStatus(Observer<ChatRoomMessage> observer, boolean register);

    void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register);

    void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register);
}
