/*
 * Feeds a numbered field set, as a chat-room message arrives, to
 * ChatRoomMessageParser.parseMessage and checks the ChatRoomMessage it builds. The same fields are
 * then parsed twice more to show what the boolean argument does. With it true, a repeated uuid
 * yields null; with it false, a message is still returned.
 */
package com.netease.nimlib.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chat-room message as it comes off the link. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomMessageParserTest {

    @Test
    public void parsesFieldsAndDropsARepeatedMessage() {
        // By the assertions below, field 3 is the content, 7 the sender nick, 16 the anti-spam
        // flag, 20 the time, 21 the sender account and 22 the room id.
        ProtoFieldSet fields = new ProtoFieldSet();
        fields.set(1, "uuid-1");
        fields.set(2, MsgTypeEnum.text.getValue());
        fields.set(3, "hello room");
        fields.set(7, "Bob");
        fields.set(16, 0);
        fields.set(20, 1234L);
        fields.set(21, "bob");
        fields.set(22, "room-parse");

        // This first call, with the check on, is what makes the same uuid count as a repeat in the
        // next call.
        ChatRoomMessage msg = (ChatRoomMessage) ChatRoomMessageParser.parseMessage(fields, true);
        assertEquals("hello room", msg.getContent());
        assertEquals("bob", msg.getFromAccount());
        assertEquals("room-parse", msg.getSessionId());
        assertEquals(SessionTypeEnum.ChatRoom, msg.getSessionType());
        assertEquals(1234L, msg.getTime());
        assertEquals("Bob", msg.getChatRoomMessageExtension().getSenderNick());
        // anti-spam is on only for the value 1
        assertFalse(msg.getNIMAntiSpamOption().enable);

        // the same uuid again in the room is dropped; without the check it is parsed
        assertNull(ChatRoomMessageParser.parseMessage(fields, true));
        assertTrue(ChatRoomMessageParser.parseMessage(fields, false) != null);
    }
}
