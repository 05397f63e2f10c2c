/*
 * Starts a mall consumption payment. startPay sets PayManager's current tag to the mall tag, keeps
 * the entry bean and a pay request built from it in static fields, and sends the request through
 * SdkApiClient. When the reply's errorno is 0, the raw reply is passed to ConsumePayActivity on
 * the UI thread; otherwise its errormsg is shown as a toast. The static getters let later code
 * read the most recent request; lastTag is only stored and returned here.
 */
package com.weldania.smsdk.manager.mall;

import android.content.Intent;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.activity.pay.ConsumePayActivity;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;
import com.weldania.smsdk.bean.mall.MallPayEntryRequestBean;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.manager.PayManager;
import com.weldania.smsdk.userdata.UserSessionData;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 商城支付,即消耗支付
 */

public class MallPayHelper {

    /**
     * Only stored and read through the accessors below; nothing in this class sets it during a
     * payment.
     */
    private static String lastTag;
    /**
     * Both request fields are overwritten by every startPay before the network call, so they keep
     * the latest attempt even when it fails.
     */
    private static MallEntryRequestBean entryRequest;
    private static MallPayEntryRequestBean payEntryRequest;

    public static void startPay(MallEntryRequestBean bean, String bigGridId, String payMallId, String smallGridId, String thresholdProps, String selectables) {
        //设置当前支付标记
        PayManager.currentTag = PayManager.tagMall;

        //商城数据
        entryRequest = bean;

        //创建请求对象
        payEntryRequest = buildPayEntryRequest(bean, bigGridId, payMallId, smallGridId, thresholdProps, selectables);

        //发起支付请求
        SdkApiClient.getInstance().mallConsumptionQuery(payEntryRequest, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {

                try {
                    JSONObject json = new JSONObject(result);
                    // optInt returns 0 when "errorno" is missing, so a reply without that key is
                    // treated as success.
                    if (json.optInt("errorno") == 0) {
                        AppContextHolder.runOnUiThread(() -> {
                            FrameManager.getInstance().setPendingBack(true);

                            //跳转到商城消耗界面
                            Intent intent = new Intent(AppContextHolder.getContext(), ConsumePayActivity.class);
                            // NEW_TASK is required because the activity is started from the
                            // application context, not from an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The whole raw JSON reply is passed on, not only selected fields.
                            intent.putExtra("ConsumeData", result);
                            intent.putExtra("gid", UserSessionData.userBaseInfo.gid);
                            // 来源页面标记
                            intent.putExtra("pageFromTag", "mall_tag");
                            intent.putExtra("gameType", "1");
                            AppContextHolder.getContext().startActivity(intent);
                        });


                    } else {
                        ToastUtils.show(json.optString("errormsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getExceptionInfo(e));
                    // JSON parse errors land here with a generic toast. Exceptions inside the
                    // posted UI-thread lambda happen later and are not caught by this block.
                    ToastUtils.show("支付请求失败,请稍后重试");
                }
            }
        });

    }

    public static MallEntryRequestBean getEntryRequest(){
        return entryRequest;
    }
    public static MallPayEntryRequestBean getPayEntryRequest(){
        return payEntryRequest;
    }

    public static String getLastTag() {
        return lastTag;
    }

    public static void setLastTag(String lastTag) {
        MallPayHelper.lastTag = lastTag;
    }

    /**
     * Maps the grid arguments to request fields: bigGridId becomes activityId, smallGridId becomes
     * stageId, thresholdProps becomes regularProps and selectables becomes customizedProps. guid
     * and roleId come from bean, which must be non-null.
     */
    private static MallPayEntryRequestBean buildPayEntryRequest(MallEntryRequestBean bean, String bigGridId, String payMallId, String smallGridId, String thresholdProps, String selectables) {
        MallPayEntryRequestBean payEntryRequest = new MallPayEntryRequestBean();

        payEntryRequest.activityId = bigGridId;
        payEntryRequest.customizedProps = selectables;
        payEntryRequest.regularProps = thresholdProps;
        payEntryRequest.mallId = payMallId;
        payEntryRequest.guid = bean.guid;
        payEntryRequest.roleId = bean.roleId;
        payEntryRequest.stageId = smallGridId;

        return payEntryRequest;
    }
}
