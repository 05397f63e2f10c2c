// Stand-in for the NetEase IM SDK (NIM): the SDK's message receiving base (internal com.netease.nimlib.message.MessageCodecBase)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.message;

import android.text.TextUtils;

import com.netease.nimlib.chatroom.ChatRoomMessageSender;
import com.netease.nimlib.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.event2.Transaction;
import com.netease.nimlib.local.JsonMaps;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.transfer.file.task.DownloadTask;

import java.io.File;
import java.util.List;

public class MessageCodecBase {
    /** Told of a message's state and its file transfer. */
    public abstract static class Callback {
        public abstract void onStatusChanged(IMMessage2 message);

        public abstract void onProgress(IMMessage2 message, long uploaded, long total);
    }

    /**
     * Received messages: a file attachment whose file is on this machine (its URL is a file: URL)
     * is fetched at once, and the callback told.
     */
    protected static void dispatch(List<IMMessage2> messages, Callback callback) {
        for (IMMessage2 message : messages) {
            MsgAttachment a = message.getAttachment();
            if (!(a instanceof FileAttachment)) {
                continue;
            }
            FileAttachment f = (FileAttachment) a;
            String url = f.getUrl();
            if (TextUtils.isEmpty(f.getPath()) && url != null && url.startsWith("file://")
                    && new File(url.substring(7)).isFile()) {
                f.setPath(url.substring(7));
                message.setAttachment(f);
                message.setAttachStatus(AttachStatusEnum.transferred);
                callback.onStatusChanged(message);
            }
        }
    }

    protected static DownloadTask send(IMMessage2 message, boolean resend, Transaction transaction, Callback callback) {
        ChatRoomMessageSender.sendMessage((ChatRoomMessage) message, resend, transaction);
        return null;
    }

    /** The local-only part of a stored message (field -3): its local extension as JSON. */
    protected static void applyExtra(IMMessage2 message, String extra) {
        if (!TextUtils.isEmpty(extra)) {
            message.setLocalExtension(JsonMaps.toMap(extra));
        }
    }
}
