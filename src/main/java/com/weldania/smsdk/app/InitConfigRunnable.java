/*
 * Runs on the UI thread after a successful init reply. It stores the appkey from the parsed config
 * and the appId from the raw reply on the app manager, checks for the speedup plugin, and then
 * reports success to the init listener.
 */
package com.weldania.smsdk.app;

import org.json.JSONObject;

class InitConfigRunnable implements Runnable {
    InitConfigRunnable(InitAppIdCallback initAppIdCallback, JSONObject configJson, JSONObject appIdJson) {
        this.initAppIdCallback = initAppIdCallback;
        this.configJson = configJson;
        this.appIdJson = appIdJson;
    }

    final InitAppIdCallback initAppIdCallback;
    final JSONObject configJson;
    final JSONObject appIdJson;

    @Override
    public void run() {
        initAppIdCallback.appManager.appKey = configJson.optString("appkey");
        initAppIdCallback.appManager.appId = appIdJson.optString("appId");
        initAppIdCallback.appManager.checkSpeedupPlugin(initAppIdCallback.activity);
        //初始化的回调
        initAppIdCallback.listener.onSuccess();
    }
}
