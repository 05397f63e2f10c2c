/*
 * Receives the result of a picture load. On success the byte array is handed to the main thread to
 * be committed as one picture; a null result or an error shows a network-error toast.
 */
package com.netease.nim.uikit.x7.util.http;

import android.app.Activity;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;
import com.weldania.x7market.component_base.myinterface.ResultCallback;

class PicUploadCallback implements ResultCallback {
    final YunXinHttpUtil util;
    final IMMessage message;
    final Activity activity;
    final String from;

    PicUploadCallback(YunXinHttpUtil util, IMMessage message, Activity activity, String from) {
        this.util = util;
        this.message = message;
        this.activity = activity;
        this.from = from;
    }

    @Override
    public void onFinish(Object object) {
        // The cast requires the result to be a byte array or null.
        byte[] picBytes = (byte[]) object;
        if (picBytes != null) {
            // Posting makes the commit run on the main thread, whichever thread delivered the
            // result.
            AppContextHolder.getMainHandler().post(new PicUploadRunnable(this, picBytes));
        } else {
            ToastUtils.show(this.activity, NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError1));
        }
    }

    @Override
    public void onError(Exception e) {
        ToastUtils.show(this.activity, NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError1));
    }
}
