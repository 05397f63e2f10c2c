// Stand-in for the NetEase IM SDK (NIM): system messages (SystemMessageService)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public interface SystemMessageService {
    InvocationFuture<List<SystemMessage>> querySystemMessageByType(List<SystemMessageType> types, int offset, int limit);

    void setSystemMessageStatus(long messageId, SystemMessageStatus status);

    int querySystemMessageUnreadCountBlock();

    void resetSystemMessageUnreadCount();
}
