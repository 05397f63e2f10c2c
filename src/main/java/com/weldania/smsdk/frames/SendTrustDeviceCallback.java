/*
 * Handles the server reply to the trust-device request sent by SendTrustDeviceTask. An errorno of
 * zero sends the login broadcast through LoginActivityHelper and closes the task's frame. Any
 * other errorno shows the server's errormsg as a toast, and a reply that cannot be parsed is only
 * logged.
 */
package com.weldania.smsdk.frames;

import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.utils.LoginActivityHelper;
import com.weldania.base.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import org.json.JSONObject;

class SendTrustDeviceCallback extends HttpCallback {
    final SendTrustDeviceTask task;

    SendTrustDeviceCallback(SendTrustDeviceTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onSuccess(Call call, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 when errorno is missing, so a JSON reply without that key counts as
            // success.
            if (json.optInt("errorno") == 0) {
                new LoginActivityHelper(task.frame.getActivity()).sendLoginBroadcast();
                task.frame.finishFrame();
            } else {
                ToastUtils.show(task.frame.getActivity(), json.optString("errormsg"));
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.toLogString(e));
        }
    }
}
