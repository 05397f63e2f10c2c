/*
 * Parses one incoming chat room message, marks it as received, caches it in its room's session,
 * dispatches it, and then updates that session.
 */
package com.netease.nimlib.chatroom.dispatch;

import com.netease.nimlib.chatroom.ChatRoomCache;
import com.netease.nimlib.chatroom.ChatRoomMessageParser;
import com.netease.nimlib.chatroom.response.RoomIncomingMessage;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.net.packet.marshal.Property;
import com.netease.nimlib.protocol.response.ResponsePacket;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室消息转发器
 */
public final class RoomIncomingMessageHandler extends AbstractRoomHandler {

    @Override
    public final void handle(ResponsePacket response) {
        // Packets of any other class are ignored without a reply.
        if (!(response instanceof RoomIncomingMessage)) {
            return;
        }
        // The single message property is wrapped in a list so the batch path runs; a message that
        // fails to parse leaves the list empty.
        List<Property> members = new ArrayList<>();
        members.add(((RoomIncomingMessage) response).getMessageProperty());
        List<IMMessage2> messageList = new ArrayList<>();
        for (Property field : members) {
            IMMessage2 msg = ChatRoomMessageParser.parseMessage(field, true);
            if (msg == null) {
                continue;
            }
            msg.setDirect(MsgDirectionEnum.In);
            messageList.add(msg);
        }
        // The room id read from the transaction is used for both cache calls.
        String roomId = response.getTransaction().takeHandler();
        // 首先缓存
        ChatRoomCache.Holder.INSTANCE.sessionFor(roomId).add(messageList);
        // 然后批量派发消息
        List<IMMessage2> parsedMessages = new ArrayList<>();
        // Dispatch gets a copy of the list object, so changes to the list there do not reach the
        // list later passed to update.
        parsedMessages.addAll(messageList);
        ChatRoomMessageParser.dispatchMessages(parsedMessages);
        // 更新会话
        ChatRoomCache.Holder.INSTANCE.sessionFor(roomId)
                .update(messageList);
    }
}
