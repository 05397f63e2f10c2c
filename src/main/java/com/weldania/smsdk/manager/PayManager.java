/*
 * Turns a server order response into a payment launch for one channel, then maps that channel's
 * outcome to toasts, mall events and a sensor report. onPayResponse parses the JSON into payWay,
 * payData or weixinData and xqOrderId, and dispatchPay then picks the channel. Alipay runs on a
 * pool thread, UnionPay and the web-link channels go through PayHandler, and WeChat starts an
 * activity directly. Outcomes arrive through onPayResult, onPayFinished, onOrderResponse,
 * onUnionPayResult or the Alipay message, and each is reported through reportPayState. Most of
 * them also pass through handlePaySuccess, handlePayFailure or handlePayCancel. Every report reads
 * the static month-card guide, extra and in-progress flag last stored by setPayState.
 */
package com.weldania.smsdk.manager;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.apputils.AppUtils;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.pay.ConsumePayActivity;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.SDKPayDataBean;
import com.weldania.smsdk.bean.mall.EventMallPayStatus;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.manager.mall.MallPayHelper;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.PayResult;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.unionpay.UPPayAssistEx;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PayManager {

    /**
     * Created lazily in dispatchPay, and the no-arg Handler constructor binds it to the creating
     * thread's Looper. The UnionPay and URL paths send to it, so they rely on dispatchPay having
     * created it first.
     */
    private PayHandler handler;

    /**
     * These codes are compared as strings against the server's "pay_way" in both parsePayResponse
     * and dispatchPay. sendPayUrlMessage also parses them to int for the message's arg1.
     */
    private static final String PAY_WAY_ALIPAY = "1";//支付宝
    private static final String PAY_WAY_WEIXIN = "2";//微信
    private static final String PAY_WAY_UNIONPAY = "3";//银联
    private static final String PAY_WAY_PAYPAL = "4";//paypal
    private static final String PAY_WAY_MYCARD = "5";//mycard
    private static final String PAY_WAY_PAYMENTWALL = "6";//paymentwall
    private static final String PAY_WAY_RAZER = "7";//razer
    private static final String PAY_WAY_ALIPAY_GLOBAL = "8";//支付宝全球版
    private final String payResultSuccess = "success";
    private final String payResultFail = "fail";
    private final String payResultCancel = "cancel";
    private String payWay; //支付方式
    private String payData;//支付字符串

    private JSONObject weixinData;
    /**
     * Static so getXqOrderId can be read without an instance. It is cleared at the start of every
     * parse, so it holds only the latest order's id.
     */
    private static String xqOrderId;
    // 不同的tag区分不同的页面，应对处理不同页面的支付结果通知
    public static String tagConsumption = "tag_consumption"; // 消费
    public static String tagMall = "tag_mall";
    /**
     * When this equals tagMall, the success, failure and cancel handlers also post an
     * EventMallPayStatus. Any other value, including null, gives only the toast.
     */
    public static String currentTag;

    public PayManager() {
    }

    private void dispatchPay() {
        // The check must come before the switch, because switching on a null String throws
        // NullPointerException. A code that matches no case falls through and does nothing.
        if (ArrayUtils.isEmpty(payWay)) {
            LogUtils.report("pay way is null");
            return;
        }
        if (null == handler) {
            // dispatchPay is posted through AppContextHolder.runOnUiThread by onPayResponse, so
            // the handler is created on that thread.
            handler = new PayHandler(this);
        }
        //根据支付平台进行相应的支付
        switch (payWay) {
            case PAY_WAY_ALIPAY:
                payAlipay();
                break;
            case PAY_WAY_ALIPAY_GLOBAL:
                // Both web branches behave the same way: empty data is logged and stops the flow,
                // otherwise PayHandler opens the URL. For example, code "8" arrives in the handler
                // as arg1 = 8.
                if (ArrayUtils.isEmpty(payData)) {
                    LogUtils.report("pay url  error");
                    return;
                }
                sendPayUrlMessage();
                break;
            case PAY_WAY_MYCARD:
            case PAY_WAY_RAZER:
            case PAY_WAY_PAYPAL:
            case PAY_WAY_PAYMENTWALL:
                if (ArrayUtils.isEmpty(payData)) {
                    LogUtils.report("pay url  error");
                    return;
                }
                sendPayUrlMessage();
                break;
            case PAY_WAY_WEIXIN:
                payWeixin();
                break;
            case PAY_WAY_UNIONPAY:
                requestUnionPay();
                break;
        }
    }

    private void payWeixin() {
        // weixinData is set only when parsePayResponse saw pay_way "2". Otherwise this route logs
        // and returns without a report.
        if (weixinData == null) {
            LogUtils.report("wei xin pay data error");
            return;
        }
        try {
            String weixinUrl = UrlAndConstanUtils.tWMA();
            Uri uri = Uri.parse(weixinUrl);
            //调用微信
            Intent intent = new Intent(Intent.ACTION_MAIN, uri);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(UrlAndConstanUtils.tWP(), UrlAndConstanUtils.tWPMA());
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            // The extras carry the whole pay_data JSON text joined by "#" to a fixed suffix, plus
            // this SDK's package name.
            bundle.putString(UrlAndConstanUtils.pPW(), weixinData.toString() + "#" + "XF_OFFI");
            bundle.putString("x7sdkPackageName", AppManager.getInstance().packageName);
            intent.putExtras(bundle);
            AppManager.getInstance().getCurrentActivity().startActivity(intent);
            AppManager.getInstance().getCurrentActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            // Failures such as a missing target component or no current activity are logged only,
            // so no payment state is reported.
            LogUtils.report(LogUtils.getStackTrace(e));
        }
    }

    private static SDKPayDataBean.MonthCardGuide monthCardGuide;
    private static String payExtra;
    /**
     * Static payment context for the sensor reports, written by setPayState. reportPayState clears
     * payInProgress after each report, so only the first report after setPayState sends true.
     */
    private static boolean payInProgress;

    public static void onPayResult(String payResult, String monthCardName) {
        // Any text other than the fixed success string counts as failure. The failure report goes
        // out at once, but the toast and mall event wait 1000 ms on the main handler.
        if ("支付成功".equals(payResult)) {
            handlePaySuccess();
            reportPayState(monthCardGuide, payExtra, true, "", payInProgress);
        } else {
            reportPayState(monthCardGuide, payExtra, false, SensorTracker.ERROR_PAY_FAILED, payInProgress);
            AppUtils2.getMainHandler().postDelayed(() -> handlePayFailure(payResult), 1000);
        }
    }

    private void sendPayUrlMessage() {
        Message message = Message.obtain();
        message.what = PayHandler.MSG_OPEN_MYCARD;
        message.obj = payData;
        // Reached only from the web-channel cases, so payWay is one of the numeric codes and
        // parseInt does not throw there.
        message.arg1 = Integer.parseInt(payWay);
        handler.sendMessage(message);
    }

    public static void onPayFinished(boolean success) {
        // Same outcome routing as onPayResult, for callers that already have a boolean. Failure
        // uses the generic failure text and runs with no delay.
        if (success) {
            handlePaySuccess();
            reportPayState(monthCardGuide, payExtra, true, "", payInProgress);
        } else {
            notifyPayFailure();
            reportPayState(monthCardGuide, payExtra, false, SensorTracker.ERROR_PAY_FAILED, payInProgress);
        }
    }

    /**
     * 银联支付
     */
    private void requestUnionPay() {
        // Checks the data before queuing it, so the handler's startUnionPay receives a value that
        // has already passed this check once.
        if (StrUtilsSDK.isExitEmptyParameter(payData)) {
            ToastUtils.show(AppContextHolder.getString(R.string.x7_data_back_null) + "01");
            return;
        }
        Message message = Message.obtain();
        message.what = PayHandler.MSG_START_UNIONPAY;
        message.obj = payData;
        handler.sendMessage(message);
    }

    private void startUnionPay(String tn) {
        // Runs on the handler's thread. An empty transaction number is reported as
        // ERROR_EMPTY_DATA_03. Otherwise the UnionPay client is started from the current activity,
        // and onUnionPayResult later reads the result Intent.
        if (StrUtilsSDK.isExitEmptyParameter(tn)) {
            ToastUtils.show(AppContextHolder.getString(R.string.x7_data_back_null) + "03");
            reportPayState(monthCardGuide, payExtra, false, SensorTracker.ERROR_EMPTY_DATA_03, payInProgress);
            return;
        }
        //production
        final String mode = "00";
        UPPayAssistEx.startPay(AppManager.getInstance().getCurrentActivity(), null, null, tn, mode);
    }

    /**
     * 支付宝支付
     */
    private void payAlipay() {
        try {
            // Cloud-game sessions skip the Alipay installed check, so the toast appears only when
            // both tests fail.
            if (!(AppUtils.isAlipayAvailable(AppContextHolder.getContext())) && !(CloudGameManager.isCloudGame())) {
                ToastUtils.show(AppContextHolder.getString(R.string.x7_please_install_alipay));
                return;
            }
            if (StrUtilsSDK.isExitEmptyParameter(payData)) {
                //后台返回数据为空
                ToastUtils.show(AppContextHolder.getString(R.string.x7_data_back_null) + "01");
                return;
            }
            // PayTask.payV2 blocks until the user finishes paying, so it runs on the pool. Its
            // result map is posted to PayHandler, so handleAlipayResult runs on the handler's
            // thread.
            Runnable payRunnable = () -> {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(AppManager.getInstance().getCurrentActivity());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payData, true);
                Message message = Message.obtain();
                message.what = PayHandler.MSG_ALIPAY_RESULT;
                message.obj = result;
                handler.sendMessage(message);
            };
            ThreadManager.getMainPool().submit(payRunnable);
        } catch (Exception e) {
            LogUtils.report(LogUtils.getStackTrace(e));
        }
    }

    private void handleAlipayResult(PayResult result) {
        // Status "9000" is handled as success, "6001" as cancel, and any other status as failure.
        // Cancel and failure append the SDK memo after a colon to the failure text.
        switch (result.getResultStatus()) {
            case "9000":
                handlePaySuccess();
                reportPayState(monthCardGuide, payExtra, true, "", payInProgress);
                break;
            case "6001":
                //支付取消
                reportPayState(monthCardGuide, payExtra, false, SensorTracker.PAY_CANCELLED, payInProgress);
                handlePayCancel(AppContextHolder.getString(R.string.x7_payment_failure) + ":" + result.getMemo());
                break;
            default:
                reportPayState(monthCardGuide, payExtra, false, SensorTracker.ERROR_PAY_FAILED, payInProgress);
                handlePayFailure(AppContextHolder.getString(R.string.x7_payment_failure) + ":" + result.getMemo());
                break;
        }
    }

    /**
     * 解析服务器返回的支付订单
     */
    private void parsePayResponse(String response) {
        try {
            // All fields are reset first, so a failed or error response leaves nothing from the
            // previous order. dispatchPay then sees a null payWay and stops. A missing "pay_data"
            // throws before payWay is set, with the same result.
            payWay = null;  //支付方式
            payData = null;//支付字符串
            weixinData = null;
            xqOrderId = null;
            JSONObject jsonObject = new JSONObject(response);
            // optInt returns 0 when "errorno" is absent, so such a response takes the success
            // branch.
            int errorNo = jsonObject.optInt("errorno");
            if (errorNo == 0) {
                JSONObject pay_data = jsonObject.getJSONObject("pay_data");
                payWay = jsonObject.optString("pay_way");
                xqOrderId = jsonObject.optString("xq_order_id");
                //根据支付方式解析出相关数据
                switch (payWay) {
                    case PAY_WAY_ALIPAY:
                        // getString throws when the key is missing. The catch then leaves payWay
                        // set but payData null, and dispatchPay's empty-data check for that
                        // channel sees the null. The optString channels get "" instead of a throw.
                        payData = pay_data.getString("alipay_string");
                        break;
                    case PAY_WAY_ALIPAY_GLOBAL:
                        payData = pay_data.optString("alipayglobal_string");
                        break;
                    case PAY_WAY_MYCARD:
                        payData = pay_data.optString("mycard_string");
                        break;
                    case PAY_WAY_RAZER:
                        payData = pay_data.optString("razer_string");
                        break;
                    case PAY_WAY_PAYPAL:
                        payData = pay_data.optString("paypal_string");
                        break;
                    case PAY_WAY_PAYMENTWALL:
                        payData = pay_data.optString("paymentwall_string");
                        break;
                    case PAY_WAY_UNIONPAY:
                        payData = pay_data.getString("unionpay_string");
                        break;
                    case PAY_WAY_WEIXIN:
                        weixinData = pay_data;
                        break;
                    default:
                        break;
                }
                // This success report marks only that the order parsed. The payment outcome is
                // reported again later, with payInProgress already cleared.
                reportPayState(monthCardGuide, payExtra, true, "", payInProgress);
            } else if (errorNo == -302) {
                // getString throws if "errormsg" is missing, which skips both the dialog and the
                // toast. Code -302 shows a dialog, and every other nonzero code shows a toast.
                reportPayState(monthCardGuide, payExtra, false, jsonObject.getString("errormsg"), payInProgress);
                DialogUtil2.getInstance().showFailDialog(AppManager.getInstance().getCurrentActivity(), jsonObject.optString("errormsg"));
            } else {
                reportPayState(monthCardGuide, payExtra, false, jsonObject.getString("errormsg"), payInProgress);
                ToastUtils.show(jsonObject.getString("errormsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.report(LogUtils.getStackTrace(e));
        }
    }

    private void notifyCancel() {
        handlePayCancel(AppContextHolder.getString(R.string.x7_pay_cancel));
    }

    private void handlePayCancel(String msg) {
        // Instance-level, and reached only from the Alipay and UnionPay cancel paths.
        ToastUtils.show(msg);
        if (tagMall.equals(currentTag)) {
            postPayStatus(EventMallPayStatus.PAY_CANCEL);
        }
    }

    /**
     * event:支付失败
     */
    private static void notifyPayFailure() {
        // Static so the static outcome paths (onPayResult, onPayFinished) can reach it.
        handlePayFailure(AppContextHolder.getString(R.string.x7_payment_failure));
    }

    private static void handlePayFailure(String msg) {
        ToastUtils.show(msg);
        if (tagMall.equals(currentTag)) {
            postPayStatus(EventMallPayStatus.PAY_FAIL);
        }
    }

    /**
     * Static nested class that holds PayManager through a WeakReference, so queued messages do not
     * keep the manager reachable.
     */
    public static class PayHandler extends Handler {
        protected static final int MSG_ALIPAY_RESULT = 1;//支付宝回调
        protected static final int MSG_START_UNIONPAY = 2;//银联
        protected static final int MSG_OPEN_MYCARD = 3;//网页支付链接
        private WeakReference<PayManager> payManager;

        public PayHandler(PayManager payManager) {
            this.payManager = new WeakReference<>(payManager);
        }

        @Override
        public void handleMessage(Message msg) {
            PayManager payManager = this.payManager.get();
            // If the manager has already been collected, the message is dropped and no outcome is
            // reported.
            if (payManager == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ALIPAY_RESULT: {
                    // The unchecked cast holds because MSG_ALIPAY_RESULT is sent only with the map
                    // from payV2.
                    PayResult result = new PayResult((Map<String, String>) msg.obj);
                    payManager.handleAlipayResult(result);
                    break;
                }
                case MSG_START_UNIONPAY:
                    payManager.startUnionPay((String) msg.obj);
                    break;
                case MSG_OPEN_MYCARD: {
                    String url = (String) msg.obj;
                    // arg1 carries the numeric channel code, so the web page knows which of the
                    // web channels is paying.
                    SdkNavigator.getInstance().openMyCardWeb(AppManager.getInstance().getCurrentActivity(), url, msg.arg1);
                    break;
                }
            }
        }
    }

    /**
     * event:支付成功
     */
    private static void handlePaySuccess() {
        ToastUtils.show(AppContextHolder.getString(R.string.x7_pay_succeed));
        // Closes ConsumePayActivity only when it is the current activity. Any other front activity
        // stays open.
        if (AppManager.getInstance().getCurrentActivity() instanceof ConsumePayActivity) {
            AppManager.getInstance().getCurrentActivity().finish();
        }
        if (tagMall.equals(currentTag)) {
            postPayStatus(EventMallPayStatus.PAY_SUCCESS);
        }
    }

    /**
     * 除了支付页面需要支付结果，商场其他页面也需要支付结果，所以需要发送event通知
     */
    private static void postPayStatus(int status) {
        EventMallPayStatus eventMallPayStatus = new EventMallPayStatus();
        eventMallPayStatus.payStatus = status;
        // activityId is read from MallPayHelper's current pay entry request at post time, not when
        // payment started.
        eventMallPayStatus.activityId = MallPayHelper.getPayEntryRequest().activityId;
        EventBus.getDefault().post(eventMallPayStatus);
    }

    public static String getXqOrderId() {
        return xqOrderId;
    }

    private static void reportPayState(SDKPayDataBean.MonthCardGuide monthCardGuide, String payExtra, Boolean success, String fail_msg, boolean payInProgress) {
        // The arguments are captured before the static flag is cleared, so this report still
        // carries the value given by the caller.
        SensorTracker.reportMonthCardBuyResult(monthCardGuide, payExtra, success, fail_msg, payInProgress);
        PayManager.payInProgress = false;
    }

    public void onPayResponse(String response) {
        // Parsing runs on the calling thread. Dispatch is posted afterwards, so it sees the fields
        // this parse set.
        parsePayResponse(response);
        AppContextHolder.runOnUiThread(() -> dispatchPay());
    }

    public void onOrderResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errorNo = jsonObject.optInt("errorno");
            // A response without "errorno" also counts as success here. The failure branch only
            // toasts and reports, with no mall event.
            if (errorNo == 0) {
                handlePaySuccess();
                reportPayState(monthCardGuide, payExtra, true, "", payInProgress);
            } else {
                ToastUtils.show(jsonObject.optString("errormsg"));
                reportPayState(monthCardGuide, payExtra, false, jsonObject.optString("errormsg"), payInProgress);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.report(LogUtils.getStackTrace(e));
        }
    }

    public void onUnionPayResult(Intent data) {
        // A null Intent is only logged. An empty pay_result returns from inside the try with no
        // report.
        if (data == null) {
            LogUtils.report("union pay data is null");
            return;
        }
        String toast = "";
        //pay_result   支付结果   success/fail/cancel
        final String payResult = data.getExtras().getString("pay_result");
        try {
            if (StrUtilsSDK.isExitEmptyParameter(payResult)) {
                return;
            }
            // Values other than success, fail or cancel match no case and produce no report.
            switch (payResult) {
                case payResultSuccess:
                    handlePaySuccess();
                    reportPayState(monthCardGuide, payExtra, true, "", payInProgress);
                    break;
                case payResultFail:
                    notifyPayFailure();
                    reportPayState(monthCardGuide, payExtra, false, SensorTracker.ERROR_PAY_FAILED, payInProgress);
                    break;
                case payResultCancel:
                    notifyCancel();
                    reportPayState(monthCardGuide, payExtra, false, SensorTracker.PAY_CANCELLED, payInProgress);
                    break;
            }
            ToastUtils.show(toast);
        } catch (Exception e) {
            ToastUtils.show(AppContextHolder.getString(R.string.x7_unionpay_payment_anomaly) + "：" + e);
            // Any exception thrown inside the try is reported as ERROR_UNIONPAY after the anomaly
            // toast.
            reportPayState(monthCardGuide, payExtra, false, SensorTracker.ERROR_UNIONPAY, payInProgress);
            LogUtils.log(LogUtils.getStackTrace(e));
        }
    }

    public void setPayState(SDKPayDataBean.MonthCardGuide monthCardGuide, String payExtra, boolean payInProgress) {
        // The fields are static, so this overwrites the context for every PayManager instance.
        PayManager.monthCardGuide = monthCardGuide;
        PayManager.payExtra = payExtra;
        PayManager.payInProgress = payInProgress;
    }
}
