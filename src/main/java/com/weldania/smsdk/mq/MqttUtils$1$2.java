package com.weldania.smsdk.mq;

import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.utils.DialogUtil2;

/**
 * Shows the customer service reminder with sheet id "0" and the given title.
 */
class MqttUtils$1$2 implements Runnable {
    final String titleMsg;
    final MqttPushCallback outer;

    MqttUtils$1$2(MqttPushCallback outer, String titleMsg) {
        this.outer = outer;
        this.titleMsg = titleMsg;
    }

    public void run() {
        DialogUtil2.getInstance().showCustomerServiceReminder(AppManager.getInstance().getCurrentActivity(), "0", this.titleMsg);
    }
}
