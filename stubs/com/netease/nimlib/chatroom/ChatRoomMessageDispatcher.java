// Stand-in for the NetEase IM SDK (NIM): hands a batch of received room messages on (internal com.netease.nimlib.chatroom.ChatRoomMessageDispatcher)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom;

import com.netease.nimlib.message.IMMessage2;

import java.util.ArrayList;

final class ChatRoomMessageDispatcher {
    private ChatRoomMessageDispatcher() {
    }

    static void dispatch(ArrayList<IMMessage2> messages) {
        ChatRoomMessageParser.dispatchMessages(messages);
    }
}
