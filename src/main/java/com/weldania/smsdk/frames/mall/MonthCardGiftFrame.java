/*
 * Mall panel that shows one month-card activity: a horizontal list of fixed gifts, a list of
 * privileges, and one reward button. loadData requests the activity detail, and the reply arrives
 * through MonthCardDetailCallback and MonthCardDetailRunnable, which call bindStage and
 * bindActivityDeal on the UI thread. Those methods refill the lists that the adapters already hold
 * and set the button from the server state. The button state lives in buttonState and received,
 * and a click shows a toast, sends the gift through MallPropsStatusTracker, or opens the buy
 * dialog. bindViews must run before any reply arrives, because binding uses the views and adapters
 * it creates.
 */
package com.weldania.smsdk.frames.mall;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.SwitchCacheUtil;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.MallPropsStatusObserver;
import com.weldania.smsdk.adapter.FixedGiftAdapter;
import com.weldania.smsdk.adapter.MonthCardPrivilegeAdapter;
import com.weldania.smsdk.bean.mall.MallMonthCardBean;
import com.weldania.smsdk.bean.mall.SaveMonthCardReceiveState;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.smsdk.manager.mall.MallPropsStatusTracker;
import com.weldania.smsdk.myview.BuyMonthCardDialog;
import com.weldania.smsdk.myview.McPrivilegeItemDecoration;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.http.SdkApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MonthCardGiftFrame extends MallBasePanel implements View.OnClickListener {

    /**
     * Server mainState values. STATE_SENDING is set only locally, when a gift is still being
     * delivered.
     */
    public static final String STATE_BUY = "1";
    public static final String STATE_SEND = "2";
    public static final String STATE_RECEIVE = "3";
    public static final String STATE_SENDING = "sending";

    TextView titleTv;
    TextView titleTipTv;
    private RecyclerView giftDealRc;
    /**
     * Both lists are handed to their adapters once and then cleared and refilled in place, so each
     * adapter keeps the same instance.
     */
    private List<StageBean.FixedBean> fixedGifts = new ArrayList<>();
    private List<MallMonthCardBean.McPrivilege> privileges = new ArrayList<>();
    private TextView rewardGetTv;
    private FixedGiftAdapter giftAdapter;
    private RecyclerView privilegeRc;
    private MonthCardPrivilegeAdapter privilegeAdapter;
    /**
     * When true, the button no longer sends or buys, and a click only shows a toast.
     */
    private boolean received;
    private String stageId;
    private MallPropsStatusTracker propsManager;
    /**
     * Package-private so MonthCardDetailRunnable can set it. It is passed along when a gift is
     * sent.
     */
    String mallId;
    private String buttonState;

    @Override
    public View createContentView() {
        return View.inflate(getContext(), R.layout.layout_mall_month_card_gift, null);
    }

    @Nullable
    @Override
    public Activity getActivity() {
        return super.getActivity();
    }


    /**
     * If one step throws, the remaining steps are skipped and their fields stay null.
     */
    @Override
    public void bindViews() {
        try {
            findViews();
            bindListeners();
            setupRecycler();
            initTypeface();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    @Override
    public void loadData() {
        loadMonthCardInfo();
    }

    private void bindListeners() {
        rewardGetTv.setOnClickListener(this);
    }

    private void findViews() {
        titleTv = (TextView) findView(R.id.mall_month_card_title_tv);
        titleTipTv = (TextView) findView(R.id.mall_month_card_title_tip_tv);
        giftDealRc = (RecyclerView) findView(R.id.mall_month_card_gift_deal_rc);
        rewardGetTv = (TextView) findView(R.id.mall_month_card_reward_get_tv);
        privilegeRc = (RecyclerView) findView(R.id.mall_month_card_privilege_rc);
    }

    /**
     * Portrait shows privileges in a two-column grid with vertical scrolling turned off. Landscape
     * shows one horizontal row with horizontal scrolling turned off.
     */
    private void setupRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(AppContextHolder.getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftDealRc.setLayoutManager(llm);
        giftAdapter = new FixedGiftAdapter(fixedGifts, getActivity());
        giftDealRc.setAdapter(giftAdapter);

        if (AppContextHolder.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            privilegeRc.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            privilegeRc.addItemDecoration(new McPrivilegeItemDecoration());
        } else {
            LinearLayoutManager til = new LinearLayoutManager(AppContextHolder.getContext()) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            til.setOrientation(LinearLayoutManager.HORIZONTAL);
            privilegeRc.setLayoutManager(til);
        }

        privilegeAdapter = new MonthCardPrivilegeAdapter(privileges, getActivity());
        privilegeRc.setAdapter(privilegeAdapter);
    }

    private void initTypeface() {
        Typeface typeface = Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "font/143.TTF");
        titleTv.setTypeface(typeface);
    }

    @Override
    public void onClick(View v) {
        try {
            int viewId = v.getId();
            if (viewId == R.id.mall_month_card_reward_get_tv) {
                onRewardClick();

            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Example: a stage bound with mainState "3" leaves received true and buttonState "sending", so
     * a click only shows the receive hint. With mainState "1", a click opens the buy dialog.
     */
    private void onRewardClick() {
        if (received) {
            if (STATE_SENDING.equals(buttonState)) {
                ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_mall_props_receive_hint));
            } else {
                ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_tip_received));
            }
            return;
        }

        // Any other state, such as "4" after a successful send, does nothing here.
        if (STATE_SEND.equals(buttonState)) {//发放
            sendGift();
        } else if (STATE_BUY.equals(buttonState)) {//查看
            showBuyDialog();
        }

    }

    /**
     * The tracker is created on the first send and reused after that. A timeout marks the button
     * as sending, and a success marks it as received and stores the current time in seconds.
     * statusFail leaves the button as it was, so the user can press it again.
     */
    private void sendGift() {
        if (propsManager == null) propsManager = new MallPropsStatusTracker();

        propsManager.requestAndTrack(getActivity(), super.activityId, "1", stageId, mallId, super.entryRequest, new MallPropsStatusObserver() {
            @Override
            public void statusOutTime() {
                rewardGetTv.setBackgroundResource(R.drawable.received_port);
                rewardGetTv.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                rewardGetTv.setTextColor(AppContextHolder.getResources().getColor(R.color.x7_black_644f31));
                buttonState = STATE_SENDING;
                received = true;
            }

            @Override
            public void statusSuccess() {
                rewardGetTv.setBackgroundResource(R.drawable.received_port);
                rewardGetTv.setText(AppContextHolder.getContext().getString(R.string.x7_received));
                rewardGetTv.setTextColor(AppContextHolder.getResources().getColor(R.color.x7_black_644f31));
                buttonState = "4";
                received = true;
                saveReceiveTime(System.currentTimeMillis() / 1000);
            }

            @Override
            public void statusFail() {
            }
        });
    }

    private void showBuyDialog() {
        try {
            // If there is no activity, requireNonNull throws, the catch logs the error, and no
            // dialog is shown.
            BuyMonthCardDialog dialog = new BuyMonthCardDialog(Objects.requireNonNull(getActivity()), R.style.X7WhiteDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getGoBuyTv().setOnClickListener(v -> {
                // The extra is a JSON fragment that begins with a comma and ends with a closing
                // brace. It carries from_sdk_page_type "5".
                MarketJumpHelper.getInstance().openJumpWithExtra(getActivity(), ",\"" + "from_sdk_page_type" + "\":\"5\"}");
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tracking is stopped so its callbacks no longer update the button after the panel is
        // gone.
        if (propsManager != null) {
            propsManager.stopTracking();
        }
    }

    private void loadMonthCardInfo() {
        SdkApiClient.getInstance().getMallActivityDetail(super.activityId, super.entryRequest, new MonthCardDetailCallback(this));
    }

    /**
     * When buttonInfo is null, the previous button state is kept. Otherwise only "1" and "2" leave
     * the button active.
     */
    void bindStage(StageBean bean) {
        if (bean == null) return;

        try {
            stageId = bean.stageId;
            if (bean.buttonInfo != null) {
                buttonState = bean.buttonInfo.mainState;
                received = !(STATE_BUY.equals(bean.buttonInfo.mainState) || STATE_SEND.equals(bean.buttonInfo.mainState));
                //领取按钮是否可用
                rewardGetTv.setBackgroundResource(received ? R.drawable.received_port : R.drawable.receive_port);
                // An inactive button shows "sending" for state "3" and "received" for every other
                // state.
                rewardGetTv.setText(AppContextHolder.getContext().getString(
                        received ? (STATE_RECEIVE.equals(buttonState) ? R.string.x7_sending_fund_gift : R.string.x7_received) : R.string.x7_receive));
                rewardGetTv.setTextColor(AppContextHolder.getResources().getColor(received ? R.color.x7_black_644f31 : R.color.x7_white));

                // State "3" becomes local "sending" so that onRewardClick picks the receive-hint
                // toast.
                if (STATE_RECEIVE.equals(buttonState)) {
                    buttonState = STATE_SENDING;
                }
            }//stage button

            // A stage without regular props leaves the current gift list and its width unchanged.
            if (bean.propList == null) return;
            if (bean.propList.regularPropsList == null) return;
            if (bean.propList.regularPropsList.size() <= 0) return;

            fixedGifts.clear();
            fixedGifts.addAll(bean.propList.regularPropsList);

            // With 6 or more gifts, the list gets a fixed width. With 5 or fewer, the layout width
            // is left as it is.
            adjustListWidth(fixedGifts.size() > 5);

            giftAdapter.setGifts(fixedGifts);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * The cast needs the list's parent to be a RelativeLayout, and any failure is caught in
     * bindStage. Landscape uses 255dp with a 14dp start margin, and portrait uses 260dp. The width
     * is never set back.
     */
    private void adjustListWidth(boolean adjust) {
        if (!adjust) return;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) giftDealRc.getLayoutParams();
        if (AppContextHolder.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.setMarginStart(AppContextHolder.dpToPx(14));
            lp.width = AppContextHolder.dpToPx(255);
        } else {
            lp.width = AppContextHolder.dpToPx(260);
        }
        giftDealRc.setLayoutParams(lp);
    }

    void bindActivityDeal(MallMonthCardBean.ActivityDeal activityDeal) {
        try {
            // Privileges and the receive time are both skipped when welfareInfo is missing or
            // empty.
            if (activityDeal.activityExtendsInfo == null) return;
            if (activityDeal.activityExtendsInfo.welfareInfo == null) return;
            if (activityDeal.activityExtendsInfo.welfareInfo.size() <= 0) return;
            privileges.clear();
            privileges.addAll(activityDeal.activityExtendsInfo.welfareInfo);
            privilegeAdapter.setPrivileges(privileges);

            // A null or non-numeric receiveTime throws NumberFormatException and is logged. The
            // privileges were already shown by this point.
            saveReceiveTime(Long.parseLong(activityDeal.activityExtendsInfo.receiveTime));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Zero or negative times are not stored. The cached map is read, the entry keyed by role id is
     * replaced with this state serialized to JSON, and the whole map is written back. Each role
     * therefore keeps only its latest receive record.
     */
    private void saveReceiveTime(long mcReceiveTime) {
        if (mcReceiveTime <= 0) return;

        SaveMonthCardReceiveState receiveState = new SaveMonthCardReceiveState();
        receiveState.activityId = super.activityId;
        receiveState.receiveTime = mcReceiveTime;
        receiveState.roleId = super.entryRequest.roleId;

        Map<String, String> stateMap = loadReceiveMap();
        if (stateMap == null) {
            stateMap = new HashMap<>();
        }

        if (stateMap.containsKey(receiveState.roleId)) stateMap.remove(receiveState.roleId);

        stateMap.put(receiveState.roleId, JsonParser.toJson(receiveState));

        SwitchCacheUtil.getInstance().saveToFile("mall", "monthCardReceive", new Gson().toJson(stateMap));
    }

    /**
     * The cached object is cast to a string map without a check. Its values are the per-role JSON
     * strings written by saveReceiveTime. Any failure returns null, and the caller then starts a
     * new map.
     */
    private Map<String, String> loadReceiveMap() {
        try {
            String fromFile = SwitchCacheUtil.readFromDir("mall", "monthCardReceive");
            Map<String, String> stateMap = (Map<String, String>) (Map) com.alibaba.fastjson.JSON.parseObject(fromFile);
            return stateMap;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }

        return null;
    }
}
