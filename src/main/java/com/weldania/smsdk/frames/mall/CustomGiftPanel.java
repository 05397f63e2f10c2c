/*
 * Shows one mall activity as a stack of gift rows, one row per stage the server returns. The base
 * class calls loadData when the view is created. That fetches the activity detail for activityId
 * and entryRequest, and the callback parses the JSON and moves to the UI thread. showActivity then
 * fills the title, intro and time text and rebuilds the rows. One lazily created
 * MallPropsStatusTracker is shared by every row and by onPaySuccess. It runs after a matching
 * payment, reloads the panel when tracking reports success, and is stopped on destroy.
 */
package com.weldania.smsdk.frames.mall;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.MallPropsStatusObserver;
import com.weldania.smsdk.bean.mall.MallMonthCardBean;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.smsdk.manager.mall.MallPropsStatusTracker;
import com.weldania.smsdk.myview.MallCustomGiftItemLayout;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.http.SdkApiClient;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * function:自定义礼包
 * fileName:com.weldania.smsdk.frames.mall.CustomGiftPanel
 */
public class CustomGiftPanel extends MallBasePanel {

    private TextView titleView;
    private TextView explainView;
    private TextView timeView;
    private LinearLayout itemRoot;

    //商品领取状态监测
    private MallPropsStatusTracker receivePropsManager;

    @Override
    public View createContentView() {
        return View.inflate(AppContextHolder.getContext(), R.layout.x7_mall_custom_gift_sdk, null);
    }

    @Override
    public void bindViews() {
        titleView = (TextView) contentView.findViewById(R.id.x7_mall_gift_title_tv);
        explainView = (TextView) contentView.findViewById(R.id.x7_mall_gift_explain_tv);
        timeView = (TextView) contentView.findViewById(R.id.x7_mall_gift_time_tv);
        itemRoot = (LinearLayout) contentView.findViewById(R.id.x7_mall_gift_item_root_ll);
        // The font is loaded from app assets each time views are bound.
        Typeface titleTypeface = Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "font/143.TTF");
        titleView.setTypeface(titleTypeface);
    }

    @Override
    public void loadData() {
        requestActivity();
    }

    private void requestActivity() {
        // Only onSuccess is overridden here, and views are updated only after posting to the UI
        // thread.
        SdkApiClient.getInstance().getMallActivityDetail(activityId, entryRequest, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // optInt yields 0 when "errorno" is absent, so a reply without that key is
                    // treated as success.
                    int errno = object.optInt("errorno");
                    if (errno != 0) {
                        return;
                    }
                    // A null bean or a missing activityDetail leaves the panel showing whatever it
                    // showed before.
                    MallMonthCardBean monthCardBean = JsonParser.fromJson(json, MallMonthCardBean.class);
                    if (monthCardBean == null || monthCardBean.activityDetail == null) {
                        return;
                    }
                    AppContextHolder.runOnUiThread(() -> {
                        showActivity(monthCardBean);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log(LogUtils.toLogString(e));
                }

            }
        });
    }

    private void showActivity(MallMonthCardBean monthCardBean) {
        try {
            titleView.setText(monthCardBean.activityDetail.activityName);
            explainView.setText(monthCardBean.activityDetail.activityIntroduce);
            // The format string receives startTime then endTime, in that order.
            timeView.setText(String.format(AppUtils2.getString(R.string.x7_mall_custom_gift_time),
                    monthCardBean.activityDetail.startTime, monthCardBean.activityDetail.endTime));

            //初始化商品领取状态管理工具类
            if (receivePropsManager == null) {
                // Created once and kept across reloads, so rows built by a later reload and the
                // tracking started in onPaySuccess use the same instance.
                receivePropsManager = new MallPropsStatusTracker();
            }

            //礼包数据
            if (monthCardBean.activityDetail.stageList != null && monthCardBean.activityDetail.stageList.size() > 0) {
                // Only this call clears itemRoot, so a reply with a null or empty stage list keeps
                // the old rows on screen.
                addGiftItems(monthCardBean);
            }

        } catch (Exception e) {
            LogUtils.log(LogUtils.toLogString(e));
            e.printStackTrace();
        }
    }

    //添加礼包
    private void addGiftItems(MallMonthCardBean monthCardBean) {
        // Clears the previous rows so a reload does not append duplicates.
        itemRoot.removeAllViews();
        List<StageBean> stageList = monthCardBean.activityDetail.stageList;
        // Size is read once. Each stage becomes one row at its own index, keeping server order.
        for (int i = 0, len = stageList.size(); i < len; i++) {
            StageBean bean = stageList.get(i);
            MallCustomGiftItemLayout itemLayout = new MallCustomGiftItemLayout(getActivity());
            itemLayout.setMallEntryRequestBean(entryRequest);
            itemLayout.setMallReceivePropsManager(receivePropsManager);
            // A null stage or one with an empty price still gets a row, with the request, tracker
            // and listener set but no item bean.
            if (bean != null && StringUtils.isNotEmpty(bean.price)) {
                itemLayout.setCustomGiftItemBean(bean, monthCardBean.mallId);
            }
            // Any row can trigger a full panel reload through this listener.
            itemLayout.setGetCustomGiftListener(this::loadData);
            itemRoot.addView(itemLayout, i);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker exists only after a successful showActivity, so the panel can be destroyed
        // before it is created.
        if (receivePropsManager != null) {
            //停止监听处理
            receivePropsManager.stopTracking();
        }
    }

    @Override
    protected void onPaySuccess() {
        // MallBasePanel.onEvent calls this only for a pay-success event whose activityId equals
        // this panel's. Tracking then starts on the shared tracker, and only statusSuccess does
        // anything: it reloads the rows with their new state.
        super.onPaySuccess();
        //商品领取状态跟踪处理
        receivePropsManager.startTracking(getActivity(), activityId, new MallPropsStatusObserver() {
            @Override
            public void statusOutTime() {

            }

            @Override
            public void statusSuccess() {
                loadData();
            }

            @Override
            public void statusFail() {

            }
        });
    }
}
