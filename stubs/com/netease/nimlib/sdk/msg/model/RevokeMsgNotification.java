// Stand-in for the NetEase IM SDK (NIM): notice of a revoked message (RevokeMsgNotification)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class RevokeMsgNotification implements Serializable {
    private final IMMessage message;
    private final String revokeAccount;
    private final String customInfo;
    private final String attach;

    public RevokeMsgNotification(IMMessage message, String revokeAccount, String customInfo, String attach) {
        this.message = message;
        this.revokeAccount = revokeAccount;
        this.customInfo = customInfo;
        this.attach = attach;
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

    public String getAttach() {
        return attach;
    }
}
