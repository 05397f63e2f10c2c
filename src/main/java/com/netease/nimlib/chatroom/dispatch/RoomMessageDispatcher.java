/*
 * Handles member and room-event packets for a chat room by command id: a failed packet gets a null
 * reply, and a successful one is cast to the class matching its id and turned into a reply
 * payload. Member lists are converted with MemberConverter and empty room ids are filled from the
 * transaction; message lists are parsed and dispatched before the reply. Each cast assumes the
 * command id matches the packet class, so a mismatch throws ClassCastException.
 */
package com.netease.nimlib.chatroom.dispatch;

import android.text.TextUtils;

import com.netease.nimlib.chatroom.ChatRoomMessageParser;
import com.netease.nimlib.chatroom.ChatRoomRuntime;
import com.netease.nimlib.chatroom.MemberConverter;
import com.netease.nimlib.chatroom.response.RoomAckResponse;
import com.netease.nimlib.chatroom.response.RoomBlacklistNotify;
import com.netease.nimlib.chatroom.response.RoomDisconnectNotify;
import com.netease.nimlib.chatroom.response.RoomKickNotify;
import com.netease.nimlib.chatroom.response.RoomMemberInfoNotify;
import com.netease.nimlib.chatroom.response.RoomMemberListResponse;
import com.netease.nimlib.chatroom.response.RoomMemberUpdateNotify;
import com.netease.nimlib.chatroom.response.RoomMembersNotify;
import com.netease.nimlib.chatroom.response.RoomTempMemberNotify;
import com.netease.nimlib.chatroom.response.RoomTempMemberRemove;
import com.netease.nimlib.chatroom.response.RoomTypeNotify;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.net.packet.marshal.Property;
import com.netease.nimlib.protocol.response.ResponsePacket;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分发器
 */
public final class RoomMessageDispatcher extends AbstractRoomHandler {

    @Override
    public final void handle(ResponsePacket response) {
        if (!response.isSuccess()) {
            reply(response, null);
            return;
        }

        // A successful packet whose id has no case gets no reply.
        switch (response.getCommandId()) {
            case 3:
                ChatRoomRuntime.Holder.INSTANCE.onRoomAck((RoomAckResponse) response);
                break;
            case 12:
                ResponsePacket resp = (RoomDisconnectNotify) response;
                if (resp.isSuccess()) {
                    // The runtime is told of the disconnect before the null reply is sent.
                    ChatRoomRuntime.Holder.INSTANCE.onDisconnect(resp.getTransaction().takeHandler());
                }
                reply(resp, null);
                break;
            case 19:
                // Blacklist, kick, type and temp-member-removal events (ids 19, 17, 14 and 15)
                // carry no payload and are answered with null.
                reply((RoomBlacklistNotify) response, null);
                break;
            case 17:
                reply((RoomKickNotify) response, null);
                break;
            case 14:
                reply((RoomTypeNotify) response, null);
                break;
            case 15:
                reply((RoomTempMemberRemove) response, null);
                break;
            case 16:
                handleRoomMemberUpdate((RoomMemberUpdateNotify) response);
                break;
            case 11:
                RoomTempMemberNotify eventNotify = (RoomTempMemberNotify) response;
                // Id 11 replies with the single member converted from the packet.
                reply(eventNotify, MemberConverter.toMember(eventNotify.getMemberProperty()));
                break;
            case 13:
                RoomMemberInfoNotify memberInfoNotify = (RoomMemberInfoNotify) response;
                // Id 13 replies with the converted list as MemberConverter returns it, without
                // filling in room ids.
                reply(memberInfoNotify, MemberConverter.toMembers(memberInfoNotify.getMemberProperties()));
                break;
            case 8:
                RoomMembersNotify membersNotify = (RoomMembersNotify) response;
                List<Property> members = membersNotify.getMemberProperties();
                List<ChatRoomMember> chatRoomMemberList =
                        new ArrayList<>(members.size());
                for (Property field : members) {
                    ChatRoomMember member = MemberConverter.toMember(field);
                    // A member with an empty room id gets the value read from the transaction, so
                    // each listed member carries a room id.
                    if (TextUtils.isEmpty(member.getRoomId())) {
                        member.setRoomId(response.getTransaction().takeHandler());
                    }
                    chatRoomMemberList.add(member);
                }
                reply(membersNotify, chatRoomMemberList);
                break;
            case 9:
                // Id 9 is handled as a list of messages, not members.
                handleRoomMemberList((RoomMemberListResponse) response);
                break;
        }
    }

    /**
     * 处理聊天室成员信息更新
     */
    private void handleRoomMemberUpdate(RoomMemberUpdateNotify updateNotify) {
        // Same steps as case 8: each member property is converted, an empty room id is filled from
        // the transaction, and the list is sent as the reply.
        List<Property> members = updateNotify.getMemberProperties();
        List<ChatRoomMember> chatRoomMemberList = new ArrayList<>(members.size());
        for (Property field : members) {
            ChatRoomMember member = MemberConverter.toMember(field);
            if (TextUtils.isEmpty(member.getRoomId())) {
                member.setRoomId(updateNotify.getTransaction().takeHandler());
            }
            chatRoomMemberList.add(member);
        }
        reply(updateNotify, chatRoomMemberList);
    }

    /**
     * 处理聊天室成员列表
     */
    private void handleRoomMemberList(RoomMemberListResponse response) {
        List<Property> members = response.getMessageProperties();
        List<IMMessage2> messageList = new ArrayList<>(members.size());
        for (Property field : members) {
            // Messages are parsed with false, unlike the true used for live incoming messages;
            // entries that fail to parse are skipped.
            IMMessage2 msg = ChatRoomMessageParser.parseMessage(field, false);
            if (msg != null) {
                messageList.add(msg);
            }
        }
        // Dispatch receives a copy, and the reply carries the parsed list in the same order.
        List<IMMessage2> parsedMessages = new ArrayList<>(messageList.size());
        parsedMessages.addAll(messageList);
        ChatRoomMessageParser.dispatchMessages(parsedMessages);
        reply(response, messageList);
    }

}
