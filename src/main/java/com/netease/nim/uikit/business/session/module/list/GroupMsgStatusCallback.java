/*
 * Handles the HTTP response that reports a group message's block status, then prepares and shows
 * the message's dialog. With errorno 0, isBlock is passed to the listener's prepareDialogItems as
 * a boolean ("1" means blocked), and the dialog is shown on the UI thread. Any other errorno only
 * logs errormsg and does not show the dialog. Parse errors and I/O failures show the dialog with
 * blocked set to true.
 */
package com.netease.nim.uikit.business.session.module.list;

import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.listener.HttpCallback;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

class GroupMsgStatusCallback extends HttpCallback {
    final MessageListPanelEx.MsgItemEventListener listener;
    final IMMessage item;
    final CustomAlertDialog alertDialog;

    GroupMsgStatusCallback(MessageListPanelEx.MsgItemEventListener listener, IMMessage item, CustomAlertDialog alertDialog) {
        this.listener = listener;
        this.item = item;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onSuccess(Call call, String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            // optInt returns 0 when errorno is absent, so a response without the field counts as
            // success.
            if (jsonObject.optInt("errorno") == 0) {
                // optString gives an empty string when isBlock is missing, which is passed on as
                // not blocked.
                final String isBlock = jsonObject.optString("isBlock");
                AppContextHolder.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.prepareDialogItems(item, alertDialog, "1".equals(isBlock));
                        alertDialog.show();
                    }
                });
            } else {
                // getString throws if errormsg is absent, and that sends control to the catch
                // block, which shows the dialog as blocked.
                LogUtils.error("获取群聊消息状态失败：" + jsonObject.getString("errormsg"));
            }
        } catch (Exception e) {
            // On parse errors and network failure the dialog is still shown, as blocked. As on
            // the success path, this is posted to the UI thread.
            AppContextHolder.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.prepareDialogItems(item, alertDialog, true);
                    alertDialog.show();
                }
            });
            e.printStackTrace();
            LogUtils.error(LogUtils.getStackTraceString(e));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AppContextHolder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.prepareDialogItems(item, alertDialog, true);
                alertDialog.show();
            }
        });
    }

}
