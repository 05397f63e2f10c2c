// Stand-in for the NetEase IM SDK (NIM): forced push to chosen team members (MemberPushOption)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.List;

public class MemberPushOption implements Serializable {
    private List<String> forcePushList;
    private String forcePushContent;
    private boolean isForcePush = true;

    public List<String> getForcePushList() {
        return forcePushList;
    }

    public void setForcePushList(List<String> forcePushList) {
        this.forcePushList = forcePushList;
    }

    public String getForcePushContent() {
        return forcePushContent;
    }

    public void setForcePushContent(String forcePushContent) {
        this.forcePushContent = forcePushContent;
    }

    public boolean isForcePush() {
        return isForcePush;
    }

    public void setForcePush(boolean forcePush) {
        isForcePush = forcePush;
    }
}
