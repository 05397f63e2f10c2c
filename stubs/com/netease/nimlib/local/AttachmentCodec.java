// Stand-in for the NetEase IM SDK (NIM): turns an attachment's JSON back into its object (built-in kinds, else the registered custom parser)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public final class AttachmentCodec {
    private static volatile MsgAttachmentParser customParser;

    private AttachmentCodec() {
    }

    public static void setCustomParser(MsgAttachmentParser parser) {
        customParser = parser;
    }

    public static MsgAttachment parse(MsgTypeEnum type, String json) {
        switch (type) {
            case image:
                return new ImageAttachment(json);
            case video:
                return new VideoAttachment(json);
            case audio:
                return new AudioAttachment(json);
            case file:
                return new FileAttachment(json);
            case custom:
                return customParser == null ? null : customParser.parse(json);
            default:
                return null;
        }
    }
}
