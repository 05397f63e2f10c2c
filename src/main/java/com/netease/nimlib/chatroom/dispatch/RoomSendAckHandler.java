/*
 * Completes a sent chat room message when its send ACK arrives. The request is found from the
 * response, its Transaction attachment yields the message and is posted with the result code; the
 * message then gets its status and, on success, time and sender from the ACK before it is saved
 * and its uuid removed from MessageRegistry.
 */
package com.netease.nimlib.chatroom.dispatch;

import com.netease.nimlib.chatroom.ChatRoomMessageStore;
import com.netease.nimlib.chatroom.ChatRoomRuntime;
import com.netease.nimlib.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.chatroom.response.RoomSendAckResponse;
import com.netease.nimlib.log.AppLog;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.message.MessageRegistry;
import com.netease.nimlib.net.packet.marshal.Property;
import com.netease.nimlib.request.Request;
import com.netease.nimlib.protocol.response.ResponsePacket;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.event2.Transaction;

/**
 * 发送消息的ACK应答处理器
 */
public final class RoomSendAckHandler extends AbstractRoomHandler {

    @Override
    public final void handle(ResponsePacket response) {
        RoomSendAckResponse sendAckResponse = (RoomSendAckResponse) response;

        IMMessage2 message = null;
        Request request = ChatRoomRuntime.Holder.INSTANCE.toRequest(response);
        // Without a request or a Transaction attachment, message stays null and nothing is logged,
        // posted or saved.
        if (request != null &&
                request.getAttachment() != null &&
                request.getAttachment() instanceof Transaction) {
            Transaction transaction = (Transaction) request.getAttachment();
            message = (ChatRoomMessage) transaction.getArgs()[0];

            short resultCode = response.getResultCode();
            StringBuilder builder = new StringBuilder();
            // Code 200 logs an ack line; any other code also logs the code, e.g. 500 gives "send
            // room message failed: [response code = 500] " followed by the session id and uuid in
            // brackets.
            if (resultCode == 200) {
                builder.append("send room message ack: ");
            } else {
                builder.append("send room message failed: ");
                builder.append("[");
                builder.append("response code = ");
                builder.append(resultCode);
                builder.append("] ");
            }
            builder.append("[");
            builder.append(message.getSessionId());
            builder.append(" ");
            builder.append(message.getUuid());
            builder.append("]");
            AppLog.info(builder.toString());

            // The transaction is posted with the raw result code before the message itself is
            // updated below.
            transaction.setResultCode(response.getResultCode()).post();
        }

        // 更新消息状态
        if (message != null) {
            message.setStatus(MsgStatusEnum.statusOfValue(
                    response.isSuccess() ?
                            MsgStatusEnum.success.getValue() :
                            MsgStatusEnum.fail.getValue()));
            // Time and sender are copied from the ACK property keys 20, 21 and 22 only on success;
            // on failure the message is saved with fail status and its earlier fields.
            if (response.isSuccess()) {
                Property field = sendAckResponse.getAckProperty();
                message.setTime(field.getLong(20));
                message.setFromAccount(field.getString(21));
                message.setFromNick(field.getString(22));
            }
            ChatRoomMessageStore.save(message);
            // The message leaves MessageRegistry by uuid on success and on failure alike.
            MessageRegistry.instance().remove(message.getUuid());
        }
    }
}
