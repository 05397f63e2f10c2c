/*
 * Callback contract told when a login succeeds, with its source, or when a logout succeeds.
 */
package com.netease.nim.uikit.yunxin.observer;

public interface ILoginObserver {
    void onNotifyLoginSucceed(String userFrom);

    void onNotifyLogOutSucceed();
}
