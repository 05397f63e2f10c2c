/*
 * Runs a lottery turntable panel for one mall activity. It loads the activity detail and the draw
 * history from the SDK API, then binds the fourteen prize cells, the draw counters and up to five
 * guaranteed rewards, and lets the user draw once or ten times. A draw disables both buttons and
 * posts the request, then hands the server's 1-based position to TurntableController; its
 * SpinListener callbacks move the highlight and, on finish, open a result dialog and call loadData
 * again. bindViews must run before data arrives, because bindMallData writes into the view arrays
 * it builds.
 */
package com.weldania.smsdk.frames.mall;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.MallPropsStatusObserver;
import com.weldania.smsdk.adapter.TurntableRecordAdapter;
import com.weldania.smsdk.adapter.RewardItemAdapter;
import com.weldania.smsdk.bean.mall.MallMonthCardBean;
import com.weldania.smsdk.bean.mall.MallTabRewardStatusEvent;
import com.weldania.smsdk.bean.mall.MallTurnTableResultBean;
import com.weldania.smsdk.bean.mall.MallTurntableRecordListBean;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.smsdk.manager.mall.MallPropsStatusTracker;
import com.weldania.smsdk.myview.MallTurntableLotteryRecordDialog;
import com.weldania.smsdk.myview.MallTurntableNormalRewardDialog;
import com.weldania.smsdk.myview.MallTurntableRuleDialog;
import com.weldania.smsdk.myview.MallTurntableSingleNormalRewardDialog;
import com.weldania.smsdk.myview.MallTurntableSpecialRewardDialog;
import com.weldania.smsdk.myview.mall.MallTurnTableRewardView;
import com.weldania.smsdk.myview.mall.MallTurntableLevelRewardView;
import com.weldania.smsdk.utils.http.SdkApiClient;
import com.weldania.smsdk.utils.netRequest.SdkApiRequest;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.weldania.x7market.component_base.utils.limitclick.LimitClickListener;
import com.weldania.x7market.component_base.utils.limitclick.OnClickAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 大转盘
 */
public class MallTurntablePanel extends MallBasePanel implements View.OnClickListener {
    private TextView titleText, explainText, timeText;
    private RelativeLayout drawOneLayout, drawTenLayout;
    private TextView holdNumText, canNumText;
    /**
     * Fourteen prize cells; initTurntable copies them into rewardViews in layout order so the spin
     * and the stage list can address them by index.
     */
    private MallTurnTableRewardView rewardViewOne, rewardViewTwo, rewardViewThree, rewardViewFour, rewardViewFive,
            rewardViewSix, rewardViewSeven, rewardViewEight, rewardViewNine, rewardViewTen, rewardViewEleven,
            rewardViewTwelve, rewardViewThirteen, rewardViewFourteen;
    /**
     * Guaranteed-reward items, gathered into levelRewardViews and filled from the subsidiary stage
     * list, hidden or shown per stage.
     */
    private MallTurntableLevelRewardView levelRewardFirst, levelRewardSecond, levelRewardThird,
            levelRewardFourth, levelRewardFifth;
    /**
     * Lines between neighbouring guaranteed items: dividers[k] joins item k and item k+1, so four
     * lines serve five items.
     */
    private View dividerOne, dividerTwo, dividerThree, dividerFour;
    private ImageView ruleIcon, recordIcon;

    private MallTurnTableRewardView[] rewardViews;
    private MallTurntableLevelRewardView[] levelRewardViews;
    private View[] dividers;

    /**
     * Must equal the number of prize cells wired in initTurntable, since it sizes rewardViews and
     * is also passed to the controller.
     */
    private static final int REWARD_COUNT = 14; // 奖品数量
    private static final int GRID_ROWS = 2;
    private static final int SPIN_DURATION = 3500;
    /**
     * Quantities sent to drawTurntable by the single and ten-draw buttons.
     */
    private static final int ONE_DRAW_COUNT = 1; // 单次抽奖
    private static final int TEN_DRAW_COUNT = 10; // 十连抽

    /**
     * Set by checkOrientation during bindViews and used only to pick the landscape or portrait
     * divider drawables.
     */
    private boolean isLandscape;
    /**
     * Built in initTurntable; drawLottery calls rotateTo on it, and its listener drives the
     * highlight, the result dialogs and the refresh.
     */
    private TurntableController turntableController;
    /**
     * Parallel to levelRewardViews: slot i holds the stage id and activity id of guaranteed item
     * i, written by bindSubsidiaryStages; stageIds[i] is what checkPropsStatus sends when item i
     * is clicked, and slots stay null until a bind fills them.
     */
    private String[] stageIds = new String[5], activityIds = new String[5];
    /**
     * Last parsed activity detail, replaced on each successful detail response; dialogs, binds and
     * the guaranteed-item clicks all read it.
     */
    private MallMonthCardBean monthCardData;
    private MallMonthCardBean.ActivityDeal.ExtendBean extendInfo;
    /**
     * Copies of the stage lists from the last bind, cleared and refilled each time the matching
     * list is non-empty.
     */
    private List<StageBean> stageList = new ArrayList<>(), subsidiaryStages = new ArrayList<>();
    /**
     * Latest draw history from loadRecordList, read only when the record dialog opens.
     */
    private MallTurntableRecordListBean recordData;
    private String mallId;
    /**
     * Prizes of the latest draw, written in the draw callback and read by showDrawResult once the
     * spin finishes.
     */
    private List<MallTurnTableResultBean> drawResults = new ArrayList<>();
    // dialog
    private MallTurntableRuleDialog ruleDialog;
    private MallTurntableLotteryRecordDialog lotteryRecordDialog;
    private MallTurntableSingleNormalRewardDialog singleRewardDialog;
    private MallTurntableNormalRewardDialog normalRewardDialog;
    private MallTurntableSpecialRewardDialog specialRewardDialog;
    // adapter
    private TurntableRecordAdapter lotteryRecordAdapter;
    private RewardItemAdapter rewardItemAdapter;
    // LayoutManager
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    // sp存储实例
    private SharedPreferences prefs;
    // 弹窗提示sp
    private static final String RULE_DIALOG_PREFIX = "sp_mall_turntable_rule_dialog";
    /**
     * Created on the first guaranteed-item click and reused for later ones.
     */
    private MallPropsStatusTracker propsManager;

    /**
     * 检查当前屏幕方向，设置横竖屏标志
     */
    private void checkOrientation() {
        // Orientation values other than landscape or portrait leave isLandscape unchanged, which
        // is false if it was never set.
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }
    }

    /**
     * 初始化所有View
     */
    private void initViews() {
        // 标题部分
        titleText = (TextView) findView(R.id.mall_turn_table_title_tv);
        explainText = (TextView) findView(R.id.mall_turn_table_explain_tv);
        timeText = (TextView) findView(R.id.mall_turn_table_time_tv);
        // 抽奖按钮部分
        drawOneLayout = (RelativeLayout) findView(R.id.x7_mall_turn_table_draw_one_rl);
        drawTenLayout = (RelativeLayout) findView(R.id.x7_mall_turn_table_draw_ten_rl);
        holdNumText = (TextView) findView(R.id.mall_turn_table_hold_num_tv);
        canNumText = (TextView) findView(R.id.mall_turn_table_can_num_tv);
        // 转盘奖品部分
        rewardViewOne = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_one_v);
        rewardViewTwo = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_two_v);
        rewardViewThree = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_three_v);
        rewardViewFour = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_four_v);
        rewardViewFive = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_five_v);
        rewardViewSix = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_six_v);
        rewardViewSeven = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_seven_v);
        rewardViewEight = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_eight_v);
        rewardViewNine = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_nine_v);
        rewardViewTen = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_ten_v);
        rewardViewEleven = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_eleven_v);
        rewardViewTwelve = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_twelve_v);
        rewardViewThirteen = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_thirdteen_v);
        rewardViewFourteen = (MallTurnTableRewardView) findView(R.id.x7_mall_turn_table_fourteen_v);
        // 抽奖保底奖励部分
        levelRewardFirst = (MallTurntableLevelRewardView) findView(R.id.first_guaranteed_rewards_item);
        levelRewardSecond = (MallTurntableLevelRewardView) findView(R.id.second_guaranteed_rewards_item);
        levelRewardThird = (MallTurntableLevelRewardView) findView(R.id.third_guaranteed_rewards_item);
        levelRewardFourth = (MallTurntableLevelRewardView) findView(R.id.fourth_guaranteed_rewards_item);
        levelRewardFifth = (MallTurntableLevelRewardView) findView(R.id.fifth_guaranteed_rewards_item);
        // 分隔线
        dividerOne = findView(R.id.first_divide_line);
        dividerTwo = findView(R.id.second_divide_line);
        dividerThree = findView(R.id.third_divide_line);
        dividerFour = findView(R.id.fourth_divide_line);
        // 规则图标和奖励记录按钮
        ruleIcon = (ImageView) findView(R.id.turntable_rule_Iv);
        recordIcon = (ImageView) findView(R.id.turntable_reward_record_Iv);
    }

    /**
     * 初始化转盘控制器
     */
    private void initTurntable() {
        // 初始化转盘
        rewardViews = new MallTurnTableRewardView[REWARD_COUNT];
        // Slot order matters: bindStageRewards puts stage i into slot i, and drawLottery spins to
        // the server position minus one, so both must use this same ordering.
        rewardViews[0] = rewardViewOne;
        rewardViews[1] = rewardViewTwo;
        rewardViews[2] = rewardViewThree;
        rewardViews[3] = rewardViewFour;
        rewardViews[4] = rewardViewFive;
        rewardViews[5] = rewardViewSix;
        rewardViews[6] = rewardViewSeven;
        rewardViews[7] = rewardViewEight;
        rewardViews[8] = rewardViewNine;
        rewardViews[9] = rewardViewTen;
        rewardViews[10] = rewardViewEleven;
        rewardViews[11] = rewardViewTwelve;
        rewardViews[12] = rewardViewThirteen;
        rewardViews[13] = rewardViewFourteen;
        // 初始化转盘控制器
        turntableController = new TurntableController(
                REWARD_COUNT,                    // 奖品数量
                GRID_ROWS,
                SPIN_DURATION,
                new TurntableController.SpinListener() {
                    @Override
                    public void onStart() {
                    }

                    // Moves the highlight by one step: the cell being left is cleared and the new
                    // one selected, and either index outside the fourteen cells is skipped.
                    @Override
                    public void onStep(int previous, int next) {
                        // 取消前一个选中
                        if (previous >= 0 && previous < rewardViews.length) {
                            rewardViews[previous].isSelected(false);
                        }
                        // 设置当前选中
                        if (next >= 0 && next < rewardViews.length) {
                            rewardViews[next].isSelected(true);
                        }
                    }

                    // End of a spin. The buttons are re-enabled first. The result dialog opens
                    // only if drawResults holds something. The landing cell stays lit for 800 ms
                    // on the main handler before being cleared, and loadData then fetches fresh
                    // counters and stage states.
                    @Override
                    public void onFinish(int finalIndex) {
                        // 1. 立即设置按钮可点击
                        setDrawButtonsClickable(true);
                        // 抽完后弹窗显示抽奖结果,在这里可以拿到抽奖结果来进行相应的判断
                        if (drawResults != null && drawResults.size() > 0) {
                            showDrawResult();
                        }
                        // 奖品显示一段时间后取消选中
                        if (finalIndex >= 0 && finalIndex < rewardViews.length) {
                            AppContextHolder.getMainHandler().postDelayed(() -> {
                                rewardViews[finalIndex].isSelected(false);
                            }, 800);
                        }
                        // 转盘停止后刷新活动数据
                        loadData();
                    }

                    // Re-enables the buttons so a failed spin does not leave drawing blocked.
                    @Override
                    public void onFail() {
                        // 转盘失败时也需要恢复按钮可点击
                        setDrawButtonsClickable(true);
                    }
                });
    }

    /**
     * 初始化转盘中的保底奖励数组以及分隔线数组
     */
    private void initRewardViewArrays() {
        // Five slots, matching the length of stageIds and activityIds, which bindSubsidiaryStages
        // indexes the same way.
        levelRewardViews = new MallTurntableLevelRewardView[5];
        levelRewardViews[0] = levelRewardFirst;
        levelRewardViews[1] = levelRewardSecond;
        levelRewardViews[2] = levelRewardThird;
        levelRewardViews[3] = levelRewardFourth;
        levelRewardViews[4] = levelRewardFifth;
        dividers = new View[]{dividerOne, dividerTwo, dividerThree, dividerFour};
    }

    /**
     * 设置所有点击事件监听
     */
    private void bindClickListeners() {
        // 抽奖按钮
        drawOneLayout.setOnClickListener(this);
        drawTenLayout.setOnClickListener(this);
        // 规则图标和奖励记录图标
        ruleIcon.setOnClickListener(new LimitClickListener(v -> showRuleDialog()));
        recordIcon.setOnClickListener(new LimitClickListener(v -> showLotteryRecord()));
        // 奖励道具点击
        for (int i = 0; i < levelRewardViews.length; i++) {
            // The loop index is copied to a final local so each listener keeps its own item
            // position for checkPropsStatus.
            final int currentIndex = i;
            levelRewardViews[i].setOnClickListener(new LimitClickListener(new OnClickAction() {
                @Override
                public void onClick(View v) {
                    checkPropsStatus(currentIndex);
                }
            }));
        }
    }

    /**
     * 展示抽奖规则弹窗
     */
    private void showRuleDialog() {
        // The dialog is built once, from the rule text loaded at that moment; with no data loaded
        // nothing is shown, and later reloads do not change an existing dialog's text.
        if (ruleDialog == null && monthCardData != null && monthCardData.activityDetail != null) {
            ruleDialog = new MallTurntableRuleDialog(getActivity(), R.style.X7MallDialog, monthCardData.activityDetail.activityRule);
        }
        if (ruleDialog != null && !ruleDialog.isShowing()) {
            ruleDialog.show();
        }
    }

    /**
     * 展示抽奖记录弹窗
     */
    private void showLotteryRecord() {
        try {
            // Dialog, adapter and layout manager are created together on first use and kept, so
            // later opens only refresh the records.
            if (lotteryRecordDialog == null) {
                lotteryRecordDialog = new MallTurntableLotteryRecordDialog(getActivity(), R.style.dialog_default_style);
                // 初始化adapter
                lotteryRecordAdapter = new TurntableRecordAdapter();
                // 初始化LayoutManager
                linearLayoutManager = new LinearLayoutManager(getActivity());
                lotteryRecordDialog.getmLotteryRecordContentRv().setAdapter(lotteryRecordAdapter);
                lotteryRecordDialog.getmLotteryRecordContentRv().setLayoutManager(linearLayoutManager);
            }
            if (!lotteryRecordDialog.isShowing()) {
                // Records come from the last loadRecordList response; if none has arrived, the
                // adapter is not given new records before showing.
                if (recordData != null && recordData.recordList != null) {
                    lotteryRecordAdapter.setRecords(recordData.recordList);
                }
                lotteryRecordDialog.show();
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.buildErrorMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * 加载自定义字体
     */
    private void applyTitleTypeface() {
        // Reads the typeface from the app assets on every call; bindViews calls it once per
        // binding.
        Typeface customFont = Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "font/143.TTF");
        this.titleText.setTypeface(customFont);
    }

    /**
     * 绑定活动数据
     */
    private void bindMallData() {
        // Any exception, such as a null field in the detail, is logged and skips the remaining
        // steps, including the guaranteed rewards and the first-visit rule dialog.
        try {
            // 商品id
            this.mallId = monthCardData.mallId;
            // 设置标题和说明
            this.titleText.setText(monthCardData.activityDetail.activityName);
            this.explainText.setText(monthCardData.activityDetail.activityIntroduce);
            // 设置活动时间
            this.timeText.setText(
                    String.format(AppContextHolder.getString(R.string.x7_mall_custom_gift_time),
                            monthCardData.activityDetail.startTime, monthCardData.activityDetail.endTime)
            );
            // 抽奖次数
            if (monthCardData.activityDetail.activityExtendsInfo != null) {
                this.extendInfo = monthCardData.activityDetail.activityExtendsInfo;
                // The held-count text shows remainDrawTimes.
                this.holdNumText.setText(
                        String.format(
                                AppContextHolder.getString(R.string.x7_already_hold_draw_times),
                                extendInfo.remainDrawTimes));
                // The second text takes leftDrawTimes and totalDrawTimes, in that order, as the
                // format arguments.
                this.canNumText.setText(
                        String.format(
                                AppContextHolder.getString(R.string.x7_remain_hold_draw_times),
                                extendInfo.leftDrawTimes, extendInfo.totalDrawTimes
                        )
                );
            }
            // 绑定转盘抽奖道具
            bindStageRewards();
            // 绑定保底奖励
            bindSubsidiaryStages();
            // 首次进入该活动时弹窗提示规则
            showRuleDialogOnFirstVisit();
        } catch (Exception e) {
            LogUtils.logError(LogUtils.buildErrorMessage(e));
        }
    }

    /**
     * 首次进入该活动时提示抽奖规则
     */
    private void showRuleDialogOnFirstVisit() {
        // The preferences are fetched lazily on the first bind and kept.
        if (prefs == null) {
            prefs = AppContextHolder.getPreferences();
        }
        // The role id from entryRequest is passed in as the roleName parameter, so the flag is
        // kept per role and activity.
        String dialogKey = buildRuleDialogKey(entryRequest.roleId, activityId);
        // A missing key reads as true, so the first visit shows the rules. The flag is written as
        // false before the dialog shows, and apply saves it in the background, so later binds for
        // the same role and activity skip the dialog.
        boolean isFirstEnter = prefs.getBoolean(dialogKey, true);
        if (isFirstEnter) {
            prefs.edit().putBoolean(dialogKey, false).apply();
            showRuleDialog();
        }
    }

    /**
     * 构建规则弹窗存储key
     */
    private String buildRuleDialogKey(String roleName, String activityId) {
        // Example: role id r1 and activity 88 give sp_mall_turntable_rule_dialog#r1#88; a null
        // part is joined as the text null.
        return RULE_DIALOG_PREFIX + "#" + roleName + "#" + activityId;
    }


    /**
     * 绑定转盘抽奖道具
     */
    private void bindStageRewards() {
        List<StageBean> stages;
        // An absent or empty stage list leaves the cells with their previous rewards. Stage i is
        // drawn into cell i, so the list order decides the layout, and an index past the last cell
        // throws, which bindMallData logs.
        if ((stages = monthCardData.activityDetail.stageList) != null && stages.size() > 0) {
            this.stageList.clear();
            this.stageList.addAll(monthCardData.activityDetail.stageList);
            for (int i = 0; i < this.stageList.size(); i++) {
                StageBean.PropBean propBean = null;
                if (stageList.get(i).propList != null) {
                    propBean = stageList.get(i).propList;
                }
                List<StageBean.FixedBean> propsBeans;
                // Only the first regular prop of each stage is shown; a stage without one leaves
                // its cell unchanged.
                if (propBean != null && (propsBeans = propBean.regularPropsList) != null && propsBeans.size() > 0) {
                    rewardViews[i].setRewardData(getActivity(), propBean.regularPropsList.get(0));
                }
            }
        }
    }

    /**
     * 设置分隔线背景
     */
    private void setLineBackground(View divider, String currState, String prevState) {
        // States are compared as text. If the earlier item is "5" the line is unreached;
        // otherwise, if the later item is "5", it is half reached; otherwise it is fully reached.
        // Example: previous "2" and current "5" give the half-reached line, while previous "5"
        // gives unreached whatever the current state is.
        int resId;
        if ("5".equals(prevState)) {
            resId = isLandscape ? R.drawable.x7_mall_turntable_land_unreached_line : R.drawable.x7_mall_turntable_port_unreached_line;
        } else if ("5".equals(currState)) {
            resId = isLandscape ? R.drawable.x7_mall_turntable_land_half_reached_line : R.drawable.x7_mall_turntable_port_half_reached_line;
        } else {
            resId = isLandscape ? R.drawable.x7_mall_turntable_land_reached_line : R.drawable.x7_mall_turntable_port_reached_line;
        }
        divider.setBackgroundResource(resId);
    }


    /**
     * 设置保底轮次状态
     */
    private void setLevelState(MallTurntableLevelRewardView levelView, String state) {
        // "2" marks the item reached, "3" and "4" mark it received, and any other value leaves the
        // view as it was; a null state throws in the switch, and bindSubsidiaryStages catches and
        // logs that.
        switch (state) {
            case "2":
                levelView.setReached();
                break;
            case "3":
            case "4":
                levelView.setReceived();
                break;
            default:
                break;
        }
    }

    /**
     * Both buttons are disabled before the request. The callback's failure branches turn them back
     * on, and so do the spin listener's onFinish and onFail, so the buttons stay off for the whole
     * spin.
     */
    private void drawLottery(int quantity) {
        setDrawButtonsClickable(false);
        SdkApiRequest.getInstance().drawTurntable(activityId, mallId, quantity, entryRequest, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String body) {
                try {
                    JSONObject rootObj = new JSONObject(body);
                    int errorNo = rootObj.getInt("errorno");
                    // errorno 0 alone is not success: the position must also pass the
                    // ArrayUtils.isEmpty check, otherwise errormsg is shown as a toast.
                    String position = rootObj.optString("position");
                    if (errorNo == 0 && !ArrayUtils.isEmpty(position)) {
                        String drawResultStr = rootObj.optString("rewardResult");
                        if (ArrayUtils.isNotEmpty(drawResultStr)) {
                            // The list is cleared only when a new result string is present, so a
                            // response without rewardResult leaves the previous draw's prizes for
                            // showDrawResult.
                            drawResults.clear();
                            drawResults.addAll(JsonParser.fromJsonList(drawResultStr, MallTurnTableResultBean.class));
                        }
                        AppContextHolder.runOnUiThread(() -> {
                            // The server position is 1-based and rewardViews is 0-based: position
                            // "3" spins to index 2, the third cell.
                            int index = Integer.parseInt(position);
                            turntableController.rotateTo(index - 1);
                            // 抽奖成功后发送事件通知
                            MallTabRewardStatusEvent event = new MallTabRewardStatusEvent();
                            // The event carries only the activity id and is posted right after the
                            // spin starts, not when it ends.
                            event.activityId = activityId;
                            EventBus.getDefault().post(event);
                        });
                    } else {
                        // 请求失败时也需要恢复按钮
                        setDrawButtonsClickable(true);
                        ToastUtils.show(rootObj.optString("errormsg"));
                    }
                } catch (Exception e) {
                    // 异常时也需要恢复按钮
                    setDrawButtonsClickable(true);
                    LogUtils.logError(LogUtils.buildErrorMessage(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // 网络失败时恢复按钮
                setDrawButtonsClickable(true);
            }
        });
    }

    /**
     * 设置两个抽奖按钮的可点击状态
     * @param clickable true-可点击，false-不可点击
     */
    private void setDrawButtonsClickable(boolean clickable) {
        // Goes through runOnUiThread so that HTTP callbacks can call it as well as UI code.
        AppContextHolder.runOnUiThread(() -> {
            drawOneLayout.setClickable(clickable);
            drawTenLayout.setClickable(clickable);
        });
    }

    /**
     * The dialog is picked by count and flag: one result with isSpecial "1" gets the special
     * dialog, one other result gets the single dialog, and any other count, for example ten, gets
     * the grid dialog.
     */
    private void showDrawResult() {
        try {
            if (drawResults.size() == 1 && "1".equals(drawResults.get(0).isSpecial)) {
                showSpecialRewardDialog();
            } else if (drawResults.size() == 1) {
                showSingleRewardDialog();
            } else {
                showNormalRewardDialog();
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.buildErrorMessage(e));
        }
    }

    /**
     * 展示单连抽抽奖结果
     */
    private void showSingleRewardDialog() {
        if (singleRewardDialog == null) {
            singleRewardDialog = new MallTurntableSingleNormalRewardDialog(getActivity(), R.style.X7MallDialog);
        }
        if (!singleRewardDialog.isShowing()) {
            // Data is set only when the dialog is not already open, so a dialog that is showing
            // keeps its current prize.
            singleRewardDialog.setData(drawResults.get(0));
            singleRewardDialog.show();
        }
    }

    /**
     * 展示十连抽和普通抽奖结果(单次或十连)
     */
    private void showNormalRewardDialog() {
        if (normalRewardDialog == null) {
            normalRewardDialog = new MallTurntableNormalRewardDialog(getActivity(), R.style.X7MallDialog);
            rewardItemAdapter = new RewardItemAdapter(getActivity());
            normalRewardDialog.getmRecyclerView().setAdapter(rewardItemAdapter);
            // Five columns, so a ten-draw result fills two rows of five.
            gridLayoutManager = new GridLayoutManager(getActivity(), 5);
            normalRewardDialog.getmRecyclerView().setLayoutManager(gridLayoutManager);
        }
        if (!normalRewardDialog.isShowing()) {
            rewardItemAdapter.setRewards(drawResults);
            normalRewardDialog.show();
        }
    }

    /**
     * 展示特殊道具展示
     */
    private void showSpecialRewardDialog() {
        if (specialRewardDialog == null) {
            specialRewardDialog = new MallTurntableSpecialRewardDialog(getActivity(), R.style.dialog_default_style);
        }
        if (!specialRewardDialog.isShowing()) {
            specialRewardDialog.setData(drawResults.get(0));
            specialRewardDialog.show();
        }
    }

    @Override
    public View createContentView() {
        // Inflated without a parent; the base panel decides where the returned view goes.
        return View.inflate(getContext(), R.layout.x7_panel_mall_turn_table, null);
    }

    @Override
    public void bindViews() {
        // Order matters: the view lookups must come before the two array builders, and
        // bindClickListeners loops over levelRewardViews, so it must follow initRewardViewArrays.
        // An exception in any step is logged and skips the steps after it.
        try {
            // 1. 检查屏幕方向
            checkOrientation();
            // 2. 初始化所有View
            initViews();
            // 3. 配置转盘
            initTurntable();
            // 4. 初始化奖品View数组
            initRewardViewArrays();
            // 5. 设置点击事件
            bindClickListeners();
            // 6. 加载自定义字体
            applyTitleTypeface();
        } catch (Exception e) {
            LogUtils.logError(LogUtils.buildErrorMessage(e));
        }
    }

    /**
     * Index i is the clicked guaranteed item and selects stageIds[i]. The request also uses the
     * subsidiary activity id from the last detail and the stored mallId. Success and timeout both
     * reload the panel; a failure leaves it as it is.
     */
    public void checkPropsStatus(int index) {
        if (propsManager == null) {
            propsManager = new MallPropsStatusTracker();
        }
        propsManager.requestAndTrack(
                getActivity(),
                monthCardData.activityDetail.subsidiaryActivityId,
                "1",
                stageIds[index],
                mallId,
                entryRequest,
                new MallPropsStatusObserver() {
                    @Override
                    public void statusSuccess() {
                        // 成功后刷新活动数据
                        loadData();
                    }

                    @Override
                    public void statusFail() {
                    }

                    @Override
                    public void statusOutTime() {
                        // 超时失败，需要刷新列表
                        loadData();
                    }
                }
        );
    }

    @Override
    public void loadData() {
        // Requests the activity detail and, whatever its outcome, the record list; the two
        // responses are handled independently. A non-zero errorno shows errormsg as a toast and
        // keeps the old data.
        SdkApiClient.getInstance().getMallActivityDetail(activityId, entryRequest, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String body) {
                try {
                    JSONObject rootObj = new JSONObject(body);
                    int errorNo = rootObj.getInt("errorno");
                    if (errorNo != 0) {
                        ToastUtils.show(rootObj.optString("errormsg"));
                        return;
                    }
                    // monthCardData is assigned before the null checks, so even a result without
                    // activityDetail replaces the previous data, though no bind follows.
                    monthCardData = JsonParser.fromJson(body, MallMonthCardBean.class);
                    if (monthCardData == null) {
                        return;
                    }
                    if (monthCardData.activityDetail == null) {
                        return;
                    }
                    // Binding is posted to the UI thread because it updates views.
                    AppContextHolder.runOnUiThread(() -> bindMallData());
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.buildErrorMessage(e));
                }
            }
        });
        loadRecordList();
    }

    /**
     * 绑定保底奖励
     */
    public void bindSubsidiaryStages() {
        // A null activityExtendsInfo throws here and is logged. Only stages with a prop list
        // record their ids, and only those that also have a regular prop are shown. Stage i maps
        // to item i, so the five-slot arrays take at most five stages.
        try {
            if (monthCardData.activityDetail.activityExtendsInfo.subsidiaryStageList != null
                    && monthCardData.activityDetail.activityExtendsInfo.subsidiaryStageList.size() > 0) {
                this.subsidiaryStages.clear();
                this.subsidiaryStages.addAll(monthCardData.activityDetail.activityExtendsInfo.subsidiaryStageList);
                for (int i = 0; i < subsidiaryStages.size(); i++) {
                    if (subsidiaryStages.get(i).propList != null) {
                        stageIds[i] = subsidiaryStages.get(i).stageId;
                        activityIds[i] = subsidiaryStages.get(i).activityId;
                        StageBean.PropBean propBean = subsidiaryStages.get(i).propList;
                        StageBean.ButtonInfoBean buttonInfoBean = subsidiaryStages.get(i).buttonInfo;
                        if (propBean.regularPropsList != null && propBean.regularPropsList.size() > 0) {
                            levelRewardViews[i].setVisibility(View.VISIBLE);
                            levelRewardViews[i].setRewardData(getActivity(), propBean.regularPropsList.get(0));
                            levelRewardViews[i].setRequireValue(subsidiaryStages.get(i).requireValue);
                            setLevelState(levelRewardViews[i], buttonInfoBean.mainState);
                            // Each shown item after the first also paints the line to the previous
                            // stage from both stages' mainState; for example, stage 2 paints
                            // dividers[1].
                            if (i > 0) {
                                StageBean.ButtonInfoBean prevButtonInfo = subsidiaryStages.get(i - 1).buttonInfo;
                                setLineBackground(dividers[i - 1], buttonInfoBean.mainState, prevButtonInfo.mainState);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.buildErrorMessage(e));
        }
    }


    /**
     * Nothing is redrawn here; the parsed history only replaces recordData, which the record
     * dialog reads the next time it opens. An error code shows errormsg and keeps the previous
     * history.
     */
    public void loadRecordList() {
        SdkApiClient.getInstance().getActivityDrawRecordList(activityId, entryRequest, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String body) {
                try {
                    JSONObject rootObj = new JSONObject(body);
                    int errorNo = rootObj.getInt("errorno");
                    if (errorNo != 0) {
                        ToastUtils.show(rootObj.optString("errormsg"));
                        return;
                    }
                    // A parse that yields null clears the stored history, so the next dialog open
                    // does not pass records to the adapter.
                    recordData = JsonParser.fromJson(body, MallTurntableRecordListBean.class);
                    if (recordData == null) {
                        return;
                    }
                    if (recordData.recordList == null) {
                        return;
                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.buildErrorMessage(e));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two draw buttons use this listener; the rule icon, the record icon and the
        // guaranteed items each have their own LimitClickListener.
        try {
            if (v.equals(drawOneLayout)) {
                drawLottery(ONE_DRAW_COUNT);
            } else if (v.equals(drawTenLayout)) {
                drawLottery(TEN_DRAW_COUNT);
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.buildErrorMessage(e));
        }
    }

}
