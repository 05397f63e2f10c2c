// Stand-in for the NetEase IM SDK (NIM): a published presence/state event (Event)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.event.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds a published event's fields: the three-argument constructor sets type, value and expiry,
 * only config and the two flags have setters, and broadcastOnlineOnly starts true.
 */
public class Event implements Serializable {
    protected int eventType;
    protected int eventValue;
    protected String eventId;
    protected String config;
    protected long expiry;
    protected long publishTime;
    protected String publisherAccount;
    protected int publisherClientType;
    protected String nimConfig;
    protected String multiClientConfig;
    protected HashMap<Integer, String> multiClientConfigMap;
    private boolean syncSelfEnable;
    private boolean broadcastOnlineOnly = true;

    public Event() {
    }

    public Event(int eventType, int eventValue, long expiry) {
        this.eventType = eventType;
        this.eventValue = eventValue;
        this.expiry = expiry;
    }

    public int getEventType() {
        return eventType;
    }

    public int getEventValue() {
        return eventValue;
    }

    public String getEventId() {
        return eventId;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public long getExpiry() {
        return expiry;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getPublisherAccount() {
        return publisherAccount;
    }

    public int getPublisherClientType() {
        return publisherClientType;
    }

    public String getNimConfig() {
        return nimConfig;
    }

    public String getMultiClientConfig() {
        return multiClientConfig;
    }

    public boolean isSyncSelfEnable() {
        return syncSelfEnable;
    }

    public void setSyncSelfEnable(boolean syncSelfEnable) {
        this.syncSelfEnable = syncSelfEnable;
    }

    public boolean isBroadcastOnlineOnly() {
        return broadcastOnlineOnly;
    }

    public void setBroadcastOnlineOnly(boolean broadcastOnlineOnly) {
        this.broadcastOnlineOnly = broadcastOnlineOnly;
    }
}
