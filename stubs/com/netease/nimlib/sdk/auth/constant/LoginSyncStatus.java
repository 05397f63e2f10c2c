// Stand-in for the NetEase IM SDK (NIM): data-sync state after login (LoginSyncStatus)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.auth.constant;

public enum LoginSyncStatus {
    NO_BEGIN, BEGIN_SYNC, SYNC_COMPLETED
}
