// Stand-in for the NetEase IM SDK (NIM): a plugin's attachment codec (internal com.netease.nimlib.attachment.codec.AttachmentCodec)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.attachment.codec;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public interface AttachmentCodec {
    MsgAttachment decode(String json);
}
