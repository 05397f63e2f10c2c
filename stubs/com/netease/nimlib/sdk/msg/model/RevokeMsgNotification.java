// Stand-in for the NetEase IM SDK (NIM): notice of a revoked message (RevokeMsgNotification)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class RevokeMsgNotification implements Serializable {
    private final IMMessage message;
    private final String revokeAccount;
    private final String customInfo;
    private final int revokeType;

    /** revokeType: 0 a single revoke, else the kind of a batch */
    public RevokeMsgNotification(IMMessage message, String revokeAccount, String customInfo, int revokeType) {
        this.message = message;
        this.revokeAccount = revokeAccount;
        this.customInfo = customInfo;
        this.revokeType = revokeType;
    }

    public IMMessage getMessage() {
        return message;
    }

    public String getRevokeAccount() {
        return revokeAccount;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public int getRevokeType() {
        return revokeType;
    }
}
