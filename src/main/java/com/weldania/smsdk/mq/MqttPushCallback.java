/*
 * Receives messages on the MQTT connection and routes each one to MqttUtils by the integer msgtype
 * in its JSON body. connectionLost only logs and deliveryComplete does nothing, so this class only
 * handles incoming messages. Types 1 and 2 go through beanParseDatas first and are dropped when it
 * returns null. Type 10 posts a customer service reminder to the main handler, where the two
 * nested Runnables call DialogUtil2 with the current Activity. Any parse or handler exception is
 * logged and the message is discarded.
 */
package com.weldania.smsdk.mq;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.CheckGuidStateBean;
import com.weldania.smsdk.bean.LampBean;
import com.weldania.smsdk.utils.DialogUtil2;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

/**
 * MQTT 推送的分发：消息体是一个 JSON 对象，按 msgtype 交给 MqttUtils 的处理方法。
 * 1、2 下线通知（CheckGuidStateBean）；3 跑马灯（LampBean）；4 悬浮球数据；5 登录失效（die_uuid_arr）；
 * 6 防沉迷提示；7 限时提示；8 礼包提示；9 福袋；10 客服工单提醒（sheet_id 或 title）；
 * 11 充值活动（selected_line_index、cloud_game_user_id）。
 */
class MqttPushCallback implements MqttCallback {
    final MqttUtils outer;

    MqttPushCallback(MqttUtils outer) {
        this.outer = outer;
    }

    @Override
    public void connectionLost(Throwable cause) {
        // 断线由 MqttConnectOptions 的自动重连处理
        LogUtils.d("MQTT:连接断开 " + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            // The payload is decoded as UTF-8. A body that is not a JSON object makes JSONObject
            // throw, and the message ends in the catch below.
            String content = new String(message.getPayload(), "UTF-8");
            LogUtils.d("MQTT:收到消息 " + topic + " " + content);
            JSONObject json = new JSONObject(content);
            // optInt returns 0 when msgtype is missing or not a number, so such messages fall to
            // the default case and are ignored.
            switch (json.optInt("msgtype")) {
                case 1:
                case 2:
                    CheckGuidStateBean bean = outer.beanParseDatas(content);
                    if (bean != null) {
                        outer.MessageTypeDistribute(bean);
                    }
                    break;
                case 3:
                    // Type 3 passes both the parsed LampBean and the raw text.
                    outer.lamp(JsonParser.fromJson(content, LampBean.class), content);
                    break;
                case 4:
                    outer.floatingView(json);
                    break;
                case 5:
                    outer.dealLoginLoseEfficacy(json);
                    break;
                case 6:
                    outer.showAntiAddictionTip(json);
                    break;
                case 7:
                    outer.showLimitTimeTip(json);
                    break;
                case 8:
                    outer.showGiftBagHintDialog(content);
                    break;
                case 9:
                    outer.showSendBlessingBagDialog(json);
                    break;
                case 10:
                    String sheetId = json.optString("sheet_id");
                    // optString returns an empty string for a missing sheet_id, which selects the
                    // title reminder instead. For example, a body with msgtype 10 and only title
                    // "x" posts a TitleReminderRunnable carrying "x".
                    if (sheetId.length() > 0) {
                        // The dialog is shown from a Runnable posted to the main handler, not from
                        // inside this callback.
                        AppContextHolder.getMainHandler().post(new SheetReminderRunnable(this, sheetId));
                    } else {
                        AppContextHolder.getMainHandler().post(new TitleReminderRunnable(this, json.optString("title")));
                    }
                    break;
                case 11:
                    outer.showRechargeActTips(json.optString("selected_line_index"), json.optString("cloud_game_user_id"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * Shows the customer service reminder for the given sheetId with an empty title.
     */
    static class SheetReminderRunnable implements Runnable {
        /**
         * sheetId is always non-empty here, because only the non-empty branch creates this
         * Runnable.
         */
        final String sheetId;
        final MqttPushCallback outer;

        SheetReminderRunnable(MqttPushCallback outer, String sheetId) {
            this.outer = outer;
            this.sheetId = sheetId;
        }

        public void run() {
            // The current Activity is read when the Runnable runs, not when the message arrives.
            DialogUtil2.getInstance().showCustomerServiceReminder(AppManager.getInstance().getCurrentActivity(), this.sheetId, "");
        }
    }

    /**
     * Shows the customer service reminder with sheet id "0" and the given title.
     */
    static class TitleReminderRunnable implements Runnable {
        /**
         * titleMsg is an empty string when the message has no title, because optString returns ""
         * in that case.
         */
        final String titleMsg;
        final MqttPushCallback outer;

        TitleReminderRunnable(MqttPushCallback outer, String titleMsg) {
            this.outer = outer;
            this.titleMsg = titleMsg;
        }

        public void run() {
            DialogUtil2.getInstance().showCustomerServiceReminder(AppManager.getInstance().getCurrentActivity(), "0", this.titleMsg);
        }
    }
}
