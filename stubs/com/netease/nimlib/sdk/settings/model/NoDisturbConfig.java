// Stand-in for the NetEase IM SDK (NIM): push do-not-disturb settings (NoDisturbConfig)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.settings.model;

import java.io.Serializable;

public class NoDisturbConfig implements Serializable {
    protected boolean open;
    protected String startTime;
    protected String stopTime;

    public boolean isOpen() {
        return open;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStopTime() {
        return stopTime;
    }
}
