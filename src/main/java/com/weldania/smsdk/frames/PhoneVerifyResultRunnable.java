/*
 * Runs on the main handler after a successful SMS check and hands the callback's code and phone to
 * goNextStep.
 */
package com.weldania.smsdk.frames;

class PhoneVerifyResultRunnable implements Runnable {
    final PhoneVerifyCallback callback;
    PhoneVerifyResultRunnable(PhoneVerifyCallback callback) { this.callback = callback; }

        @Override
        public void run() {
            callback.outerFrame.goNextStep(callback.code, callback.phone);
        }
}
