/*
 * Sends a chat room message after first recording its uuid as pending. A file attachment that has
 * no URL is completed with an extension and MD5 and then passed to DownloadManager. The message is
 * encoded only from that transfer's success callback, once the returned URL is on the attachment;
 * on failure the message is marked failed and its pending record removed. Every other message is
 * encoded straight away. Encoding writes the message into numbered protocol tags that mirror the
 * ones the parser reads. It then sends a RoomChannelRequest keyed by the session id.
 */
package com.netease.nimlib.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.chatroom.request.RoomChannelRequest;
import com.netease.nimlib.chatroom.request.SendMessageRequest;
import com.netease.nimlib.event2.Transaction;
import com.netease.nimlib.link.queue.RequestType;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.message.ExtensionCodec;
import com.netease.nimlib.message.MessageEncoderBase;
import com.netease.nimlib.message.PendingMessageStore;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.transfer.file.manager.DownloadCallback;
import com.netease.nimlib.transfer.file.manager.DownloadManager;

/**
 * 发送消息服务
 */
public final class ChatRoomMessageSender extends MessageEncoderBase {


    /**
     * Throws IllegalArgumentException when the session id is empty, before anything is recorded as
     * pending.
     */
    public static void sendMessage(final ChatRoomMessage message, final boolean resend,
                                   Transaction transaction) {

        if (!TextUtils.isEmpty(message.getSessionId())) {
            // Registered as pending first; the transfer failure callback below removes it again.
            PendingMessageStore.getInstance().add(message.getUuid());

            boolean waitForUploading = false;
            final MsgAttachment attachment = message.getAttachment();
            // Only a file attachment without a URL waits for a transfer. Any other message, or a
            // file that already has a URL, is encoded at once further down.
            if (attachment != null && attachment instanceof FileAttachment) {
                FileAttachment fileAttachment = (FileAttachment) attachment;
                if (TextUtils.isEmpty(fileAttachment.getUrl())) {
                    // Marked transferring before the transfer starts. A missing extension and MD5
                    // are computed first so the transfer receives complete data.
                    message.setAttachStatus(AttachStatusEnum.transferring);
                    // prepare upload data
                    if (TextUtils.isEmpty(fileAttachment.getExtension())) {
                        fileAttachment.setExtension(computeExtension(fileAttachment));
                    }
                    if (TextUtils.isEmpty(fileAttachment.getMd5())) {
                        fillMd5(message);
                    }
                    // Read again from the message after fillMd5, which takes the message itself,
                    // so the attachment passed on is the one the message now holds.
                    final FileAttachment uploadingAttachment = (FileAttachment) message.getAttachment();
                    DownloadManager.getInstance().download(uploadingAttachment, transaction, new DownloadCallback<Transaction>() {
                        // Shared by onFailure and onError. Marks both message and attachment
                        // failed, notifies listeners and drops the uuid from the pending store;
                        // nothing is encoded or sent.
                        private void markFailed() {
                            message.setStatus(MsgStatusEnum.fail);
                            message.setAttachStatus(AttachStatusEnum.fail);
                            MessageNotifier.notifyStatus(message);
                            PendingMessageStore.getInstance().remove(message.getUuid());
                        }

                        @Override
                        public void onFailure() {
                            markFailed();
                        }

                        @Override
                        public void onError(int errorCode) {
                            markFailed();
                        }

                        // Stores the returned URL on the attachment and marks it transferred, then
                        // encodes and sends the message from inside this callback.
                        @Override
                        public void onSuccess(String url) {
                            uploadingAttachment.setUrl(url);
                            message.setAttachment(uploadingAttachment);
                            message.setAttachStatus(AttachStatusEnum.transferred);
                            message.setStatus(MsgStatusEnum.success);
                            encodeMessage(message, resend, transaction);
                        }

                        @Override
                        public void onProgress(long uploaded, long total) {
                            MessageNotifier.notifyProgress(message.getUuid(), uploaded, total);
                        }
                    });

                    // Stops the direct encode below from sending the message before its URL is
                    // known.
                    waitForUploading = true;
                }
            }

            if (!waitForUploading) {
                encodeMessage(message, resend, transaction);
            }
        } else {
            Logger.e("core", "no message receiver");
            throw new IllegalArgumentException("Receiver cannot be null");
        }
    }

    /**
     * Builds the outgoing field set and sends it through RequestServices. The session id serves as
     * both the request's channel id and the send key.
     */
    static void encodeMessage(ChatRoomMessage message, boolean resend, Transaction transaction) {
        ProtoFieldSet outMessage = new ProtoFieldSet();
        outMessage.set(1, message.getUuid());
        outMessage.set(2, message.getMsgType().getValue());

        // Text and tip messages send getContent(); other types send getContent(true). Tag 3 is
        // always written, as an empty string when the content is empty.
        String content = "";
        if (message.getMsgType() == MsgTypeEnum.text || message.getMsgType() == MsgTypeEnum.tip) {
            content = message.getContent();
        } else {
            content = message.getContent(true);
        }

        if (!TextUtils.isEmpty(content)) {
            outMessage.set(3, content);
        } else {
            outMessage.set(3, "");
        }

        if (!TextUtils.isEmpty(message.getTag())) {
            outMessage.set(4, message.getTag());
        }
        // Tag 5 is written only when resending.
        if (resend) {
            outMessage.set(5, 1);
        }

        ChatRoomMessageExtension chatRoomMessageExtension = message.getChatRoomMessageExtension();

        if (chatRoomMessageExtension != null) {
            // The role time tag is sent only when it is zero or more, so a negative value leaves
            // tag 6 out.
            if (chatRoomMessageExtension.getRoleInfoTimeTag() >= 0L) {
                outMessage.set(6, chatRoomMessageExtension.getRoleInfoTimeTag());
            }

            if (!TextUtils.isEmpty(chatRoomMessageExtension.getSenderNick())) {
                outMessage.set(7, chatRoomMessageExtension.getSenderNick());
            }
            if (!TextUtils.isEmpty(chatRoomMessageExtension.getSenderAvatar())) {
                outMessage.set(8, chatRoomMessageExtension.getSenderAvatar());
            }
            if (chatRoomMessageExtension.getSenderExtension() != null) {
                outMessage.set(9, ExtensionCodec.encode(chatRoomMessageExtension.getSenderExtension()));
            }

        }

        // Tag 16 is written, as 0, only when anti-spam is disabled; an enabled option sends
        // nothing for it. Custom content sets tag 10 to 1 and puts the text in tag 11. For
        // example, enable false with empty content and no config id yields only 16=0.
        if (message.getNIMAntiSpamOption() != null) {
            NIMAntiSpamOption nimAntiSpamOption = message.getNIMAntiSpamOption();
            if (!nimAntiSpamOption.enable) {
                outMessage.set(16, 0);
            }
            if (!TextUtils.isEmpty(nimAntiSpamOption.content)) {
                outMessage.set(10, 1);
                outMessage.set(11, nimAntiSpamOption.content);
            }
            if (!TextUtils.isEmpty(nimAntiSpamOption.antiSpamConfigId)) {
                outMessage.set(14, message.getNIMAntiSpamOption().antiSpamConfigId);
            }
        }

        // Tag 15 marks a broadcast and tag 12 skip-history, each written as 1 only when set.
        if (message.isBroadcast()) {
            outMessage.set(15, 1);
        }

        if (message.getChatRoomConfig() != null && message.getChatRoomConfig().skipHistory) {
            outMessage.set(12, 1);
        }

        // Robot messages also carry their content in tag 13, matching the parser's robot branch.
        if (message.getMsgType() == MsgTypeEnum.robot) {
            outMessage.set(13, message.getContent());
        }


        SendMessageRequest chatRoomRequestBody = new SendMessageRequest(outMessage);
        chatRoomRequestBody.setTransaction(transaction);

        String channelId = message.getSessionId();
        RequestServices.Holder.instance.send(new RoomChannelRequest(channelId, chatRoomRequestBody, RequestType.CHAT_ROOM_SEND), channelId);
    }
}
