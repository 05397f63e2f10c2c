/*
 * A frame that hosts the mall tabs. start serializes the entry request to JSON and passes it, with
 * the raw activity-list JSON, as frame extras. onCreate parses both, builds one panel per
 * supported activityType, and hands the panels, details and tag beans to MallTabController,
 * selecting the tab whose activityId matches the cached selection. A month-card entry is left out
 * when this role's locally saved receive time for that activity is a day old or more. The back key
 * and the close button both ask the controller to report the selected tab, and close also finishes
 * the frame.
 */
package com.weldania.smsdk.frames.mall;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.SwitchCacheUtil;
import com.weldania.base.x7http.JsonParser;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;
import com.weldania.smsdk.bean.mall.MallListBean;
import com.weldania.smsdk.bean.mall.SaveMonthCardReceiveState;
import com.weldania.smsdk.bean.mall.X7MallPanelTagBean;
import com.weldania.smsdk.framekit.Frame;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.manager.mall.MallTabController;
import com.weldania.smsdk.myview.mall.MallTabLayout;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * function:商城主页
 * fileName:com.weldania.smsdk.frames.mall.MallActivity
 */
public class MallActivity extends Frame implements View.OnClickListener {

    private FrameLayout viewPager;
    private MallTabLayout tabLayout;
    private MallTabController tabController;
    private static final String ENTRY_DATA_KEY = "mallEntryData";
    private static final String LIST_DATA_KEY = "mallListData";
    private MallEntryRequestBean entryRequest;
    private CustomGiftPanel customPanel;
    private FundGiftPanel fundPanel;
    private MonthCardGiftFrame monthCardPanel;
    private MallPassPanel gamePassPanel;
    private MallTurntablePanel otherPanel;
    /**
     * An index into the filtered detailList, not the raw activity list. It stays 0 when the cached
     * tab id matches nothing.
     */
    private int selectedIndex = 0;
    /**
     * 86400 seconds, compared with epoch-second timestamps in isReceiveReset.
     */
    private static final int SECONDS_PER_DAY = 24 * 60 * 60;
    /**
     * Tag prefixes; bindPanel adds the panel's position to make each tag.
     */
    private static String CUSTOM_TAB = "mallCustom";
    private static String FUND_TAB = "mallFund";
    private static String MONTH_CARD_TAB = "mallMonthCard";
    private static String GAME_PASS_TAB = "mallGamePass";
    private static String OTHER_TAB = "mallMonthCard";

    public MallActivity() {
    }

    /**
     * 启动商场界面
     */
    public static void start(Activity context, MallEntryRequestBean request,String mallListData) {
        FrameArgs frameArgs = new FrameArgs();
        frameArgs.setFrameClass(MallActivity.class);
        // The bean travels as a JSON string and is parsed back in parseMallData.
        frameArgs.putExtra(ENTRY_DATA_KEY, JsonParser.toJson(request));
        frameArgs.putExtra(LIST_DATA_KEY, mallListData);
        FrameManager.getInstance().startFrame(context, frameArgs);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setContentView(R.layout.x7_frame_main_mall);
        viewPager = (FrameLayout) findViewById2(R.id.x7_mall_view_pager);
        tabLayout = (MallTabLayout) findViewById2(R.id.mall_tabLayout);
        // If parsing fails, loadTabs has already called finishFrame and returned. tabController
        // then stays null, which is why later uses check it.
        loadTabs();
        bindClose();
    }

    //加载Tab页
    private void loadTabs() {
        //解析活动列表数据
        MallListBean listData = parseMallData((String) getArguments().getExtra(LIST_DATA_KEY), (String) getArguments().getExtra(ENTRY_DATA_KEY));
        if (listData == null) {
            return;
        }
        String cacheTabId = SwitchCacheUtil.getInstance().readFromDir("mall", "mallTabSelected");
        //添加到view pager 的集合
        List<X7MallPanelTagBean> tagBeanList = new ArrayList<>();
        //tab对应的集合
        List<MallListBean.EffectiveActivityDetail> detailList = new ArrayList<>();
        int detailSize = listData.effectiveActivityList.size();
        //月卡领取状态
        SaveMonthCardReceiveState receiveState = loadMonthCardReceive();
        for (int i = 0; i < detailSize; i++) {
            MallListBean.EffectiveActivityDetail detail = listData.effectiveActivityList.get(i);
            //月卡领取
            if (isReceiveReset(receiveState, detail)) {
                continue;
            }
            detailList.add(detail);
            if (detail.activityId.equals(cacheTabId)) {
                // Uses the filtered position, and a later match overwrites an earlier one.
                // Example: raw list A, B, C with A dropped and C cached gives selectedIndex 1.
                selectedIndex = detailList.size() - 1;
            }
            //配置属性
            switch (detail.activityType) {
                //自定义礼包
                case "1":
                    customPanel = new CustomGiftPanel();
                    bindPanel(customPanel, entryRequest, tagBeanList, CUSTOM_TAB, detail);
                    break;
                //基金礼包
                case "2":
                    fundPanel = new FundGiftPanel();
                    bindPanel(fundPanel, entryRequest, tagBeanList, FUND_TAB, detail);
                    break;
                case "3":
                    gamePassPanel = new MallPassPanel();
                    bindPanel(gamePassPanel, entryRequest, tagBeanList, GAME_PASS_TAB, detail);
                    break;
                case "4":
                    monthCardPanel = new MonthCardGiftFrame();
                    bindPanel(monthCardPanel, entryRequest, tagBeanList, MONTH_CARD_TAB, detail);
                    break;
                case "5":
                    otherPanel = new MallTurntablePanel();
                    bindPanel(otherPanel, entryRequest, tagBeanList, OTHER_TAB, detail);
                    break;
            }
        }
        // The controller receives the filtered details and the tag beans in the order they were
        // built.
        tabController = new MallTabController.Builder().panelManager(getPanel())
                .contentFrame(viewPager).tabLayout(tabLayout).requestBean(entryRequest).activityDetails(detailList)
                .tagBeans(tagBeanList).build();
        // Selects the cached tab, or the first one when nothing matched.
        tabController.checkTab(selectedIndex);
    }

    //解析参数数据
    private MallListBean parseMallData(String mallListData, String entryRequestData) {
        // An empty extra ends the frame and returns null, so loadTabs stops.
        if (ArrayUtils.isAnyEmpty(entryRequestData, mallListData)) {
            LogUtils.log("mall list data error");
            finishFrame();
            return null;
        }
        //商城入口参数bean
        entryRequest = JsonParser.fromJson(entryRequestData, MallEntryRequestBean.class);
        if (entryRequest == null) {
            finishFrame();
            return null;
        }
        //商城活动列表bean
        MallListBean listData = JsonParser.fromJson(mallListData, MallListBean.class);
        if (listData == null) {
            finishFrame();
            return null;
        }
        return listData;
    }

    //绑定面板
    private void bindPanel(MallBasePanel panel, MallEntryRequestBean requestBean,
                           List<X7MallPanelTagBean> tagBeanList, String tag, MallListBean.EffectiveActivityDetail detail) {
        panel.setEntryRequest(requestBean);
        panel.setActivityId(detail.activityId);
        X7MallPanelTagBean tagBean = new X7MallPanelTagBean();
        tagBean.mallBasePanel = panel;
        // The tag is the prefix plus the current count. Example: the second panel built, if it is
        // a fund gift, gets "mallFund1" and positionOfPanel 1.
        tagBean.tagForPanel = tag + tagBeanList.size();
        tagBean.positionOfPanel = tagBeanList.size();
        tagBeanList.add(tagBean);
    }

    //绑定关闭事件
    private void bindClose() {
        findViewById2(R.id.x7_mall_close_iv).setOnClickListener(this::onClick);
    }

    //获取本地保存的月卡领取信息
    private SaveMonthCardReceiveState loadMonthCardReceive() {
        String localReceiveData = SwitchCacheUtil.readFromDir("mall", "monthCardReceive");
        // The cached JSON maps role ids to JSON strings of SaveMonthCardReceiveState.
        Map<?, ?> roleReceiveMap = com.alibaba.fastjson.JSON.parseObject(localReceiveData);
        if (roleReceiveMap == null) {
            return null;
        }
        // Only the current role's saved state is used.
        if (roleReceiveMap.containsKey(entryRequest.roleId)) {
            String roleReceiveData = (String) roleReceiveMap.get(entryRequest.roleId);
            SaveMonthCardReceiveState state = JsonParser.fromJson(roleReceiveData, SaveMonthCardReceiveState.class);
            return state;
        }
        return null;
    }

    /**
     * @param saveState 本地数据
     * @param newDetail 当前数据
     * @return true 该数据需要删除 false 需要保留
     */
    private boolean isReceiveReset(SaveMonthCardReceiveState saveState, MallListBean.EffectiveActivityDetail newDetail) {
        // Only the one activity recorded in the saved state can be dropped; every other detail is
        // kept.
        if (saveState == null || !saveState.activityId.equals(newDetail.activityId)) {
            return false;
        }
        Long now = System.currentTimeMillis() / 1000;
        // Both values are in seconds. Example: receiveTime 1000 and now 87400 differ by 86400, so
        // the entry is dropped; at now 87399 it is kept.
        if (now - saveState.receiveTime >= SECONDS_PER_DAY) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tab controller registered with EventBus when the mall was built.
        if (tabController != null) {
            tabController.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so super.onKeyDown is not reached; the frame is
        // not finished here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tabController != null) {
                tabController.reportSelectedTab();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The selected tab is reported before finishFrame closes the mall.
        if (v.getId() == R.id.x7_mall_close_iv) {
            if (tabController != null) {
                tabController.reportSelectedTab();
            }
            finishFrame();
        }
    }

}
