/*
 * Fetches, caches and interprets the payment methods offered for a mid. loadPayWayList answers
 * from the static cachedMid/cachedPayWays pair when the mid matches. Otherwise requestPayWayConfig
 * signs and sends the request from a pool thread, and the response is parsed on the UI thread,
 * filtered for cloud-game sessions, cached, and delivered as a copy. The other helpers work on
 * PayWayBean values: comparing two methods, picking an icon, removing a pcredit entry, building a
 * fixed fallback list, and showing a dialog when a method is over its limit.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.weldania.base.pay.PayWayBean;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.RequestSigner;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayWayUtils {

    /**
     * Mid of the last successful parse, stored in its null-safe form. Together with cachedPayWays
     * it forms a one-entry cache that is written only on the UI thread.
     */
    private static String cachedMid;
    private static List<PayWayBean> cachedPayWays;

    public interface PayWayListCallback {
        void onPayWaysLoaded(@NonNull List<PayWayBean> payWays);
    }

    /**
     * Returns true when a request was sent, and false when the callback is null or the cached list
     * was delivered synchronously. The callback is skipped when the activity is null or finishing,
     * and also when errorno is non-zero.
     */
    public static boolean loadPayWayList(final Activity activity, final String mid, final PayWayListCallback callback) {
        if (callback == null) {
            return false;
        }
        final String safeMid = mid == null ? "" : mid;
        // isSameMid gets the raw mid, so a null mid never hits the cache, whose key was stored as
        // the empty string. An empty cached list also counts as a miss and triggers a new request.
        if (isSameMid(mid) && cachedPayWays != null && cachedPayWays.size() != 0) {
            // A copy, so callers such as removePcredit can change their list without touching the
            // cache.
            List<PayWayBean> payWays = new ArrayList<>(cachedPayWays);
            callback.onPayWaysLoaded(payWays);
            return false;
        }
        LogUtils.info("loadPayWayList: mid = " + mid);
        requestPayWayConfig(activity, safeMid, false, new HttpCallback() {
            @Override
            public void onSuccess(final Call call, final String response) {
                LogUtils.info(response);
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errorNo = jsonObject.getInt("errorno");
                        if (errorNo == 0) {
                            // A missing pay_way_list gives null here. The toString call then
                            // throws into the catch, which delivers an empty list.
                            JSONArray payWayArr = jsonObject.optJSONArray("pay_way_list");
                            Type type = new TypeToken<List<PayWayBean>>() {
                            }.getType();
                            List<PayWayBean> parsed = JsonParser.fromJsonType(payWayArr.toString(), type);
                            // && binds tighter than ||, so an entry is kept when pay_way is "2",
                            // or when it is "1" with a payment type other than pcredit. Example:
                            // {1, pcredit} is dropped, {1, DANA} is kept, and {3, any} is dropped.
                            if (CloudGameManager.isCloudGame()) {
                                cachedPayWays = new ArrayList<>();
                                for (PayWayBean payWayBean : parsed) {
                                    if (("1".equals(payWayBean.getPay_way()) &&
                                            !"pcredit".equals(payWayBean.getPayment_type()) ||
                                            "2".equals(payWayBean.getPay_way()))) {
                                        cachedPayWays.add(payWayBean);
                                    }
                                }
                            } else {
                                cachedPayWays = parsed;
                            }
                            cachedMid = safeMid;
                            // A null parse result is delivered as an empty list, but the null
                            // stays in the cache, so the next call fetches again.
                            if (cachedPayWays != null) {
                                callback.onPayWaysLoaded(new ArrayList<>(cachedPayWays));
                            } else {
                                callback.onPayWaysLoaded(emptyPayWayList());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.error(LogUtils.stackTraceOf(e));
                        callback.onPayWaysLoaded(emptyPayWayList());
                    }
                });
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                super.onFailure(call, e);
                LogUtils.error(LogUtils.stackTraceOf(e));
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Delivered on the UI thread like the success path. This is also reached when
                // requestPayWayConfig fails before sending.
                activity.runOnUiThread(() -> callback.onPayWaysLoaded(emptyPayWayList()));
            }
        });
        return true;
    }

    private static boolean isSameMid(String mid) {
        return cachedMid != null && cachedMid.equals(mid);
    }

    /**
     * Removes only the first entry whose payment type is pcredit. The list must be modifiable; a
     * list with no such entry is left as is.
     */
    public static void removePcredit(List<PayWayBean> payWay) {
        int i = -1;
        for (int index = 0; index < payWay.size(); index++) {
            if ("pcredit".equals(payWay.get(index).getPayment_type())) {
                i = index;
                break;
            }
        }
        if (i >= 0 && i < payWay.size()) {
            payWay.remove(i);
        }
    }

    private static List<PayWayBean> emptyPayWayList() {
        return new ArrayList<>();
    }

    /**
     * Builds a new list on each call with pay_way codes "1", "2" and "3", labels from string
     * resources, has_channel_details "-1" and is_effect "1".
     */
    public static List<PayWayBean> createDefaultPayWayList() {
        List<PayWayBean> payWayBeans = new ArrayList<>();
        PayWayBean alipayBean = new PayWayBean();
        alipayBean.setPay_way("1");
        alipayBean.setPayment_type_desc(AppContextHolder.getContext().getString(R.string.x7_alipay));
        alipayBean.setHas_channel_details("-1");
        alipayBean.setIs_effect("1");
        payWayBeans.add(alipayBean);
        PayWayBean weChatBean = new PayWayBean();
        weChatBean.setPay_way("2");
        weChatBean.setPayment_type_desc(AppContextHolder.getContext().getString(R.string.x7_wx_pay));
        weChatBean.setHas_channel_details("-1");
        weChatBean.setIs_effect("1");
        payWayBeans.add(weChatBean);
        PayWayBean unionBean = new PayWayBean();
        unionBean.setPay_way("3");
        unionBean.setPayment_type_desc(AppContextHolder.getContext().getString(R.string.x7_union_online));
        unionBean.setHas_channel_details("-1");
        unionBean.setIs_effect("1");
        payWayBeans.add(unionBean);
        return payWayBeans;
    }

    /**
     * Both pay_way values must be non-empty and equal. Payment types match when both are null, or
     * when the first is non-empty and equal to the second. Example: ("1", null) and ("1", null)
     * match; ("1", "") and ("1", "") do not, nor do ("1", null) and ("1", "").
     */
    public static boolean isSamePayWay(PayWayBean first, PayWayBean second) {
        if (first == null || TextUtils.isEmpty(first.getPay_way())
                || second == null || TextUtils.isEmpty(second.getPay_way())) {
            return false;
        }
        boolean sameWay = first.getPay_way().equals(second.getPay_way());
        boolean sameType = (first.getPayment_type() == null && second.getPayment_type() == null)
                || (!TextUtils.isEmpty(first.getPayment_type()) && first.getPayment_type().equals(second.getPayment_type()));
        return sameWay && sameType;
    }

    /**
     * Returns 0 for a null bean or an empty pay_way. Codes "1" and "8" pick the icon by payment
     * type, and only "2" and "3" use isSelected. "-1" and any unlisted code get the generic icon.
     */
    public static int getPayWayIcon(PayWayBean payWayBean, boolean isSelected) {
        int icon = 0;
        if (payWayBean == null
                || TextUtils.isEmpty(payWayBean.getPay_way())) {
            return icon;
        }
        switch (payWayBean.getPay_way()) {
            case "1":
            case "8":
                if ("DANA".equals(payWayBean.getPayment_type())) {
                    icon = R.drawable.x7_icon_pay_way_dana;
                } else if ("GCASH".equals(payWayBean.getPayment_type())) {
                    icon = R.drawable.x7_icon_pay_way_gcash;
                } else if ("pcredit".equals(payWayBean.getPayment_type())) {
                    icon = R.drawable.x7_icon_pay_way_huabei;
                } else {
                    icon = R.drawable.x7_icon_alipay_square;
                }
                break;
            case "2":
                icon = isSelected ? R.drawable.x7_icon_wechat_pay_light : R.drawable.x7_icon_wechat_pay_gray;
                break;
            case "3":
                icon = isSelected ? R.drawable.x7_icon_union_pay_light : R.drawable.x7_icon_union_pay_gray;
                break;
            case "4":
                icon = R.drawable.x7_icon_pay_way_paypal;
                break;
            case "5":
                icon = R.drawable.x7_icon_pay_way_mycard;
                break;
            case "6":
                icon = R.drawable.x7_icon_credit_card_purse;
                break;
            case "7":
                icon = R.drawable.x7_circle_icon_razer;
                break;
            case "-1":
            default:
                icon = R.drawable.x7_icon_other_pay_1;
                break;
        }
        return icon;
    }

    public static boolean isAppFlagSet() {
        return AppManager.getInstance().isSessionValid;
    }

    /**
     * Returns true, meaning no dialog, unless is_beyond_limit is "1" or "-1". In those cases it
     * shows a dialog built from limit_error_data, which must be non-null, and returns false. With
     * "1", the confirm button runs onConfirm and then dismisses; with "-1", the cancel button is
     * hidden and confirm only dismisses.
     */
    public static boolean checkPayWayLimit(final Context context, final PayWayBean payWay, final Runnable onConfirm) {
        if (!("1".equals(payWay.getIs_beyond_limit())
                || "-1".equals(payWay.getIs_beyond_limit()))) {
            return true;
        }
        DialogFor2Button dialogFor2Button = new DialogFor2Button(context, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                if ("1".equals(payWay.getIs_beyond_limit())) {
                    onConfirm.run();
                }
                dismiss();
            }

            @Override
            public void cancelClick() {

            }
        };
        if ("-1".equals(payWay.getIs_beyond_limit())) {
            dialogFor2Button.getBtnCancel().setVisibility(View.GONE);
        }
        dialogFor2Button.setDataForDialog(payWay.getLimit_error_data().getError_title(), payWay.getLimit_error_data().getError_content(),
                context.getResources().getString(R.string.x7_sure), context.getResources().getString(R.string.x7_cancel));
        dialogFor2Button.show();
        return false;
    }

    /**
     * Runs on the main thread pool. useDialog is forwarded to RequestHelper.requestOnActivity
     * together with the signed parameter map.
     */
    private static void requestPayWayConfig(final Activity activity, final String mid, final boolean useDialog, final HttpCallback callback) {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = SdkConfig.baseUrl + "/payment_config/payWayConfig";
                    Map<String, String> params = new HashMap<>();
                    params.put("mid", ArrayUtils.isEmpty(new String[]{mid}) ? "" : mid);
                    Map<String, String> maps = new RequestSigner().signPayOff(params);
                    // url is put into the map after signing, so it is not among the signed
                    // params.
                    maps.put("url", url);
                    RequestHelper requestHelper = new RequestHelper();
                    requestHelper.requestOnActivity(this, activity, useDialog, maps, callback);
                } catch (Exception e) {
                    // Any failure while building or signing reports onFailure with a null call and
                    // a null exception. In loadPayWayList, that path ends in an empty list.
                    LogUtils.error(LogUtils.stackTraceOf(e));
                    if (callback != null) {
                        callback.onFailure(null, null);
                    }
                }
            }
        });
    }

    /**
     * True only for pay_way codes "1" and "2".
     */
    public static boolean isDirectPayType(String payWay) {
        return "1".equals(payWay) || "2".equals(payWay);
    }

}
