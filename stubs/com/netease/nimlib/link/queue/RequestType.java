// Stand-in for the NetEase IM SDK (NIM): kinds of link requests (internal com.netease.nimlib.link.queue.RequestType)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.link.queue;

public enum RequestType {
    CHAT_ROOM_SEND, CHAT_ROOM_OTHER
}
