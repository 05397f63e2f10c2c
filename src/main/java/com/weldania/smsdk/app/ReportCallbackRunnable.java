/*
 * Runs the session's anti-addiction check when posted, two seconds after a successful duration
 * report.
 */
package com.weldania.smsdk.app;

class ReportCallbackRunnable implements Runnable {
    final ReportCallback callback;

    ReportCallbackRunnable(final ReportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.session.checkAddictionStatus();
    }
}
