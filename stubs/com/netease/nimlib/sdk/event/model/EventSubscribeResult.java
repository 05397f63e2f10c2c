// Stand-in for the NetEase IM SDK (NIM): one subscription's state (EventSubscribeResult)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.event.model;

import java.io.Serializable;

public class EventSubscribeResult implements Serializable {
    protected int eventType;
    protected long time;
    protected String publisherAccount;
    protected long expiry;

    public int getEventType() {
        return eventType;
    }

    public long getTime() {
        return time;
    }

    public String getPublisherAccount() {
        return publisherAccount;
    }

    public long getExpiry() {
        return expiry;
    }
}
