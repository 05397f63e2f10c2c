// Stand-in for the NetEase IM SDK (NIM): message attachment contract (MsgAttachment)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** The attachment as JSON; send is true when it goes to the server (no local paths). */
    String toJson(boolean send);
}
