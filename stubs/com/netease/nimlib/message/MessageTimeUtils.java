// Stand-in for the NetEase IM SDK (NIM): revoke time rules (internal com.netease.nimlib.message.MessageTimeUtils)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.message;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public final class MessageTimeUtils {
    /** a message may be revoked this long after it was sent */
    public static final long REVOKE_WINDOW_MS = 2 * 60 * 1000L;

    private MessageTimeUtils() {
    }

    public static boolean isWithinRevokeWindow(String sessionId, SessionTypeEnum type, long messageTime) {
        return System.currentTimeMillis() - messageTime <= REVOKE_WINDOW_MS;
    }
}
