/*
 * Sends a game-update query for the current app key on a background pool and passes a successful
 * response to the caller's callback. A single shared instance is created lazily with
 * double-checked locking. The request map is built with the app key, run through the sort-and-sign
 * helper, and then given the target url. Failures are only logged, so the caller hears nothing
 * when the request fails.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.ServerConfig;
import com.weldania.smsdk.app.AppManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 游戏更新检测工具类
 */
public final class GameUpdateChecker {

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed object.
     */
    private static volatile GameUpdateChecker instance;

    public static GameUpdateChecker getInstance() {
        if (instance == null) {
            synchronized (GameUpdateChecker.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new GameUpdateChecker();
                }
            }
        }
        return instance;
    }

    public void checkGameUpdate(final Activity activity, final RequestHelper requestHelper, final HttpCallback callback) {
        ThreadManager.getMainPool().submit(new Runnable() {

            @Override
            public void run() {
                String url = ServerConfig.BASE_URL + "/game_update/get_game_update";
                Map<String, String> param = new HashMap<>();
                String appkey = AppManager.getInstance().getAppKey();
                param.put("appkey", appkey);
                // Signing sees only the appkey entry; url is put into the returned map afterwards.
                param = StrUtilsSDK.getOldParamSortSign(param);
                param.put("url", url);
                // Switches the caller-supplied helper into JWT mode before issuing this request.
                requestHelper.setJwtEnabled(true);
                // The first argument is the Runnable itself, not the activity.
                requestHelper.requestOnActivity(this, activity, false, param, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.debug(LogUtils.getStackTrace(e));
                    }

                    @Override
                    public void onSuccess(Call call, String data) {
                        // The caller's callback is optional and is reached only on success.
                        if (callback != null) {
                            callback.onSuccess(call, data);
                        }
                    }
                });
            }
        });
    }
}
