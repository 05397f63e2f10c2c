/*
 * Handles the reply to a MsgSyncRequest. It parses each returned message, skipping repeated uuids,
 * then saves the messages through MessageHelper and dispatches the list to the caller. When the
 * request has sync enabled, messages with a stored receipt time take their local status from
 * MsgDbHelper, and file attachments also take their attachment status. Messages with no receipt
 * time are collected and written with MsgDbHelper.updateMessages after dispatch.
 */
package com.netease.nimlib.protocol.handler.message;

import com.netease.nimlib.protocol.handler.BaseHandler;
import com.netease.nimlib.protocol.request.message.MsgSyncRequest;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.protocol.response.message.MsgListResponse;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.message.MessageHelper;
import com.netease.nimlib.msg.MsgDbHelper;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息状态拉取处理器
 */

public final class MessageStatusHandler extends BaseHandler {

    @Override
    public final void handle(Response response) {

        // A failed reply is dispatched with no data, and nothing is parsed or stored.
        if (!response.isSuccess()) {
            dispatch(response, null);
            return;
        }

        // The cast assumes the originating request was a MsgSyncRequest.
        MsgSyncRequest request = (MsgSyncRequest) getRequest(response);

        MsgListResponse msgresp = (MsgListResponse) response;
        List<ProtoFieldSet> messages = msgresp.getMessages();

        List<IMMessage2> msgs = new ArrayList<>(messages.size());
        List<IMMessage2> unknownMessages = new ArrayList<>();
        Set<String> uuidSet = new HashSet<>(messages.size());

        for (ProtoFieldSet message : messages) {
            // 消息id
            String uuid = message.getString(11);
            // Skipping uses the uuid in field 11, while the set is filled from the parsed
            // message's uuid. A message that fails to parse adds nothing, so a later copy with the
            // same uuid is tried again.
            if (uuidSet.contains(uuid)) {
                continue;
            }

            IMMessage2 m = MessageHelper.parseMessage(message, false);
            if (m != null) {
                msgs.add(m);
                uuidSet.add(m.getUuid());
                if (request.isSyncEnabled()) {
                    long receiptTime = MsgDbHelper.getReceiptTime(m.getUuid());
                    // A receipt time of zero puts the message in unknownMessages and skips the
                    // status copy. The message is still saved and dispatched, because it was
                    // already added to msgs.
                    if (receiptTime == 0) {
                        unknownMessages.add(m);
                        continue;
                    }
                }

                if (request.isSyncEnabled()) {
                    m.setStatus(MsgStatusEnum.statusOfValue(MsgDbHelper.getStatus(m.getUuid(), false)));

                    if (m.getAttachment() instanceof FileAttachment) {
                        m.setAttachStatus(AttachStatusEnum.statusOfValue(MsgDbHelper.getStatus(m.getUuid(), true)));
                    }
                }
            }
        }

        // Saving and dispatch happen before the unknown messages are updated.
        MessageHelper.saveMessages(msgs);
        dispatch(response, msgs);

        if (unknownMessages.size() > 0) {
            MsgDbHelper.updateMessages(unknownMessages);
        }
    }
}
