// Stand-in for the NetEase IM SDK (NIM): the chat-room message event poster (internal com.netease.nimlib.chatroom.MessageNotifier)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom;

import com.netease.nimlib.event2.EventCenter;
import com.netease.nimlib.message.IMMessage2;

final class MessageNotifier {
    private MessageNotifier() {
    }

    static void notifyStatus(IMMessage2 message) {
        EventCenter.post("ChatRoomServiceObserver/observeMsgStatus", message);
    }

    static void notifyProgress(String uuid, long transferred, long total) {
        EventCenter.post("ChatRoomServiceObserver/observeAttachmentProgress", new long[]{transferred, total});
    }
}
