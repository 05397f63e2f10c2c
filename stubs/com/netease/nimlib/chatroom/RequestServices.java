// Stand-in for the NetEase IM SDK (NIM): the client's chat-room link (internal com.netease.nimlib.chatroom.RequestServices): requests go to the in-memory chat-room server, and the send result comes back as the ack
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom;

import com.netease.nimlib.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.chatroom.request.RoomChannelRequest;
import com.netease.nimlib.event2.Transaction;
import com.netease.nimlib.local.ChatRoomPost;
import com.netease.nimlib.local.ChatRooms;
import com.netease.nimlib.message.PendingMessageStore;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

public final class RequestServices {
    public static final class Holder {
        public static final RequestServices instance = new RequestServices();
    }

    /** the account a send is made as, when it is not the client's own (sendAs) */
    private static final ThreadLocal<String> acting = new ThreadLocal<>();

    /** Another account's client sends msg into its room. */
    public static void sendAs(String account, ChatRoomMessage msg) {
        acting.set(account);
        try {
            ChatRoomMessageSender.sendMessage(msg, false, null);
        } finally {
            acting.remove();
        }
    }

    public void send(RoomChannelRequest request, String channelId) {
        ProtoFieldSet fields = request.getBody().getMessage();
        String sender = acting.get() != null ? acting.get() : ChatRooms.get().enteredAs(channelId);
        int code = ChatRoomPost.post(channelId, sender, fields);
        Transaction transaction = request.getBody().getTransaction();
        if (transaction == null || transaction.getArgs() == null
                || !(transaction.getArgs()[0] instanceof ChatRoomMessage)) {
            return;
        }
        ChatRoomMessage message = (ChatRoomMessage) transaction.getArgs()[0];
        message.setStatus(code == 200 ? MsgStatusEnum.success : MsgStatusEnum.fail);
        if (code == 200) {
            message.setTime(fields.getLong(20));
            message.setFromAccount(fields.getString(21));
            message.setFromNick(fields.getString(7));
        }
        PendingMessageStore.getInstance().remove(message.getUuid());
        MessageNotifier.notifyStatus(message);
        transaction.setResultCode(code).post();
    }
}
