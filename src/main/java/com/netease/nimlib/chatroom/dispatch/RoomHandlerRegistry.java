/*
 * Builds the routing table for a chat room channel: each response packet class is registered with
 * the handler instance that processes it. Several classes share one handler instance, and those
 * shared handlers, RoomMessageDispatcher and RoomNotifyHandler, then choose their work by command
 * id rather than by class. registerHandlers overrides the base-class hook that fills this table.
 */
package com.netease.nimlib.chatroom.dispatch;

import com.netease.nimlib.chatroom.response.RoomAckResponse;
import com.netease.nimlib.chatroom.response.RoomAuthNotify;
import com.netease.nimlib.chatroom.response.RoomBlacklistNotify;
import com.netease.nimlib.chatroom.response.RoomCommonResponse;
import com.netease.nimlib.chatroom.response.RoomDisconnectNotify;
import com.netease.nimlib.chatroom.response.RoomIncomingMessage;
import com.netease.nimlib.chatroom.response.RoomInfoResponse;
import com.netease.nimlib.chatroom.response.RoomKickNotify;
import com.netease.nimlib.chatroom.response.RoomLeaveResponse;
import com.netease.nimlib.chatroom.response.RoomListResponse;
import com.netease.nimlib.chatroom.response.RoomMemberCountResponse;
import com.netease.nimlib.chatroom.response.RoomMemberInfoNotify;
import com.netease.nimlib.chatroom.response.RoomMemberListResponse;
import com.netease.nimlib.chatroom.response.RoomMemberListResult;
import com.netease.nimlib.chatroom.response.RoomMemberUpdateNotify;
import com.netease.nimlib.chatroom.response.RoomMembersNotify;
import com.netease.nimlib.chatroom.response.RoomSendAckResponse;
import com.netease.nimlib.chatroom.response.RoomTempMemberNotify;
import com.netease.nimlib.chatroom.response.RoomTempMemberRemove;
import com.netease.nimlib.chatroom.response.RoomTypeNotify;
import com.netease.nimlib.net.embed.handler.EmbeddedPacketHandler;
import com.netease.nimlib.o.response.EmbeddedPacketResponse;
import com.netease.nimlib.protocol.handler.HandlerRegistryBase;
import com.netease.nimlib.protocol.response.codec.RequestDecodeResponse;
import com.netease.nimlib.protocol.response.codec.RequestEncodeResponse;
import com.netease.nimlib.protocol.response.robot.BotMemberResponse;

/**
 * 聊天室会话响应处理器注册表
 */
public final class RoomHandlerRegistry extends HandlerRegistryBase {

    /**
     * Each handler is created once and reused for every packet of the classes it is registered
     * for; none of the handlers here keeps fields, so sharing needs no per-packet state.
     */
    @Override
    protected final void registerHandlers() {
        // 聊天室信息
        RoomStateHandler roomStateHandler = new RoomStateHandler();
        register(RoomInfoResponse.class, roomStateHandler);
        // 登出响应
        RoomLeaveHandler roomLeaveHandler = new RoomLeaveHandler();
        register(RoomLeaveResponse.class, roomLeaveHandler);

        // ACK应答
        RoomAckHandler roomAckHandler = new RoomAckHandler();
        register(RoomAckResponse.class, roomAckHandler);

        // 断开连接
        RoomDisconnectHandler roomDisconnectHandler = new RoomDisconnectHandler();
        register(RoomDisconnectNotify.class, roomDisconnectHandler);

        // 嵌套消息
        EmbeddedPacketHandler embeddedHandler = new EmbeddedPacketHandler(false/*房间消息*/);
        // The false argument is marked in the code as selecting room messages for the embedded
        // packet handler.
        register(EmbeddedPacketResponse.class, embeddedHandler);

        // 成员更新
        RoomMessageDispatcher updateDispatcher = new RoomMessageDispatcher();
        register(RoomMembersNotify.class, updateDispatcher);
        register(RoomMemberListResponse.class, updateDispatcher);
        register(RoomMemberInfoNotify.class, updateDispatcher);
        register(RoomMemberUpdateNotify.class, updateDispatcher);
        register(RoomTempMemberNotify.class, updateDispatcher);
        register(RoomKickNotify.class, updateDispatcher);
        register(RoomBlacklistNotify.class, updateDispatcher);
        register(RoomTypeNotify.class, updateDispatcher);
        register(RoomTempMemberRemove.class, updateDispatcher);

        // 发送消息ACK
        RoomSendAckHandler ackHandler = new RoomSendAckHandler();
        // Send ACKs go to their own handler because it updates and saves the sent message, not
        // just replies.
        register(RoomSendAckResponse.class, ackHandler);
        // 接收消息
        RoomIncomingMessageHandler messageReceiver = new RoomIncomingMessageHandler();
        register(RoomIncomingMessage.class, messageReceiver);
        // 通知
        RoomNotifyHandler roomNotifyHandler = new RoomNotifyHandler();
        register(RoomAuthNotify.class, roomNotifyHandler);
        register(RoomMemberListResult.class, roomNotifyHandler);
        register(RoomCommonResponse.class, roomNotifyHandler);
        register(RoomMemberCountResponse.class, roomNotifyHandler);
        register(RoomListResponse.class, roomNotifyHandler);

        // 机器人
        BotMemberListHandler botMemberListHandler = new BotMemberListHandler();
        register(BotMemberResponse.class, botMemberListHandler);

        // 解包
        RoomRequestDecoder decoder = new RoomRequestDecoder();
        register(RequestDecodeResponse.class, decoder);
        // 封包
        RoomRequestEncoder encoder = new RoomRequestEncoder();
        register(RequestEncodeResponse.class, encoder);
    }
}
