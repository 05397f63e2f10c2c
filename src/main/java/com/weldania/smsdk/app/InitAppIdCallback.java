/*
 * Handles the HTTP reply that carries the app id and configuration during SDK init. When errorno
 * is 0, the app manager's extractData pulls a string out of the reply, and that string is parsed
 * as a JSON config. Both objects then go to InitConfigRunnable on the UI thread, which stores the
 * keys and reports success. Any other errorno, a parse error or a network failure ends in the
 * listener's onFail, and the server and network cases also show a toast.
 */
package com.weldania.smsdk.app;

import android.app.Activity;
import android.util.Log;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.abstrat.SMInitListener;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

class InitAppIdCallback extends HttpCallback {
    InitAppIdCallback(AppManager appManager, final Activity activity, final SMInitListener listener) {
        this.appManager = appManager;
        this.activity = activity;
        this.listener = listener;
    }

    final Activity activity;
    final SMInitListener listener;
    final AppManager appManager;

    @Override
    public void onSuccess(Call call, String response) {
        try {
            Log.i("dev", "头条initAPPID："+response);
            JSONObject responseJson = new JSONObject(response);
            // optInt yields 0 when errorno is missing, so a reply without that key is treated as
            // success.
            if (responseJson.optInt("errorno") == 0) {
                String data = appManager.extractData(responseJson);
                final JSONObject config = new JSONObject(data);
                // The runnable reads the listener, activity and app manager back through this
                // callback, so the callback must stay reachable until the runnable has run.
                AppContextHolder.runOnUiThread(new InitConfigRunnable(this, config, responseJson));
                LogUtils.info("appKey received");
            } else {
                listener.onFail("SDK传给服务器的参数有误");
                ToastUtils.show("接口错误，错误码：-2");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getStackTrace(e));
            listener.onFail("SDK设置参数出错");
        }
    }


    @Override
    public void onFailure(Call call, IOException e) {
        super.onFailure(call, e);
        listener.onFail("SDK从服务器获取参数失败");
        ToastUtils.show("接口错误，错误码：-1");
    }
}
