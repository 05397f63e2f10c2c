/*
 * Callback that starts a payment for a PayGameBean from an Activity, or cancels it.
 */
package com.weldania.x7market.component_base.myinterface;

import android.app.Activity;

import com.weldania.x7market.component_base.bean.paybean.PayGameBean;

/**
 * 开始支付接口
 */

public interface PayCallback {
    void startPay(Activity activity, PayGameBean overallPayGame);

    void cancel();
}
