/*
 * Shows a fund-style activity: its stages in a RecyclerView plus a buy button whose text, colours
 * and time label depend on whether the activity was bought. The list is a three-column grid in
 * landscape and a vertical list in portrait. The scroll position is kept in SharedPreferences
 * under LAST_POSITION_KEY. It is saved each time scrolling goes idle, and restored once per load
 * when the adapter invokes its callback. When nothing is saved, findDefaultPosition scans stage
 * states in the request callback and findStartPosition later turns those indices into a target.
 * onPaySuccess reloads the data and re-arms the one-shot restore.
 */
package com.weldania.smsdk.frames.mall;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldania.base.myview.recycler.XRecyclerAdapter;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.FundGiftAdapter;
import com.weldania.smsdk.bean.mall.MallMonthCardBean;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.smsdk.manager.mall.MallPayHelper;
import com.weldania.smsdk.manager.mall.MallPropsStatusTracker;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.http.SdkApiClient;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class FundGiftPanel extends MallBasePanel {

    private TextView titleView;
    private TextView explainView;
    private TextView timeView;
    private TextView buyButton;
    private RecyclerView recyclerView;
    private FundGiftAdapter adapter;

    //商品领取状态监测
    private MallPropsStatusTracker receivePropsManager;

    /**
     * Index of the first stage in the last scan with mainState "2", "5"/"1" or "4"; -1 means no
     * such stage was found.
     */
    private int stateTwoPosition = -1;
    private int stateOnePosition = -1;
    private int stateFourPosition = -1;
    /**
     * One-shot guard. It becomes true when the adapter callback first restores the position and
     * goes back to false only in onPaySuccess.
     */
    private boolean hasScrolled;

    /**
     * A preference key rather than a field, so the position outlives this panel and is shared by
     * every instance.
     */
    public static final String LAST_POSITION_KEY = "lastFundGiftStayPosition";

    @Override
    public View createContentView() {
        return View.inflate(getContext(), R.layout.x7_mall_fund_gift_sdk, null);
    }

    @Override
    public void bindViews() {
        titleView = (TextView) contentView.findViewById(R.id.x7_mall_fund_gift_title_tv);
        explainView = (TextView) contentView.findViewById(R.id.x7_mall_fund_gift_explain_tv);
        timeView = (TextView) contentView.findViewById(R.id.x7_mall_fund_gift_time_tv);
        buyButton = (TextView) contentView.findViewById(R.id.x7_mall_fund_buy_gift_tv);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.x7_mall_fund_gift_time_rv);
        Typeface titleTypeface = Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "font/143.TTF");
        titleView.setTypeface(titleTypeface);
        // The scroll listener is attached before the adapter exists, so it is in place for the
        // first layout.
        addScrollListener();
        setupRecycler();
    }

    @Override
    public void loadData() {
        requestActivity();

    }


    private void setupRecycler() {
        // The layout manager is picked once here. The scroll code later casts to the matching type
        // by reading the orientation again.
        int orientation = AppUtils2.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        }
        // The boundPosition argument is not used. The guard makes the body run once per load,
        // however many times the adapter calls back.
        adapter = new FundGiftAdapter(getActivity(), R.layout.x7_mall_fund_item_gift, boundPosition -> {
            if (hasScrolled) {
                return;
            }
            hasScrolled = true;
            // A saved position wins; findStartPosition is only the fallback. Example: nothing
            // saved and states ["3","4","2"], so stateTwoPosition is 2 and the list scrolls to 2.
            int position = AppUtils2.getSharedPreferences().getInt(LAST_POSITION_KEY, findStartPosition());
            // A saved -1 can occur because the scroll listener stores
            // findFirstCompletelyVisibleItemPosition, which is -1 (NO_POSITION) when no item is
            // fully visible.
            if (position == -1) {
                position = findStartPosition();
            }
            if (AppUtils2.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            } else {
                ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }
            // The chosen position is stored, so later loads find a saved value and
            // findDefaultPosition skips its scan.
            AppUtils2.getSharedPreferences().edit().putInt(LAST_POSITION_KEY, position).apply();
        });
        recyclerView.setAdapter(adapter);
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saving only when scrolling settles avoids a preference write for every scroll
                // step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (AppUtils2.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // This can be -1 when no item is fully visible. The restore code maps a
                        // stored -1 back to the default.
                        int position = manager.findFirstCompletelyVisibleItemPosition();
                        AppUtils2.getSharedPreferences().edit().putInt(LAST_POSITION_KEY, position).apply();
                    } else {
                        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                        int position = manager.findFirstCompletelyVisibleItemPosition();
                        AppUtils2.getSharedPreferences().edit().putInt(LAST_POSITION_KEY, position).apply();
                    }
                }
            }
        });
    }

    /**
     * Priority is state "2", then "5"/"1", then "4", else 0. findDefaultPosition records the first
     * stage of each group per scan.
     */
    private int findStartPosition() {
        // Example: stateTwoPosition -1, stateOnePosition 3 and stateFourPosition 1 give 3; all
        // three at -1 give 0.
        int startPosition = -1;
        if (stateTwoPosition != -1) {
            startPosition = stateTwoPosition;
        } else {
            if (stateOnePosition != -1) {
                startPosition = stateOnePosition;
            } else {
                if (stateFourPosition != -1) {
                    startPosition = stateFourPosition;
                } else {
                    startPosition = 0;
                }
            }
        }
        return startPosition;
    }


    private void requestActivity() {
        SdkApiClient.getInstance().getMallActivityDetail(activityId, entryRequest, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    int errno = object.optInt("errorno");
                    if (errno != 0) {
                        return;
                    }
                    MallMonthCardBean monthCardBean = JsonParser.fromJson(json, MallMonthCardBean.class);
                    // An empty stage list returns here, so neither the views nor the stored group
                    // indices change.
                    if (monthCardBean == null || monthCardBean.activityDetail == null || monthCardBean.activityDetail.stageList.size() <= 0) {
                        return;
                    }
                    // Runs in the callback before the UI post. The indices it sets are read later,
                    // on the UI thread, by the adapter's restore callback.
                    findDefaultPosition(monthCardBean.activityDetail.stageList);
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

            //礼包数据
            if (monthCardBean.activityDetail.stageList != null && monthCardBean.activityDetail.stageList.size() > 0) {
                ((XRecyclerAdapter) adapter).setData(monthCardBean.activityDetail.stageList);
                // The tracker is created on the first load that has stages and reused afterwards.
                // Destroy stops it only if it exists.
                if (receivePropsManager == null) {
                    receivePropsManager = new MallPropsStatusTracker();
                }
                adapter.setMallManager(receivePropsManager);
                adapter.setCallback(this::loadData);
                adapter.setEntryRequest(entryRequest);
                // mallId is passed to the adapter as its session id, the same value the buy button
                // sends to MallPayHelper.
                adapter.setSessionId(monthCardBean.mallId);
            }
            // The constant comes first in the equals call, so a null buyActivityStatus simply
            // gives false.
            boolean hasBought = "1".equals(monthCardBean.activityDetail.activityExtendsInfo.buyActivityStatus);
            // The same bought flag is handed to the adapter.
            adapter.setGiftNotGet(hasBought);
            String buyTimeText = String.format(AppUtils2.getString(R.string.x7_mall_fund_gift_buy_time),
                    monthCardBean.activityDetail.startTime, monthCardBean.activityDetail.endTime);
            String getTimeText = String.format(AppUtils2.getString(R.string.x7_mall_custom_gift_get_time), monthCardBean.activityDetail.lastReceiveTime);
            // After buying, the label shows the last receive time; before, it shows the buy window
            // from startTime to endTime.
            timeView.setText(hasBought ? getTimeText : buyTimeText);

            // Before buying, the button shows the price through x7_fund_price; after, a fixed
            // string.
            buyButton.setText(hasBought ? AppUtils2.getString(R.string.x7_has_buy_gift)
                    : String.format(AppUtils2.getContext().getResources().getString(R.string.x7_fund_price),
                    monthCardBean.activityDetail.price));

            buyButton.setBackgroundResource(hasBought ? R.drawable.x7_mall_fund_gift_recharged : R.drawable.x7_mall_fund_gift_recharge);
            buyButton.setTextColor(AppUtils2.getResources().getColor(hasBought ? R.color.x7_black_644f31 : R.color.base_white));

            // Starts payment for this activity with mallId and three fixed arguments. A success
            // comes back through MallBasePanel.onEvent as a matching pay-success event.
            buyButton.setOnClickListener(v -> {
                MallPayHelper.startPay(entryRequest, monthCardBean.activityDetail.activityId,
                        monthCardBean.mallId,
                        "0",
                        "",
                        "");
            });


        } catch (Exception e) {
            LogUtils.log(LogUtils.toLogString(e));
            e.printStackTrace();
        }
    }

    private void findDefaultPosition(List<StageBean> stageList) {
        try {
            // With a saved position the scan is skipped, so the three group indices keep their
            // previous values.
            int lastPosition = AppUtils2.getSharedPreferences().getInt(LAST_POSITION_KEY, -1);
            if (-1 != lastPosition) {
                return;
            }
            // Reset before each scan so indices from an earlier load do not carry over.
            stateTwoPosition = -1;
            stateOnePosition = -1;
            stateFourPosition = -1;
            // Records the first stage of each state group and stops at the first "2". For example,
            // states ["3","4","2"] set stateFourPosition=1 and stateTwoPosition=2.
            for (int i = 0, len = stageList.size(); i < len; i++) {
                // Null stages, null buttonInfo and empty states are skipped and never chosen as a
                // default.
                if (stageList.get(i) == null || stageList.get(i).buttonInfo == null ||
                        StringUtils.isEmpty(stageList.get(i).buttonInfo.mainState)) {
                    continue;
                }
                String mainState = stageList.get(i).buttonInfo.mainState;
                if ("2".equals(mainState)) {
                    stateTwoPosition = i;
                    // Returning here ends the scan: "2" already has top priority, so later stages
                    // cannot change the result.
                    return;
                }

                // Only the first "5" or "1" is recorded; later matches are ignored.
                if (("5".equals(mainState) || "1".equals(mainState)) && stateOnePosition == -1) {
                    stateOnePosition = i;
                }

                if ("4".equals(mainState) && stateFourPosition == -1) {
                    stateFourPosition = i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.toLogString(e));
        }

    }

    @Override
    protected void onPaySuccess() {
        super.onPaySuccess();
        // This runs on the main thread, and showActivity is posted to the UI thread from the async
        // callback, so the flag is cleared before the reloaded data is shown.
        loadData();
        hasScrolled = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker exists only after a load that had stages.
        if (receivePropsManager != null) {
            //停止监听处理
            receivePropsManager.stopTracking();
        }
    }
}
