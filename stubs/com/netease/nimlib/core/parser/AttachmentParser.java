// Stand-in for the NetEase IM SDK (NIM): a plugin's parser of its attachment kind (internal com.netease.nimlib.core.parser.AttachmentParser)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.core.parser;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public interface AttachmentParser {
    MsgAttachment parse(String json);
}
