/*
 * Handles the server's reply to a request to revoke a message. With errorno 0, the message is
 * removed from the panel on the main thread, with no time-stamp relocation. Whatever the errorno,
 * errormsg is then shown as a toast. A malformed reply logs the raw response instead. A request
 * exception shows its message as a toast.
 */
package com.netease.nim.uikit.business.session.module.list;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import okhttp3.Call;

import org.json.JSONObject;

class RevokeMessageCallback extends ImRequestCallback {
    final IMMessage msg;
    final MessageListPanelEx panel;

    RevokeMessageCallback(MessageListPanelEx panel, IMMessage msg) {
        this.panel = panel;
        this.msg = msg;
    }

    @Override
    public void onSuccess(Call call, String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            // getInt throws if errorno is missing, which skips both the removal and the toast.
            if (jsonObject.getInt("errorno") == 0) {
                AppContextHolder.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        panel.deleteItem(msg, false);
                    }
                });
            }
            ToastUtils.show(panel.container.activity, jsonObject.getString("errormsg"));
        } catch (Exception e) {
            LogUtils.error("MessageListPanelEx群助理消息撤回接口出错：:" + response);
        }
    }

    @Override
    public void onException(Exception error, String msg) {
        // msg here is the String parameter, which hides the message field.
        ToastUtils.show(panel.container.activity, msg);
    }
}
