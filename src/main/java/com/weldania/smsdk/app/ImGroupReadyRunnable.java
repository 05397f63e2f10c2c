/*
 * Posted to the main handler once group info is stored, it registers the group receiver through
 * the callback's app manager.
 */
package com.weldania.smsdk.app;

class ImGroupReadyRunnable implements Runnable {
    ImGroupReadyRunnable(YunXinGroupInfoCallback callback) {
        this.callback = callback;
    }

    final YunXinGroupInfoCallback callback;

    @Override
    public void run() {
        callback.appManager.registerGroupReceiver();
    }
}
