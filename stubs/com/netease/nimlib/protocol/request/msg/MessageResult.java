// Stand-in for the NetEase IM SDK (NIM): what a message request came to (internal com.netease.nimlib.protocol.request.msg.MessageResult)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.request.msg;

import com.netease.nimlib.message.IMMessage2;

public class MessageResult {
    private final IMMessage2 message;

    public MessageResult(IMMessage2 message) {
        this.message = message;
    }

    public IMMessage2 getMessage() {
        return message;
    }
}
