// Stand-in for the NetEase IM SDK (NIM): a chat-room send request body (internal com.netease.nimlib.chatroom.request.SendMessageRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.event2.Transaction;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;

public class SendMessageRequest {
    private final ProtoFieldSet message;
    private Transaction transaction;

    public SendMessageRequest(ProtoFieldSet message) {
        this.message = message;
    }

    public ProtoFieldSet getMessage() {
        return message;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }
}
