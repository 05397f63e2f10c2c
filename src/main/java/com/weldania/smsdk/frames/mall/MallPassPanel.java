/*
 * Shows a pass-style mall activity: reward stages fetched from the server, a purchase entry, and a
 * bottom bar for claiming a stage's rewards. Two layouts share this code, told apart by whether
 * the receive-state view exists: a vertical list with one combined receive button, or a horizontal
 * list with separate normal and supreme buttons. The views and adapters made in bindViews must
 * exist before loadData's response is applied. Loaded data lands in monthCardBean, and the shared
 * stageList feeds the adapters. The string buttonState carries the claim state from binding to
 * clicks, and the last scroll position is kept in shared preferences.
 */
package com.weldania.smsdk.frames.mall;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.GiftCodeCallback;
import com.weldania.smsdk.MallPageListener;
import com.weldania.smsdk.abstrat.MallPropsStatusObserver;
import com.weldania.smsdk.adapter.MallPassDealAdapter;
import com.weldania.smsdk.adapter.MallPassRewardAdapter;
import com.weldania.smsdk.adapter.MallPassRewardAdapter2;
import com.weldania.smsdk.bean.mall.MallMonthCardBean;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.smsdk.manager.mall.MallPayHelper;
import com.weldania.smsdk.manager.mall.MallPropsStatusTracker;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.http.SdkApiClient;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Serves as click listener only for the buy-fund row and, in the vertical layout, the single
 * bottom receive button; the horizontal layout's bottom buttons get per-state lambdas instead.
 */
public class MallPassPanel extends MallBasePanel implements View.OnClickListener {
    private TextView titleTv;
    private TextView supremeWarPriceTv;
    private TextView activitiesExplainTv;
    private TextView activitiesTimeTv;
    private TextView chapterTv;
    private TextView normalWarMakesTv;
    private TextView supremeWarMakesTv;
    private TextView receiveStateTv;

    private TextView bottomChapterTv;
    private TextView bottomReceiveTv;
    private TextView bottomNormalWarMakesTv;
    private TextView bottomSupremeWarMakesTv;

    private RecyclerView bottomNormalWarMakesRc;
    private RecyclerView bottomSupremeWarMakesRc;

    private LinearLayout endLineReward;
    private LinearLayout endLineShadowLl;

    private RecyclerView warMakesRewardRc;
    private MallPassRewardAdapter horizontalAdapter;
    private MallPassRewardAdapter2 verticalAdapter;
    /**
     * One list instance, handed to whichever adapter is built; updateStageList clears and refills
     * it in place before calling setItems, so panel and adapter work on the same contents.
     */
    private List<StageBean> stageList = new ArrayList<>();
    /**
     * Server codes compared against requireType, propType and the button states. Each _ALT
     * constant holds the same string as its plain counterpart, so STATE_TWO and STATE_TWO_ALT
     * match exactly the same value.
     */
    public static final String STATE_ONE = "1";
    public static final String STATE_TWO = "2";
    public static final String STATE_TWO_ALT = "2";
    public static final String STATE_THREE = "3";
    public static final String STATE_THREE_ALT = "3";
    public static final String STATE_FOUR = "4";
    public static final String STATE_FOUR_ALT = "4";
    /**
     * Claim state of the vertical layout's bottom button, held as literal strings such as
     * not_receive, can_receive_only_normal, can_receive_with_supreme, can_receive_only_supreme,
     * received, continue_receive, sending, sendingForNormal or sendingForSupreme. Null or empty
     * means not decided yet. It is set while binding and by click results, and read by
     * onReceiveClicked and by the prop-row binders when they flag items.
     */
    private String buttonState;
    private LinearLayout buyLuxuryFundLl;
    private TextView buyLuxuryFundTv;
    /**
     * Shared-preferences key for the list position saved when scrolling stops and restored on the
     * first adapter callback after a load.
     */
    public static final String lastStayPositionKey = "lastStayPosition";
    private MallMonthCardBean monthCardBean;
    /**
     * Set once the adapter callback has restored the scroll position, so later callbacks skip the
     * bottom bar setup and the scrolling; onPaySuccess clears it so the next load restores again.
     */
    private boolean scrolled;
    public static final String STATE_ZERO = "0";
    public static final String STATE_ONE_ALT = "1";
    public static final String STATE_FIVE = "5";

    /**
     * A value of -1 means no matching stage has been found. The target search fills these, each
     * keeping the first index that matched, and getInitialPosition chooses among them. Nothing in
     * this code resets them between loads.
     */
    private int supremeTargetPosition = -1;
    private int normalTargetPosition = -1;
    private int customizedTargetPosition = -1;
    /**
     * Kept in a field so onHiddenChanged can remove and re-add this same instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * These two states are constants so onReceiveClicked can use them as switch case labels.
     */
    public static final String sendingForNormalState = "sendingForNormal";
    public static final String sendingForSupremeState = "sendingForSupreme";

    /**
     * In the horizontal layout the two bottom buttons first get this panel as listener, but
     * onClick ignores their ids; bindRegularButton and bindCustomizedButton later replace it with
     * per-state lambdas. Needs initView first, since every field used here is looked up there.
     */
    private void initListener() {
        supremeWarPriceTv.setOnClickListener(this);
        buyLuxuryFundLl.setOnClickListener(this);
        if (!isSupremeLayout()) {
            bottomNormalWarMakesTv.setOnClickListener(this);
            bottomSupremeWarMakesTv.setOnClickListener(this);
        } else {
            bottomReceiveTv.setOnClickListener(this);
        }
    }


    /**
     * Looks up every view used by the panel. isSupremeLayout treats a null receiveStateTv as the
     * horizontal layout, so this must run before anything that branches on the layout.
     */
    private void initView() {
        supremeWarPriceTv = (TextView) findView(R.id.mall_pass_supreme_warMakes_price_tv);
        titleTv = (TextView) findView(R.id.mall_pass_title_tv);
        activitiesExplainTv = (TextView) findView(R.id.mall_pass_activities_explain_tv);
        activitiesTimeTv = (TextView) findView(R.id.mall_pass_activities_time_tv);
        chapterTv = (TextView) findView(R.id.mall_pass_chapter_tv);
        normalWarMakesTv = (TextView) findView(R.id.mall_pass_normal_warMakes_tv);
        supremeWarMakesTv = (TextView) findView(R.id.mall_pass_supreme_warMakes_tv);
        receiveStateTv = (TextView) findView(R.id.mall_pass_receive_state_tv);
        bottomReceiveTv = (TextView) findView(R.id.mall_pass_bottom_receive_tv);
        bottomNormalWarMakesTv = (TextView) findView(R.id.mall_pass_bottom_normal_warMakes_tv);
        bottomSupremeWarMakesTv = (TextView) findView(R.id.mall_pass_bottom_supreme_warMakes_tv);
        bottomChapterTv = (TextView) findView(R.id.mall_pass_bottom_chapter_tv);
        bottomNormalWarMakesRc = (RecyclerView) findView(R.id.mall_pass_bottom_normal_warMakes_rc);
        bottomSupremeWarMakesRc = (RecyclerView) findView(R.id.mall_pass_bottom_supreme_warMakes_rc);
        endLineReward = (LinearLayout) findView(R.id.mall_pass_end_line_reward);
        endLineShadowLl = (LinearLayout) findView(R.id.mall_pass_end_line_shadow_ll);
        warMakesRewardRc = (RecyclerView) findView(R.id.mall_pass_warMakes_reward_rc);
        buyLuxuryFundLl = (LinearLayout) findView(R.id.mall_pass_buy_luxury_fund_ll);
        buyLuxuryFundTv = (TextView) findView(R.id.mall_pass_buy_luxury_fund_tv);
    }

    /**
     * Builds the stage list with a vertical or horizontal LinearLayoutManager to match the layout,
     * wires the adapter callbacks back into this panel, and registers a layout listener that
     * reveals the end-of-line reward strip once the list overflows.
     */
    private void initRewardList() {
        if (isSupremeLayout()) {
            warMakesRewardRc.setLayoutManager(new LinearLayoutManager(AppUtils2.getContext(), LinearLayoutManager.VERTICAL, false));
            verticalAdapter = new MallPassRewardAdapter2(stageList, getActivity(), new MallPageListener() {
                @Override
                public void onPageSelected(int position) {
                    // Only the first successful callback after a load does the work; once scrolled
                    // is set, later selections leave the bottom bar and the scroll position alone.
                    if (scrolled) {
                        return;
                    }
                    // setupBottomList checks whether the list can scroll, so it is bound here,
                    // after the adapter has items to lay out, rather than straight after loading.
                    setupBottomList(monthCardBean);
                    // While the list fits on screen restoring is skipped and scrolled stays false,
                    // so the next callback tries again.
                    if (warMakesRewardRc.canScrollVertically(1)) {
                        scrolled = true;
                        // 获取上次离开时的位置
                        int lastPosition = AppUtils2.getSharedPreferences().getInt(lastStayPositionKey, getInitialPosition());
                        // A stored -1 occurs when the scroll listener saved
                        // RecyclerView.NO_POSITION because no item was fully visible; it falls
                        // back to the computed target. Example: supreme target -1 and normal
                        // target 3 give position 3.
                        if (lastPosition == -1) {
                            lastPosition = getInitialPosition();
                        }

                        // 强制滚动确保生效
                        warMakesRewardRc.scrollToPosition(lastPosition);
                        ((LinearLayoutManager) warMakesRewardRc.getLayoutManager())
                                .scrollToPositionWithOffset(lastPosition, 0);

                        // 记录滚动位置
                        AppUtils2.getSharedPreferences().edit()
                                .putInt(lastStayPositionKey, lastPosition)
                                .apply();
                    }
                }
            }, this::startPropsRequest);
            warMakesRewardRc.setAdapter(verticalAdapter);
        } else {
            warMakesRewardRc.setLayoutManager(new LinearLayoutManager(AppUtils2.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The horizontal adapter also receives buyLuxuryFund so its items can start the
            // purchase; both adapters get startPropsRequest to claim props.
            horizontalAdapter = new MallPassRewardAdapter(stageList, getActivity(), new MallPageListener() {
                @Override
                public void onPageSelected(int position) {
                    // Same restore logic as the vertical branch, checking horizontal scrollability
                    // instead.
                    if (scrolled) {
                        return;
                    }
                    setupBottomList(monthCardBean);
                    if (warMakesRewardRc.canScrollHorizontally(1)) {
                        scrolled = true;
                        // 获取上次离开时的位置
                        int lastPosition = AppUtils2.getSharedPreferences().getInt(lastStayPositionKey, getInitialPosition());
                        if (lastPosition == -1) {
                            lastPosition = getInitialPosition();
                        }

                        // 强制滚动确保生效
                        warMakesRewardRc.scrollToPosition(lastPosition);
                        ((LinearLayoutManager) warMakesRewardRc.getLayoutManager())
                                .scrollToPositionWithOffset(lastPosition, 0);

                        // 记录滚动位置
                        AppUtils2.getSharedPreferences().edit()
                                .putInt(lastStayPositionKey, lastPosition)
                                .apply();
                    }
                }
            }, this::buyLuxuryFund, this::startPropsRequest);
            warMakesRewardRc.setAdapter(horizontalAdapter);
        }

        // 创建OnGlobalLayoutListener
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass until the list overflows in either direction. Then it
                // shows endLineReward, shows the shadow unless the list sits at its far end, and
                // removes itself. While the content still fits it returns early and stays
                // registered for the next pass.
                if (isSupremeLayout()) {
                    if (warMakesRewardRc.canScrollVertically(1) || warMakesRewardRc.canScrollVertically(-1)) {
                        // 内容超出范围，显示阴影层
                        endLineReward.setVisibility(View.VISIBLE);
                        // Example: at the start of an overflowing list forward scrolling is
                        // possible, so the shadow shows; scrolled fully to the end, forward is
                        // false and backward true, so it is hidden.
                        endLineShadowLl.setVisibility(warMakesRewardRc.canScrollVertically(1) || !warMakesRewardRc.canScrollVertically(-1) ? View.VISIBLE : View.GONE);
                    } else {
                        // 内容未超出范围，保留监听等待下次布局
                        return;
                    }
                } else {
                    if (warMakesRewardRc.canScrollHorizontally(1) || warMakesRewardRc.canScrollHorizontally(-1)) {
                        // 内容超出范围，显示阴影层
                        endLineReward.setVisibility(View.VISIBLE);
                        endLineShadowLl.setVisibility(warMakesRewardRc.canScrollHorizontally(1) || !warMakesRewardRc.canScrollHorizontally(-1) ? View.VISIBLE : View.GONE);
                    } else {
                        // 内容未超出范围，保留监听等待下次布局
                        return;
                    }
                }
                // 移除监听器，避免重复調用
                warMakesRewardRc.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };

        // 添加OnGlobalLayoutListener
        warMakesRewardRc.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Loads the font from the SDK assets on each call and applies it to the headings; the three
     * extra labels are styled only in the vertical layout.
     */
    private void initTypeface() {
        // 设置字体
        Typeface typeface = Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "font/143.TTF");
        titleTv.setTypeface(typeface);
        chapterTv.setTypeface(typeface);
        bottomChapterTv.setTypeface(typeface);
        if (isSupremeLayout()) {
            normalWarMakesTv.setTypeface(typeface);
            supremeWarMakesTv.setTypeface(typeface);
            receiveStateTv.setTypeface(typeface);
        }
    }


    /**
     * Starts payment for the activity's mall item, so it requires monthCardBean, which only
     * loadMallData sets. The arguments after mallId are passed as fixed values.
     */
    private void buyLuxuryFund() {
        MallPayHelper.startPay(super.entryRequest, super.activityId, monthCardBean.mallId, "0", "", "");
    }

    /**
     * Fetches the activity detail and applies it. A non-zero errorno, an unparsable bean or a
     * missing activityDetail returns silently, leaving any earlier monthCardBean and views
     * unchanged. Exceptions, including JSON errors, are logged and not rethrown.
     */
    private void loadMallData() {
        // 获取商城活动详情
        SdkApiClient.getInstance().getMallActivityDetail(super.activityId, super.entryRequest, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (0 != jsonObject.getInt("errorno")) {
                        return;
                    }
                    MallMonthCardBean bean = JsonParser.fromJson(jsonObject.toString(), MallMonthCardBean.class);
                    if (null == bean) {
                        return;
                    }
                    if (null == bean.activityDetail) {
                        return;
                    }
                    // Stored before the UI post, so click handlers and payment use the new data
                    // from here on.
                    monthCardBean = bean;
                    // Target positions are computed before the posted block hands the stage list
                    // to the adapter, so getInitialPosition already has them when the adapter
                    // callback restores scrolling.
                    scrollToFirstReceivable(monthCardBean.activityDetail.stageList);
                    AppContextHolder.runOnUiThread(() -> {
                        titleTv.setText(monthCardBean.activityDetail.activityName);
                        supremeWarPriceTv.setText(String.format("¥  %s", monthCardBean.activityDetail.price));
                        activitiesExplainTv.setText(monthCardBean.activityDetail.activityIntroduce);
                        // The format string receives the start time and then the end time, in that
                        // order.
                        activitiesTimeTv.setText(String.format(AppContextHolder.getContext().getString(R.string.x7_mall_custom_gift_time), monthCardBean.activityDetail.startTime, monthCardBean.activityDetail.endTime));
                        chapterTv.setText(getTypeLabel(monthCardBean.activityDetail.requireType));

                        // 更新购买基金入口
                        updateBuyLuxuryFund(monthCardBean.activityDetail.activityExtendsInfo);

                        // 更新阶段数据
                        updateStageList(monthCardBean);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log(LogUtils.buildReport(e));
                }
            }
        });
    }

    /**
     * A buyActivityStatus of 1 hides the buy row and shows the purchased text; any other value,
     * null included, does the reverse. Null extend info leaves both views as they are.
     */
    private void updateBuyLuxuryFund(MallMonthCardBean.ActivityDeal.ExtendBean extendBean) {
        if (null == extendBean) {
            return;
        }
        buyLuxuryFundLl.setVisibility(STATE_ONE.equals(extendBean.buyActivityStatus) ? View.GONE : View.VISIBLE);
        buyLuxuryFundTv.setVisibility(STATE_ONE.equals(extendBean.buyActivityStatus) ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty list leaves the previous stages in place; otherwise the shared list is
     * refilled and passed to whichever adapter this layout created.
     */
    private void updateStageList(MallMonthCardBean monthCardBean) {
        List<StageBean> stageList = monthCardBean.activityDetail.stageList;
        if (null == stageList || 0 >= stageList.size()) {
            return;
        }
        this.stageList.clear();
        this.stageList.addAll(monthCardBean.activityDetail.stageList);
        if (isSupremeLayout()) {
            verticalAdapter.setItems(this.stageList);
        } else {
            horizontalAdapter.setItems(this.stageList);
        }
    }

    /**
     * Vertical layout: only when the list can scroll further down, adds a listener that toggles
     * the shadow and saves the first fully visible position when scrolling stops, then binds the
     * last stage to the bottom bar. The horizontal layout does the same through
     * setupHorizontalScroll. Requires monthCardBean with activityDetail.
     */
    private void setupBottomList(MallMonthCardBean monthCardBean) {
        List<StageBean> stageList = monthCardBean.activityDetail.stageList;
        if (null == stageList || 0 >= stageList.size()) {
            return;
        }
        if (isSupremeLayout()) {
            if (warMakesRewardRc.canScrollVertically(1)) {
                warMakesRewardRc.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // 检查是否可以继续向下滚动
                        endLineShadowLl.setVisibility(warMakesRewardRc.canScrollVertically(1) ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // 当滚动停止时保存位置
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            // findFirstCompletelyVisibleItemPosition returns -1 when no item is
                            // fully visible; that -1 is stored as well, and the readers treat it
                            // as nothing saved.
                            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                            AppUtils2.getSharedPreferences().edit()
                                    .putInt(lastStayPositionKey, position)
                                    .apply();
                        }
                    }
                });
                List<StageBean> beanList = new ArrayList<>();
                beanList.clear();
                beanList.addAll(monthCardBean.activityDetail.stageList);
                // The bottom bar always shows the final stage, at index size minus one; with three
                // stages that is index 2.
                bindStage(beanList.get(monthCardBean.activityDetail.stageList.size() - 1));
            }
        } else {
            // 设置滚动监听
            setupHorizontalScroll(monthCardBean);
        }
    }

    /**
     * 绑定最后一个阶段的底部信息
     */
    private void bindStage(StageBean stageBean) {
        // Stage text first, then the button, then the two prop rows; the order matters because
        // bindRegularProps and bindCustomizedProps read the buttonState that the button binding
        // has just set.
        if (null == stageBean) {
            return;
        }
        try {
            bottomChapterTv.setText(stageBean.requireValue);
            // 绑定领取状态
            bindBottomButtonWithState(stageBean.buttonInfo, stageBean);

            // 绑定普通特权道具
            bindRegularProps(stageBean);

            // 绑定至尊定制道具
            bindCustomizedProps(stageBean);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildReport(e));
        }
    }

    /**
     * Decides the single bottom button. A buttonState of continue_receive, received or sending,
     * left by an earlier click, outranks the server state and returns at once; onPaySuccess clears
     * it so server data applies again. Otherwise the regular state decides, and the customized
     * state decides through bindBottomButton when regular props or their state are absent.
     */
    private void bindBottomButtonWithState(StageBean.ButtonInfoBean buttonInfoBean, StageBean stageBean) {
        if (ArrayUtils.isNotEmpty(new String[]{buttonState})) {
            if ("continue_receive".equals(buttonState)) {
                bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_continue_receive));
                bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                bottomReceiveTv.setBackgroundResource(R.drawable.received_port);
                return;
            }
            if ("received".equals(buttonState)) {
                bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_received));
                bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                bottomReceiveTv.setBackgroundResource(R.drawable.received_port);
                return;
            }
            if ("sending".equals(buttonState)) {
                bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                bottomReceiveTv.setBackgroundResource(R.drawable.received_port);
                return;
            }
        }
        // No regular props, or no regular state: the button follows the customized state alone.
        if (null == stageBean.propList || null == stageBean.propList.regularPropsList || 0 >= stageBean.propList.regularPropsList.size() || ArrayUtils.isEmpty(new String[]{buttonInfoBean.regularPropsState})) {
            bindBottomButton(buttonInfoBean);
            return;
        }
        // Regular 2 is claimable. Example: regular 2 with customized 2 gives
        // can_receive_with_supreme, so one click claims both; regular 2 with customized 1 gives
        // can_receive_only_normal.
        if (STATE_TWO_ALT.equals(buttonInfoBean.regularPropsState)) {
            bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
            bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_white));
            bottomReceiveTv.setBackgroundResource(R.drawable.receive_port);
            buttonState = STATE_TWO_ALT.equals(buttonInfoBean.customizedPropsState) ? "can_receive_with_supreme" : "can_receive_only_normal";
        } else if (STATE_FOUR_ALT.equals(buttonInfoBean.regularPropsState)) {
            bindBottomButton(buttonInfoBean);
        } else if (STATE_THREE_ALT.equals(buttonInfoBean.regularPropsState)) {
            bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
            bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            bottomReceiveTv.setBackgroundResource(R.drawable.received_port);
            buttonState = (STATE_TWO_ALT.equals(buttonInfoBean.customizedPropsState) || STATE_FOUR_ALT.equals(buttonInfoBean.customizedPropsState) || STATE_THREE_ALT.equals(buttonInfoBean.customizedPropsState)) ? "sendingForNormal" : "sendingForSupreme";
        } else {
            bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
            bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            bottomReceiveTv.setBackgroundResource(R.drawable.received_port);
            buttonState = "not_receive";
        }
    }

    /**
     * Maps the customized state alone: 2 becomes can_receive_only_supreme, 4 received, 3
     * sendingForNormal, 1 continue_receive, anything else not_receive. Only state 2 gets the white
     * text and the receive background.
     */
    private void bindBottomButton(StageBean.ButtonInfoBean buttonInfoBean) {
        if (STATE_TWO_ALT.equals(buttonInfoBean.customizedPropsState)) {
            bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
            bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_white));
            bottomReceiveTv.setBackgroundResource(R.drawable.receive_port);
            buttonState = "can_receive_only_supreme";
        } else if (STATE_FOUR_ALT.equals(buttonInfoBean.customizedPropsState)) {
            bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_received));
            bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            bottomReceiveTv.setBackgroundResource(R.drawable.received_port);
            buttonState = "received";
        } else if (STATE_THREE_ALT.equals(buttonInfoBean.customizedPropsState)) {
            bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
            bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            bottomReceiveTv.setBackgroundResource(R.drawable.received_port);
            buttonState = "sendingForNormal";
        } else if (STATE_ONE_ALT.equals(buttonInfoBean.customizedPropsState)) {
            bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_continue_receive));
            bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            bottomReceiveTv.setBackgroundResource(R.drawable.received_port);
            buttonState = "continue_receive";
        } else {
            bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
            bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
            bottomReceiveTv.setBackgroundResource(R.drawable.received_port);
            buttonState = "not_receive";
        }
    }

    /**
     * Acts on buttonState, with targetId being the last stage's id from onClick. A null
     * buttonState makes the string switch throw NullPointerException, which is caught and logged,
     * so a click before binding does nothing; unlisted states also do nothing.
     */
    private void onReceiveClicked(String targetId) {
        try {
            switch (buttonState) {
                case "not_receive":
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_no_meet_receive_conditions));
                    break;
                case "can_receive_only_normal":
                    // Claims normal props only, sending STATE_ONE as the request type. Success
                    // turns the button to continue_receive, timeout to sending so repeat clicks
                    // only show a hint, and failure leaves button and state unchanged.
                    startPropsRequest(STATE_ONE, targetId, new GiftCodeCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_receive_normal_reward));
                            bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_continue_receive));
                            bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                            bottomReceiveTv.setBackgroundResource(R.drawable.received_port);
                            buttonState = "continue_receive";
                        }

                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onTimeout() {
                            bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                            bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                            bottomReceiveTv.setBackgroundResource(R.drawable.received_port);
                            buttonState = "sending";
                        }
                    });
                    break;
                // Both tiers are claimed with request type STATE_THREE; the supreme-only case
                // below uses STATE_TWO.
                case "can_receive_with_supreme":
                    receiveSupremeAndNormal(STATE_THREE, targetId);
                    break;
                case "received":
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_received_reward_tip));
                    break;
                case "can_receive_only_supreme":
                    receiveSupremeAndNormal(STATE_TWO, targetId);
                    break;
                // The normal reward is already taken and the supreme tier is not, so the tip
                // points the user to buying.
                case "continue_receive":
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_buy_war_makes_tip));
                    break;
                // All three sending states show the same waiting hint and start no new request.
                case "sending":
                case sendingForNormalState:
                case sendingForSupremeState:
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_mall_props_receive_hint));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildReport(e));
        }
    }

    /**
     * Shared claim path for the two supreme cases, with state passed through as the request type.
     * Success sets received, which bindBottomButtonWithState then keeps over server data; timeout
     * sets sending; failure changes nothing.
     */
    private void receiveSupremeAndNormal(String state, String targetId) {
        startPropsRequest(state, targetId, new GiftCodeCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_receive_normal_and_supreme_reward));
                bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_received));
                bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                bottomReceiveTv.setBackgroundResource(R.drawable.received_port);
                buttonState = "received";
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onTimeout() {
                bottomReceiveTv.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                bottomReceiveTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                bottomReceiveTv.setBackgroundResource(R.drawable.received_port);
                buttonState = "sending";
            }
        });
    }

    /**
     * Installs an empty adapter first, so a stage without regular props clears items left from an
     * earlier bind. More than one prop gives 52dp; exactly one gives 40dp if its propType is 2,
     * else 38dp. The first item flag is whether buttonState is not_receive.
     */
    private void bindRegularProps(StageBean stageBean) {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppContextHolder.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomNormalWarMakesRc.setLayoutManager(linearLayoutManager);
            List propsList = new ArrayList<>();
            propsList.clear();
            MallPassDealAdapter adapter = new MallPassDealAdapter(propsList, getActivity());
            bottomNormalWarMakesRc.setAdapter(adapter);

            if (null == stageBean.propList) {
                return;
            }
            if (null == stageBean.propList.regularPropsList) {
                return;
            }
            if (0 >= stageBean.propList.regularPropsList.size()) {
                return;
            }
            propsList.addAll(stageBean.propList.regularPropsList);
            // 判断是普通id还是至尊
            boolean isSuprime = (1 == stageBean.propList.regularPropsList.size()) && (null != stageBean.propList.regularPropsList.get(0) && STATE_TWO.equals(stageBean.propList.regularPropsList.get(0).propType));
            setRecyclerWidth(propsList.size() > 1, bottomNormalWarMakesRc, AppContextHolder.dpToPx(isSuprime ? 40 : 38), AppContextHolder.dpToPx(52));
            adapter.updateItems(propsList, "not_receive".equals(buttonState), false);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildReport(e));
        }

    }

    /**
     * Same reset-then-fill approach for supreme props. One prop gives 40 or 38dp, two give 82 or
     * 80dp, and more than two switch to the 94dp maximum. Example: with three props width stays 80
     * but isOverTwo is true, so the row is 94dp.
     */
    private void bindCustomizedProps(StageBean stageBean) {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppContextHolder.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomSupremeWarMakesRc.setLayoutManager(linearLayoutManager);
            List productList = new ArrayList<>();
            productList.clear();
            MallPassDealAdapter adapter = new MallPassDealAdapter(productList, getActivity());
            bottomSupremeWarMakesRc.setAdapter(adapter);
            if (null == stageBean.propList) {
                return;
            }
            if (null == stageBean.propList.customizedPropsList) {
                return;
            }
            if (0 >= stageBean.propList.customizedPropsList.size()) {
                return;
            }
            productList.addAll(stageBean.propList.customizedPropsList);
            // 判断是普通id还是至尊
            boolean isSuprime = (null != stageBean.propList.customizedPropsList.get(0) && STATE_TWO.equals(stageBean.propList.customizedPropsList.get(0).propType));
            int width = 80;
            if (1 == stageBean.propList.customizedPropsList.size()) {
                width = isSuprime ? 40 : 38;
            }
            if (2 == stageBean.propList.customizedPropsList.size()) {
                width = isSuprime ? 82 : 80;
            }
            setRecyclerWidth(productList.size() > 2, bottomSupremeWarMakesRc, AppContextHolder.dpToPx(width), AppContextHolder.dpToPx(94));
            // Both adapter flags are set together when buttonState is not_receive,
            // can_receive_only_normal, continue_receive or sendingForSupreme; states such as
            // can_receive_with_supreme or received leave both false.
            boolean result = ("not_receive".equals(buttonState) || "can_receive_only_normal".equals(buttonState) || "continue_receive".equals(buttonState) || sendingForSupremeState.equals(buttonState));
            adapter.updateItems(productList, result, result);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildReport(e));
        }
    }


    /**
     * 设置宽度
     *
     * @param recyclerView RecyclerView
     * @param fitWidth     道具未超出时的宽度
     * @param maxWidth     道具超出时的宽度
     */
    private void setRecyclerWidth(boolean isOverTwo, RecyclerView recyclerView, int fitWidth, int maxWidth) {
        // Casts to LinearLayout.LayoutParams, so the recycler must sit inside a LinearLayout; any
        // other parent type throws ClassCastException, which every caller here catches and logs.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.width = isOverTwo ? maxWidth : fitWidth;
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Horizontal counterpart of the vertical branch in setupBottomList: when the list can scroll
     * right, adds the shadow and position-saving listener and binds the last stage with
     * bindStageRows. If the list fits, nothing is bound here.
     */
    private void setupHorizontalScroll(MallMonthCardBean monthCardBean) {
        if (warMakesRewardRc.canScrollHorizontally(1)) {
            warMakesRewardRc.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The shadow hides once the list reaches its right end.
                    endLineShadowLl.setVisibility(warMakesRewardRc.canScrollHorizontally(1) ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // 当滚动停止时保存位置
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                        AppUtils2.getSharedPreferences().edit()
                                .putInt(lastStayPositionKey, position)
                                .apply();
                    }
                }
            });
            List<StageBean> beanList = new ArrayList<>();
            beanList.clear();
            beanList.addAll(monthCardBean.activityDetail.stageList);
            // As in the vertical layout, the bottom rows show the final stage.
            bindStageRows(beanList.get(monthCardBean.activityDetail.stageList.size() - 1));
        }
    }

    /**
     * Binds the final stage into two separate rows. Buttons are bound before the rows, and a row
     * binder hides its button again when its prop list is missing or empty, so a button with a
     * state but no props ends up hidden.
     */
    private void bindStageRows(StageBean stageBean) {
        if (null == stageBean) {
            return;
        }
        try {
            bottomChapterTv.setText(stageBean.requireValue);
            // 设置图标容器宽度
            setIconWidth(stageBean);

            // 绑定普通领取按钮
            bindRegularButton(stageBean.buttonInfo, stageBean.stageId);

            // 绑定至尊领取按钮
            bindCustomizedButton(stageBean.buttonInfo, stageBean.stageId);

            // 绑定道具列表
            bindRegularRow(stageBean);
            bindCustomizedRow(stageBean);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildReport(e));
        }
    }

    /**
     * Width follows the longer of the two prop lists: 72dp when no list has more than one prop,
     * including a missing propList, and 115dp otherwise. Example: 1 regular and 3 customized props
     * give a maximum of 3, so 115dp.
     */
    private void setIconWidth(StageBean StageBeans) {
        try {
            if (null == StageBeans.propList) {
                setIconContainerWidth(AppContextHolder.dpToPx(72));
                return;
            }
            if (null == StageBeans.propList.regularPropsList && null == StageBeans.propList.customizedPropsList) {
                setIconContainerWidth(AppContextHolder.dpToPx(72));
                return;
            }
            // 根据道具数量调整容器宽度
            int regularCount = null == StageBeans.propList.regularPropsList ? 0 : StageBeans.propList.regularPropsList.size();
            int customizedCount = null == StageBeans.propList.customizedPropsList ? 0 : StageBeans.propList.customizedPropsList.size();
            int maxCount = Math.max(regularCount, customizedCount);

            // 根据道具数量返回对应宽度（单位：dp）
            int width = maxCount > 1 ? 115 : 72; // 多个道具115dp，1个道具72dp
            setIconContainerWidth(AppContextHolder.dpToPx(width));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildReport(e));
        }
    }

    /**
     * 设置图标容器的宽度
     * @param widthPx 宽度（单位：px）
     */
    private void setIconContainerWidth(int widthPx) {
        // 获取LinearLayout的布局参数
        ViewGroup.LayoutParams params = endLineReward.getLayoutParams();

        // 设置宽度
        params.width = widthPx;

        // 应用新的布局参数
        endLineReward.setLayoutParams(params);
    }

    /**
     * A bind with a non-empty regular state makes bottomNormalWarMakesTv visible again after it
     * was hidden.
     */
    private void bindRegularButton(StageBean.ButtonInfoBean buttonInfoBean, String targetId) {
        // Without button info the regular button is hidden.
        if (null == buttonInfoBean) {
            bottomNormalWarMakesTv.setVisibility(View.GONE);
            return;
        }
        // Each branch replaces the click listener, so only the latest bind's state acts on clicks:
        // 2 claims normal props, 4 shows received, 3 shows sending, and any other value is
        // unclaimable.
        if (!ArrayUtils.isEmpty(new String[]{buttonInfoBean.regularPropsState})) {
            bottomNormalWarMakesTv.setVisibility(View.VISIBLE);
            if (STATE_TWO_ALT.equals(buttonInfoBean.regularPropsState)) {
                bottomNormalWarMakesTv.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
                bottomNormalWarMakesTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_white));
                bottomNormalWarMakesTv.setBackgroundResource(R.drawable.receive_port);
                bottomNormalWarMakesTv.setOnClickListener(v -> {
                    handleButtonAction("can_receive_only_normal", targetId);
                });
            } else if (STATE_FOUR_ALT.equals(buttonInfoBean.regularPropsState)) {
                bottomNormalWarMakesTv.setText(AppContextHolder.getContext().getString(R.string.x7_received));
                bottomNormalWarMakesTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                bottomNormalWarMakesTv.setBackgroundResource(R.drawable.received_port);
                bottomNormalWarMakesTv.setOnClickListener(v -> {
                    handleButtonAction("received", targetId);
                });
            } else if (STATE_THREE_ALT.equals(buttonInfoBean.regularPropsState)) {
                bottomNormalWarMakesTv.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                bottomNormalWarMakesTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                bottomNormalWarMakesTv.setBackgroundResource(R.drawable.received_port);
                bottomNormalWarMakesTv.setOnClickListener(v -> {
                    handleButtonAction("sending", targetId);
                });
            } else {
                bottomNormalWarMakesTv.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
                bottomNormalWarMakesTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                bottomNormalWarMakesTv.setBackgroundResource(R.drawable.received_port);
                bottomNormalWarMakesTv.setOnClickListener(v -> {
                    handleButtonAction("not_receive", targetId);
                });
            }
        } else {
            bottomNormalWarMakesTv.setVisibility(View.GONE);
        }
    }

    /**
     * This mirrors bindRegularButton for the supreme row, including making
     * bottomSupremeWarMakesTv visible again.
     */
    private void bindCustomizedButton(StageBean.ButtonInfoBean buttonInfoBean, String targetId) {
        // Without button info the supreme button is hidden.
        if (null == buttonInfoBean) {
            bottomSupremeWarMakesTv.setVisibility(View.GONE);
            return;
        }
        if (!ArrayUtils.isEmpty(new String[]{buttonInfoBean.customizedPropsState})) {
            bottomSupremeWarMakesTv.setVisibility(View.VISIBLE);
            if (STATE_TWO_ALT.equals(buttonInfoBean.customizedPropsState)) {
                bottomSupremeWarMakesTv.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
                bottomSupremeWarMakesTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_white));
                bottomSupremeWarMakesTv.setBackgroundResource(R.drawable.receive_port);
                bottomSupremeWarMakesTv.setOnClickListener(v -> {
                    handleButtonAction("can_receive_with_supreme", targetId);
                });
            } else if (STATE_FOUR_ALT.equals(buttonInfoBean.customizedPropsState)) {
                bottomSupremeWarMakesTv.setText(AppContextHolder.getContext().getString(R.string.x7_received));
                bottomSupremeWarMakesTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                bottomSupremeWarMakesTv.setBackgroundResource(R.drawable.received_port);
                bottomSupremeWarMakesTv.setOnClickListener(v -> {
                    handleButtonAction("received", targetId);
                });
            } else if (STATE_THREE_ALT.equals(buttonInfoBean.customizedPropsState)) {
                bottomSupremeWarMakesTv.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                bottomSupremeWarMakesTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                bottomSupremeWarMakesTv.setBackgroundResource(R.drawable.received_port);
                bottomSupremeWarMakesTv.setOnClickListener(v -> {
                    handleButtonAction("sending", targetId);
                });
            } else if (STATE_ONE_ALT.equals(buttonInfoBean.customizedPropsState)) {
                bottomSupremeWarMakesTv.setText(AppContextHolder.getContext().getString(R.string.x7_quick_unlock));
                bottomSupremeWarMakesTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                bottomSupremeWarMakesTv.setBackgroundResource(R.drawable.received_port);
                bottomSupremeWarMakesTv.setOnClickListener(v -> {
                    buyLuxuryFund();
                });
            } else {
                bottomSupremeWarMakesTv.setText(AppContextHolder.getContext().getString(R.string.x7_receive));
                bottomSupremeWarMakesTv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                bottomSupremeWarMakesTv.setBackgroundResource(R.drawable.received_port);
                bottomSupremeWarMakesTv.setOnClickListener(v -> {
                    handleButtonAction("not_receive", targetId);
                });
            }
        } else {
            bottomSupremeWarMakesTv.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal-layout counterpart of onReceiveClicked, driven by the state captured in each
     * button's lambda; the parameter shadows the buttonState field, which is not read here. Normal
     * claims send STATE_ONE and supreme claims STATE_TWO; unlisted states do nothing.
     */
    private void handleButtonAction(String buttonState, String targetId) {
        try {
            switch (buttonState) {
                case "can_receive_only_normal":
                    receiveWithState(bottomNormalWarMakesTv, STATE_ONE, targetId);
                    break;
                case "can_receive_with_supreme":
                    receiveWithState(bottomSupremeWarMakesTv, STATE_TWO, targetId);
                    break;
                case "received":
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_received_reward_tip));
                    break;
                case "not_receive":
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_no_meet_receive_conditions));
                    break;
                case "sending":
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_mall_props_receive_hint));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildReport(e));
        }
    }

    /**
     * Updates only the tapped button: success shows received and rebinds its click to the received
     * tip, timeout shows sending and rebinds to the waiting hint, and failure leaves it clickable
     * for another try.
     */
    private void receiveWithState(TextView button, String state, String targetId) {
        startPropsRequest(state, targetId, new GiftCodeCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_get_gift_code_succeed));
                button.setText(AppContextHolder.getContext().getString(R.string.x7_received));
                button.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                button.setBackgroundResource(R.drawable.received_port);
                button.setOnClickListener(v -> {
                    handleButtonAction("received", targetId);
                });
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onTimeout() {
                button.setText(AppContextHolder.getContext().getString(R.string.x7_sending_fund_gift));
                button.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7_black_644f31));
                button.setBackgroundResource(R.drawable.received_port);
                button.setOnClickListener(v -> {
                    handleButtonAction("sending", targetId);
                });
            }
        });
    }

    /**
     * Like bindRegularProps but with the horizontal layout's sizes, and it hides the regular
     * button when there are no props. One prop gives 40 or 36dp, two give 85 or 81dp, three or
     * more 100dp. Example: two props whose first has propType 2 give 85dp.
     */
    private void bindRegularRow(StageBean stageBean) {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppContextHolder.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomNormalWarMakesRc.setLayoutManager(linearLayoutManager);
            List propsList = new ArrayList<>();
            propsList.clear();
            MallPassDealAdapter adapter = new MallPassDealAdapter(propsList, getActivity());
            bottomNormalWarMakesRc.setAdapter(adapter);

            if (null == stageBean.propList) {
                bottomNormalWarMakesTv.setVisibility(View.GONE);
                return;
            }
            if (null == stageBean.propList.regularPropsList) {
                bottomNormalWarMakesTv.setVisibility(View.GONE);
                return;
            }
            if (0 >= stageBean.propList.regularPropsList.size()) {
                bottomNormalWarMakesTv.setVisibility(View.GONE);
                return;
            }
            propsList.addAll(stageBean.propList.regularPropsList);
            // 判断是普通id还是至尊
            boolean isSuprime = (null != stageBean.propList.regularPropsList.get(0) && STATE_TWO.equals(stageBean.propList.regularPropsList.get(0).propType));
            int width = 81;
            if (1 == stageBean.propList.regularPropsList.size()) {
                width = isSuprime ? 40 : 36;
            }
            if (2 == stageBean.propList.regularPropsList.size()) {
                width = isSuprime ? 85 : 81;
            }
            setRecyclerWidth(propsList.size() > 2, bottomNormalWarMakesRc, AppContextHolder.dpToPx(width), AppContextHolder.dpToPx(100));
            // The first item flag is isButtonDisabled on the regular state; the second flag is
            // always false for this row.
            adapter.updateItems(propsList, isButtonDisabled(stageBean.buttonInfo, false), false);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildReport(e));
        }

    }

    /**
     * Supreme-row twin of bindRegularRow with the same widths, hiding the supreme button when
     * there are no customized props.
     */
    private void bindCustomizedRow(StageBean stageBean) {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppContextHolder.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomSupremeWarMakesRc.setLayoutManager(linearLayoutManager);
            List productList = new ArrayList<>();
            productList.clear();
            MallPassDealAdapter adapter = new MallPassDealAdapter(productList, getActivity());
            bottomSupremeWarMakesRc.setAdapter(adapter);
            if (null == stageBean.propList) {
                bottomSupremeWarMakesTv.setVisibility(View.GONE);
                return;
            }
            if (null == stageBean.propList.customizedPropsList) {
                bottomSupremeWarMakesTv.setVisibility(View.GONE);
                return;
            }
            if (0 >= stageBean.propList.customizedPropsList.size()) {
                bottomSupremeWarMakesTv.setVisibility(View.GONE);
                return;
            }
            productList.addAll(stageBean.propList.customizedPropsList);
            // 判断是普通id还是至尊
            boolean isSuprime = (null != stageBean.propList.customizedPropsList.get(0) && STATE_TWO.equals(stageBean.propList.customizedPropsList.get(0).propType));
            int width = 81;
            if (1 == stageBean.propList.customizedPropsList.size()) {
                width = isSuprime ? 40 : 36;
            }
            if (2 == stageBean.propList.customizedPropsList.size()) {
                width = isSuprime ? 85 : 81;
            }
            setRecyclerWidth(productList.size() > 2, bottomSupremeWarMakesRc, AppContextHolder.dpToPx(width), AppContextHolder.dpToPx(100));
            // Both adapter flags come from the same customized-state check.
            adapter.updateItems(productList, isButtonDisabled(stageBean.buttonInfo, true), isButtonDisabled(stageBean.buttonInfo, true));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildReport(e));
        }
    }

    /**
     * Returns false only for states 2, 3 and 4; null button info, a state ArrayUtils reports as
     * empty, 1 or any other value counts as disabled. Example: customized 3 gives false,
     * customized 1 gives true.
     */
    private boolean isButtonDisabled(StageBean.ButtonInfoBean buttonInfo, boolean isCustomized) {
        if (null == buttonInfo) {
            return true;
        }
        String state = isCustomized ? buttonInfo.customizedPropsState : buttonInfo.regularPropsState;
        if (ArrayUtils.isEmpty(new String[]{state})) {
            return true;
        }
        return !STATE_TWO_ALT.equals(state) && !STATE_THREE_ALT.equals(state) && !STATE_FOUR_ALT.equals(state);
    }

    /**
     * Computes target positions only when nothing is saved, meaning the stored value is missing or
     * -1. Walks stages in order, skipping null stages and null button info, and stops at the first
     * stage for which the layout's finder returns true, which happens only on a state 2.
     */
    private void scrollToFirstReceivable(List<StageBean> stageList) {
        try {
            int position = AppUtils2.getSharedPreferences().getInt(lastStayPositionKey, -1);
            if (-1 != position) {
                return;
            }
            if (null == stageList) {
                return;
            }
            if (0 >= stageList.size()) {
                return;
            }

            for (int i = 0; i < stageList.size(); i++) {
                if (null == stageList.get(i) || null == stageList.get(i).buttonInfo) {
                    continue;
                }

                StageBean.ButtonInfoBean buttonInfo = stageList.get(i).buttonInfo;
                boolean isFind;
                if (isSupremeLayout()) {
                    isFind = findRegularTarget(buttonInfo, i);
                } else {
                    isFind = findTarget(buttonInfo, i);
                }
                if (isFind) break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildReport(e));
        }
    }

    /**
     * Vertical-layout finder. Regular 2 marks a supreme target and stops the search; regular
     * empty, 3 or 4 defers to the customized state; any other regular value records a normal
     * target and continues without checking the customized state. Example: stage 0 regular 1,
     * stage 1 regular 2 gives normal 0 and supreme 1, and getInitialPosition returns 1.
     */
    private boolean findRegularTarget(StageBean.ButtonInfoBean buttonInfo, int i) {
        if (null == buttonInfo) {
            return false;
        }
        if (ArrayUtils.isEmpty(new String[]{buttonInfo.regularPropsState})) {
            return findCustomizedTarget(buttonInfo, i);
        }
        if (STATE_TWO.equals(buttonInfo.regularPropsState)) {
            supremeTargetPosition = -1 == supremeTargetPosition ? i : supremeTargetPosition;
            return true;
        }
        if (STATE_THREE.equals(buttonInfo.regularPropsState) || STATE_FOUR.equals(buttonInfo.regularPropsState)) {
            return findCustomizedTarget(buttonInfo, i);
        }
        normalTargetPosition = -1 == normalTargetPosition ? i : normalTargetPosition;
        return false;
    }

    /**
     * Customized 2 marks a supreme target and stops; 3 or 4 records a customized target; anything
     * else, null included, records a normal target. Each position keeps its first value.
     */
    private boolean findCustomizedTarget(StageBean.ButtonInfoBean buttonInfo, int i) {
        if (STATE_TWO.equals(buttonInfo.customizedPropsState)) {
            supremeTargetPosition = -1 == supremeTargetPosition ? i : supremeTargetPosition;
            return true;
        }
        if (STATE_THREE.equals(buttonInfo.customizedPropsState) || STATE_FOUR.equals(buttonInfo.customizedPropsState)) {
            customizedTargetPosition = -1 == customizedTargetPosition ? i : customizedTargetPosition;
            return false;
        }
        normalTargetPosition = -1 == normalTargetPosition ? i : normalTargetPosition;
        return false;
    }


    /**
     * Horizontal-layout finder. Unlike the vertical one it always goes on to the customized state
     * after recording the regular one, so a stage with regular 4 and customized 2 still stops the
     * search. Regular 3 or 4 records a customized target; other non-empty values except 2 record a
     * normal target.
     */
    private boolean findTarget(StageBean.ButtonInfoBean buttonInfo, int i) {
        if (null == buttonInfo) {
            return false;
        }
        if (ArrayUtils.isEmpty(new String[]{buttonInfo.regularPropsState})) {
            return findCustomizedOnlyTarget(buttonInfo, i);
        }
        if (STATE_TWO.equals(buttonInfo.regularPropsState)) {
            supremeTargetPosition = -1 == supremeTargetPosition ? i : supremeTargetPosition;
            return true;
        }
        if (STATE_THREE.equals(buttonInfo.regularPropsState) || STATE_FOUR.equals(buttonInfo.regularPropsState)) {
            customizedTargetPosition = -1 == customizedTargetPosition ? i : customizedTargetPosition;
        } else {
            normalTargetPosition = -1 == normalTargetPosition ? i : normalTargetPosition;
        }
        return findCustomizedOnlyTarget(buttonInfo, i);
    }

    /**
     * An empty customized state records nothing. Otherwise 2 marks a supreme target and stops, 3
     * or 4 records a customized target, and other values a normal target.
     */
    private boolean findCustomizedOnlyTarget(StageBean.ButtonInfoBean buttonInfo, int i) {
        if (ArrayUtils.isEmpty(new String[]{buttonInfo.customizedPropsState})) {
            return false;
        }
        if (STATE_TWO.equals(buttonInfo.customizedPropsState)) {
            supremeTargetPosition = -1 == supremeTargetPosition ? i : supremeTargetPosition;
            return true;
        }
        if (STATE_THREE.equals(buttonInfo.customizedPropsState) || STATE_FOUR.equals(buttonInfo.customizedPropsState)) {
            customizedTargetPosition = -1 == customizedTargetPosition ? i : customizedTargetPosition;
        } else {
            normalTargetPosition = -1 == normalTargetPosition ? i : normalTargetPosition;
        }
        return false;
    }

    /**
     * Example: supreme -1, normal 4, customized 1 returns 4; when all three are -1 it returns 0,
     * the first stage.
     */
    private int getInitialPosition() {
        // 优先级：至尊状态 > 普通状态 > 道具状态 > 0
        if (-1 != supremeTargetPosition) {
            return supremeTargetPosition;
        }
        if (-1 != normalTargetPosition) {
            return normalTargetPosition;
        }
        if (-1 != customizedTargetPosition) {
            return customizedTargetPosition;
        }
        return 0;
    }

    /**
     * The layout variant is inferred from whether receiveStateTv was found, so the answer is only
     * meaningful after initView.
     */
    private boolean isSupremeLayout() {
        return null != receiveStateTv;
    }

    /**
     * Created on the first claim request and stopped in onDestroy.
     */
    private MallPropsStatusTracker statusManager;

    /**
     * Starts a claim and forwards the tracker's timeout, success and failure to callback, which
     * may be null. Needs monthCardBean for its mallId; an exception thrown here is logged and not
     * passed to callback.
     */
    private void startPropsRequest(String propType, String targetId, GiftCodeCallback callback) {
        try {
            if (null == statusManager) {
                statusManager = new MallPropsStatusTracker();
            }
            statusManager.requestAndTrack(getActivity(), super.activityId, propType, targetId, monthCardBean.mallId, super.entryRequest, new MallPropsStatusObserver() {
                @Override
                public void statusOutTime() {
                    if (null != callback) {
                        callback.onTimeout();
                    }
                }

                @Override
                public void statusSuccess() {
                    if (null != callback) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void statusFail() {
                    if (null != callback) {
                        callback.onFail();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildReport(e));
        }
    }

    /**
     * Maps requireType 0 to 5 to its label resource; null or any other value gives an empty label.
     */
    private String getTypeLabel(String type) {
        if (null == type) {
            return "";
        }
        switch (type) {
            case STATE_ZERO:
                return AppContextHolder.getContext().getString(R.string.x7_mall_buy);
            case STATE_ONE:
                return AppContextHolder.getContext().getString(R.string.x7_mall_ce);
            case STATE_TWO:
                return AppContextHolder.getContext().getString(R.string.x7_mall_level);
            case STATE_THREE:
                return AppContextHolder.getContext().getString(R.string.x7_mall_stage);
            case STATE_FOUR:
                return AppContextHolder.getContext().getString(R.string.x7_mall_day_num);
            case STATE_FIVE:
                return AppContextHolder.getContext().getString(R.string.x7_mall_rechargeAmount);
            default:
                return "";
        }
    }

    @Override
    public View createContentView() {
        // Inflated without a parent view.
        return View.inflate(getContext(), R.layout.layout_mall_pass, null);
    }

    /**
     * May return null; the adapters and claim requests receive whatever this returns.
     */
    @Nullable
    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

    @Override
    public void bindViews() {
        // Order matters: views first, then listeners and the reward list, which both branch on
        // isSupremeLayout, then fonts. An exception skips the remaining steps and is logged.
        try {
            initView();
            initListener();
            initRewardList();
            initTypeface();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildReport(e));
        }
    }

    @Override
    public void loadData() {
        loadMallData();
    }

    @Override
    public void onClick(View view) {
        // Handles the buy row and the vertical layout's receive button. The receive path needs
        // loaded data and a non-null last stage, whose stageId becomes the claim target; any gap
        // returns silently.
        try {
            int id = view.getId();
            if (id == R.id.mall_pass_buy_luxury_fund_ll) {
                buyLuxuryFund();
            } else if (id == R.id.mall_pass_bottom_receive_tv) {
                if (null == monthCardBean) {
                    return;
                }
                if (null == monthCardBean.activityDetail) {
                    return;
                }
                if (null == monthCardBean.activityDetail.stageList) {
                    return;
                }
                if (0 >= monthCardBean.activityDetail.stageList.size()) {
                    return;
                }
                StageBean stageBean = monthCardBean.activityDetail.stageList.get(monthCardBean.activityDetail.stageList.size() - 1);
                if (null == stageBean) {
                    return;
                }
                onReceiveClicked(stageBean.stageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.buildReport(e));
        }
    }

    /**
     * Switches the buy entry to purchased at once, then clears scrolled and buttonState so the
     * reload restores scrolling and rebinds the button from server state instead of the state left
     * by earlier clicks.
     */
    @Override
    protected void onPaySuccess() {
        buyLuxuryFundLl.setVisibility(View.GONE);
        buyLuxuryFundTv.setVisibility(View.VISIBLE);
        scrolled = false;
        buttonState = "";
        loadMallData();
    }

    @Override
    protected void onDestroy() {
        // Stops any claim status tracking still running for this panel.
        super.onDestroy();
        if (null != statusManager) {
            statusManager.stopTracking();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Removing first and re-adding only when shown keeps a single registration of the same
        // listener; while hidden it stays removed.
        super.onHiddenChanged(hidden);
        // 移除OnGlobalLayoutListener
        warMakesRewardRc.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        if (!hidden) {
            // 重新显示时恢复监听
            warMakesRewardRc.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

}
