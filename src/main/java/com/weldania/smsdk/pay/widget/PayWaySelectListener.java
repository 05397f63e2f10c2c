/*
 * Callback for a final pay-way choice with its level and chain, or a cancel.
 */
package com.weldania.smsdk.pay.widget;

import com.weldania.base.pay.PayWayBean;

public interface PayWaySelectListener {
    void onPayWaySelected(PayWayBean payWayBean, int level, PayWayBean payWay, PayWayLinker payWayLinker);
    void onCancel();
}
