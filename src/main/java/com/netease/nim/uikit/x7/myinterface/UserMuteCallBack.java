/*
 * Callback that delivers either a result string or an error string.
 */
package com.netease.nim.uikit.x7.myinterface;

public interface UserMuteCallBack {
    void onSuccess(String result);

    void onError(String error);
}
