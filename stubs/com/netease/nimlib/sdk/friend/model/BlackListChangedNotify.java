// Stand-in for the NetEase IM SDK (NIM): accounts put on or taken off the blacklist (BlackListChangedNotify)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlackListChangedNotify implements Serializable {
    private final List<String> addedAccounts = new ArrayList<>();
    private final List<String> removedAccounts = new ArrayList<>();

    public BlackListChangedNotify(String added, String removed) {
        if (added != null) {
            addedAccounts.add(added);
        }
        if (removed != null) {
            removedAccounts.add(removed);
        }
    }

    public BlackListChangedNotify(List<String> added, List<String> removed) {
        if (added != null) {
            addedAccounts.addAll(added);
        }
        if (removed != null) {
            removedAccounts.addAll(removed);
        }
    }

    public List<String> getAddedAccounts() {
        return addedAccounts;
    }

    public List<String> getRemovedAccounts() {
        return removedAccounts;
    }
}
