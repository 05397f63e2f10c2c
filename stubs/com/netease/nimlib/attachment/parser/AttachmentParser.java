// Stand-in for the NetEase IM SDK (NIM): a plugin's attachment parser kind (internal com.netease.nimlib.attachment.parser.AttachmentParser)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.attachment.parser;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public interface AttachmentParser extends MsgAttachmentParser {
}
