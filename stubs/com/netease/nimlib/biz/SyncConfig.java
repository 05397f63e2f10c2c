// Stand-in for the NetEase IM SDK (NIM): the account's synced settings (internal com.netease.nimlib.biz.SyncConfig)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;

public class SyncConfig {
    private final ProtoFieldSet fields;
    private boolean applied;

    public SyncConfig(ProtoFieldSet fields) {
        this.fields = fields;
    }

    public ProtoFieldSet getFields() {
        return fields;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }
}
