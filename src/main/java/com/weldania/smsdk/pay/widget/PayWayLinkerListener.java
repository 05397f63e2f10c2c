/*
 * Callback that receives a chosen chain, extra info and a select listener.
 */
package com.weldania.smsdk.pay.widget;

public interface PayWayLinkerListener {
    void onLinkerChosen(PayWaySelectListener selectListener, PayWayLinker payWayLinker, String extraInfo);
}
