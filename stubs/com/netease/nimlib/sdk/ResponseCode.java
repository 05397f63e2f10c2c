// Stand-in for the NetEase IM SDK (NIM): result codes passed to RequestCallback.onFailed (ResponseCode)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    int RES_EUIDPASS = 302;
    int RES_FORBIDDEN = 403;
    int RES_ENONEXIST = 404;
    int RES_ETIMEOUT = 408;
    int RES_EPARAM = 414;
    int RES_TEAM_ECOUNT_LIMIT = 801;
    int RES_TEAM_ENACCESS = 802;
    int RES_TEAM_ENOTEXIST = 803;
    int RES_TEAM_EMEMBER_NOTEXIST = 804;
    int RES_TEAM_APPLY_SUCCESS = 808;
    int RES_TEAM_ALREADY_IN = 809;
    int RES_EXCEPTION = 1000;
    int RES_CHATROOM_MUTED = 13004;
    int RES_CHATROOM_CLOSED = 13002;
}
