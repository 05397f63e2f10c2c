/*
 * A Runnable that sends the trust-device request for an already verified code. TrustDeviceFrame
 * posts it to the main handler, and its frame field lets SendTrustDeviceCallback reach that frame
 * once the reply arrives.
 */
package com.weldania.smsdk.frames;

import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.utils.RequestHelper;

class SendTrustDeviceTask implements Runnable {
    final TrustDeviceFrame frame;
    final String code;

    SendTrustDeviceTask(TrustDeviceFrame frame, String code) {
        this.frame = frame;
        this.code = code;
    }

    @Override
    public void run() {
        SdkApiClient.getInstance().setTrustDevice(this.frame.getActivity(), this.code, new RequestHelper(), new SendTrustDeviceCallback(this));
    }
}
