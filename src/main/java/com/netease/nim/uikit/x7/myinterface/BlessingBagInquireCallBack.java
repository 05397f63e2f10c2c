/*
 * Callback whose onSuccess does nothing unless a subclass overrides it.
 */
package com.netease.nim.uikit.x7.myinterface;

public class BlessingBagInquireCallBack {
    public void onSuccess(){

    }
}
