// Stand-in for the NetEase IM SDK (NIM): history query direction (QueryDirectionEnum)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
