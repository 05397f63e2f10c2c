// Stand-in for the NetEase IM SDK (NIM): custom notification switches (CustomNotificationConfig)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotificationConfig implements Serializable {
    public boolean enablePush = true;
    public boolean enablePushNick = true;
    public boolean enableUnreadCount = true;
}
