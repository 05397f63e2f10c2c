package com.weldania.smsdk.mq;

import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.utils.DialogUtil2;

/**
 * Shows the customer service reminder for the given sheetId with an empty title.
 */
class MqttUtils$1$1 implements Runnable {
    final String sheetId;
    final MqttPushCallback outer;

    MqttUtils$1$1(MqttPushCallback outer, String sheetId) {
        this.outer = outer;
        this.sheetId = sheetId;
    }

    public void run() {
        DialogUtil2.getInstance().showCustomerServiceReminder(AppManager.getInstance().getCurrentActivity(), this.sheetId, "");
    }
}
