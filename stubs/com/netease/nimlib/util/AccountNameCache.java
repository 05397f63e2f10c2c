// Stand-in for the NetEase IM SDK (NIM): users' display names by account (internal com.netease.nimlib.util.AccountNameCache)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.util;

import java.util.HashMap;
import java.util.Map;

public final class AccountNameCache {
    public static final class Holder {
        public static final AccountNameCache INSTANCE = new AccountNameCache();
    }

    private final Map<String, String> names = new HashMap<>();

    public synchronized void update(String account, String name) {
        names.put(account, name);
    }

    public synchronized String get(String account) {
        return names.get(account);
    }
}
