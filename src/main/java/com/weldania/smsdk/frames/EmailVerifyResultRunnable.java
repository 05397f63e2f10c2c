/*
 * Runs on the main handler after a successful email check and hands the callback's code and email
 * to goNextStep.
 */
package com.weldania.smsdk.frames;

class EmailVerifyResultRunnable implements Runnable {
    final EmailVerifyCallback callback;
    EmailVerifyResultRunnable(EmailVerifyCallback callback) { this.callback = callback; }

        @Override
        public void run() {
            callback.outerFrame.goNextStep(callback.code, callback.email);
        }
}
