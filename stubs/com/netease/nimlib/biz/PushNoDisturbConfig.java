// Stand-in for the NetEase IM SDK (NIM): the push do-not-disturb settings the client keeps (internal com.netease.nimlib.biz.PushNoDisturbConfig)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz;

import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;

public class PushNoDisturbConfig extends NoDisturbConfig {
    private boolean showNoDetail;
    private boolean exists;

    public void setOpen(boolean open) {
        this.open = open;
        exists = true;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        exists = true;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
        exists = true;
    }

    public boolean isShowNoDetail() {
        return showNoDetail;
    }

    public void setShowNoDetail(boolean showNoDetail) {
        this.showNoDetail = showNoDetail;
        exists = true;
    }

    /** whether any setting was ever made */
    public boolean exists() {
        return exists;
    }
}
