// Stand-in for the NetEase IM SDK (NIM): link addresses for independent chat-room mode (ChatRoomIndependentCallback)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.chatroom.model;

import java.util.List;

public interface ChatRoomIndependentCallback {
    List<String> getChatRoomLinkAddresses(String roomId, String account);
}
