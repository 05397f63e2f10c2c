// Stand-in for the NetEase IM SDK (NIM): an attachment kind a plugin adds (internal com.netease.nimlib.core.type.AttachmentType)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.core.type;

public interface AttachmentType {
}
