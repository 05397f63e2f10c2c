/*
 * Turns a bot member response into a list of BotMember objects and replies with that list to the
 * waiting request.
 */
package com.netease.nimlib.chatroom.dispatch;

import android.text.TextUtils;

import com.netease.nimlib.net.packet.marshal.Property;
import com.netease.nimlib.protocol.response.ResponsePacket;
import com.netease.nimlib.protocol.response.robot.BotMemberResponse;
import com.netease.nimlib.robot.BotMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人成员列表处理器
 */
public final class BotMemberListHandler extends AbstractRoomHandler {

    @Override
    public final void handle(ResponsePacket response) {
        // Only command id 16 is handled; any other packet routed here gets no reply at all.
        if (response.getCommandId() == 16) {
            BotMemberResponse botResponse = (BotMemberResponse) response;
            List<BotMember> botMemberList = new ArrayList<>();
            // On any result code other than 200 the list stays empty, but a reply is still sent.
            if (botResponse.getResultCode() == 200) {
                for (Property field : botResponse.getBotProperties()) {
                    BotMember botMember = BotMember.fromProperty(field);
                    // Entries whose bot id is empty are dropped from the reply.
                    if (!TextUtils.isEmpty(botMember.getBotId())) {
                        botMemberList.add(botMember);
                    }
                }
            }
            reply(botResponse, botMemberList);
        }
    }
}
