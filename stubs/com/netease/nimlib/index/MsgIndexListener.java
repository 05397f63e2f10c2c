// Stand-in for the NetEase IM SDK (NIM): the message-store listener a search plugin registers (internal com.netease.nimlib.index.MsgIndexListener)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.index;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface MsgIndexListener {
    /** the account's message store is open */
    void onReady();

    /** the account's message store is closed */
    void onEnd();

    void onInsertMessages();

    void onDeleteMessage(long seq);

    void onDeleteSession(SessionTypeEnum sessionType, String sessionId);

    void onDeleteAllMessages();

    void onDeleteSessionRange(SessionTypeEnum sessionType, String sessionId, long minTime, long maxTime);
}
