/*
 * Handles the reply to the month-card detail request. It parses the body as JSON and stops quietly
 * when "errorno" is not 0 or when the parsed bean or its activityDetail is missing. Otherwise it
 * posts a MonthCardDetailRunnable to the UI thread, and that runnable fills the frame. Any parse
 * exception is printed and logged.
 */
package com.weldania.smsdk.frames.mall;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.bean.mall.MallMonthCardBean;

import okhttp3.Call;

import org.json.JSONObject;

class MonthCardDetailCallback extends HttpCallback {
    final MonthCardGiftFrame frame;

    MonthCardDetailCallback(MonthCardGiftFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onSuccess(Call call, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("errorno") != 0) {
                return;
            }

            // The whole object is parsed again into the bean, so the bean's fields map to the
            // top-level keys of the reply.
            MallMonthCardBean bean = JsonParser.fromJson(jsonObject.toString(), MallMonthCardBean.class);
            if (bean == null) return;
            if (bean.activityDetail == null) return;

            AppContextHolder.runOnUiThread(new MonthCardDetailRunnable(this, bean));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }
}
