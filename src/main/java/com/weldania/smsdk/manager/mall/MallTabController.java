/*
 * Builds a row of mall tabs from a list of activity details. It shows the panel matched to the
 * selected tab in a content frame through a PanelManager, and keeps each tab's red point in step
 * with its activity's reward state. The nested Builder fills one instance and its build call
 * renders the tabs, so every setter must come before build. Selecting a tab hides the previously
 * selected panel and records a visit in a cached JSON map. EventBus reward events trigger a server
 * query whose answer can flip a red point, and release undoes the registration made in the
 * constructor.
 */
package com.weldania.smsdk.manager.mall;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.SwitchCacheUtil;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;
import com.weldania.smsdk.bean.mall.MallListBean;
import com.weldania.smsdk.bean.mall.MallTabRewardStatusEvent;
import com.weldania.smsdk.bean.mall.X7MallPanelTagBean;
import com.weldania.smsdk.framekit.panel.PanelManager;
import com.weldania.smsdk.frames.mall.MallTurntablePanel;
import com.weldania.smsdk.myview.mall.MallTabLayout;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MallTabController {
    /**
     * Sent with each reward status query; without it fetchRewardStatus does nothing.
     */
    private MallEntryRequestBean requestBean;
    /**
     * Panels to show, matched to a tab by positionOfPanel in selectTab but read directly at the
     * stored index in hidePreviousPanel.
     */
    private List<X7MallPanelTagBean> tagBeans;
    /**
     * One entry per tab in tab order, so a tab's index is also its index here; the
     * isCanReceiveReward flag is changed in place.
     */
    private List<MallListBean.EffectiveActivityDetail> activityDetails;
    private MallTabLayout tabLayout;
    private FrameLayout contentFrame;
    private PanelManager panelManager;
    /**
     * Index of the tab shown last, or -1 before any selection; set only at the end of a selectTab
     * call that passed its null checks.
     */
    private int selectedIndex = -1;

    public static class Builder {
        /**
         * Created lazily on the first setter or build call, so all calls on one Builder configure
         * the same instance.
         */
        private MallTabController controller;

        private MallTabController getController() {
            if (this.controller == null) {
                this.controller = new MallTabController();
            }
            return this.controller;
        }

        public Builder panelManager(PanelManager panelManager) {
            getController().setPanelManager(panelManager);
            return this;
        }

        public Builder requestBean(MallEntryRequestBean requestBean) {
            getController().setRequestBean(requestBean);
            return this;
        }

        public Builder activityDetails(List<MallListBean.EffectiveActivityDetail> activityDetails) {
            getController().setActivityDetails(activityDetails);
            return this;
        }

        public Builder tabLayout(MallTabLayout tabLayout) {
            getController().setTabLayout(tabLayout);
            return this;
        }

        public Builder contentFrame(FrameLayout contentFrame) {
            getController().setContentFrame(contentFrame);
            return this;
        }

        public Builder tagBeans(List<X7MallPanelTagBean> tagBeans) {
            getController().setTagBeans(tagBeans);
            return this;
        }

        /**
         * Rendering happens here, so tabs appear only if activityDetails and tabLayout were set
         * before this call.
         */
        public MallTabController build() {
            MallTabController controller = getController();
            controller.initialize();
            return controller;
        }
    }

    /**
     * Registers for EventBus so onEvent receives reward status changes; the isRegistered check
     * prevents a second registration.
     */
    public MallTabController() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Undoes the constructor's registration; called when the mall is destroyed.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setTabLayout(MallTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    private void setContentFrame(FrameLayout contentFrame) {
        this.contentFrame = contentFrame;
    }

    private void setTagBeans(List<X7MallPanelTagBean> tagBeans) {
        this.tagBeans = tagBeans;
    }

    private void setPanelManager(PanelManager panelManager) {
        this.panelManager = panelManager;
    }

    private void setActivityDetails(List<MallListBean.EffectiveActivityDetail> activityDetails) {
        this.activityDetails = activityDetails;
    }

    private void setRequestBean(MallEntryRequestBean requestBean) {
        this.requestBean = requestBean;
    }

    private void initialize() {
        renderTabs();
    }

    private void renderTabs() {
        // With no activities, no tabs, listener or red points are set up, and only the event
        // registration stays active.
        if (null == activityDetails || activityDetails.size() == 0) {
            LogUtils.info("please set tab list  data");
            return;
        }
        if (tabLayout != null) {
            //遍历生成TabItem
            Context context = AppContextHolder.getContext();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Overrides the match-parent width requested above with the mall tab width dimension.
            params.width = (int) context.getResources().getDimension(R.dimen.x7_mall_tab_width);
            int size = activityDetails.size();
            List<CharSequence> tabData = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // Adds one tab per activity, so tab i and activityDetails entry i describe the
                // same activity.
                tabLayout.addMallTab(R.layout.x7_mall_tab_item, params);
                tabData.add(activityDetails.get(i).tagName);
            }

            tabLayout.setTabTexts(tabData);
            tabLayout.setCheckedChangeListener((index, view) -> selectTab(index));
            refreshRedPoints(tabLayout);
        }
    }

    private void refreshRedPoints(MallTabLayout tabLayout) {
        // A red point is hidden only when the user visited the tab before and its reward flag is
        // "-1"; the visit key for mid 12, guid 34 and activityId 56 is 12_34_56. Every other tab
        // shows its red point, and when the cache read yields null no red point is touched.
        Map<String, Boolean> map = loadRedPointState();
        int size = activityDetails.size();
        if (map != null) {
            for (int i = 0; i < size; i++) {
                if (map.containsKey(UserSessionData.getUserBaseInfo().member_data.mid + "_"
                        + UserSessionData.getUserBaseInfo().smallaccount.guid + "_" +
                        activityDetails.get(i).activityId
                ) && "-1".equals(activityDetails.get(i).isCanReceiveReward)) {
                    tabLayout.hideRedPoint(i);
                } else {
                    tabLayout.showRedPoint(i);
                }
            }
        }
    }

    private void selectTab(int selectedIndex) {
        // Both checks return before selectedIndex is updated, so a failed selection leaves the
        // previous tab recorded.
        if (contentFrame == null) {
            LogUtils.error("mall content frame is null, please init it");
            return;
        }
        if (panelManager == null) {
            LogUtils.error("mall panelManager is null");
            return;
        }
        //保存 RadioButton小红点 选中状态
        saveRedPointState(selectedIndex);
        //-1=红点不显示 1=红点显示
        if ("-1".equals(activityDetails.get(selectedIndex).isCanReceiveReward)) {
            // Unlike refreshRedPoints, the visit just saved plays no part here: "-1" hides the red
            // point and any other value shows it.
            tabLayout.hideRedPoint(selectedIndex);
        } else {
            tabLayout.showRedPoint(selectedIndex);
        }

        // Must run before selectedIndex is overwritten below, since it hides the panel at the
        // index stored by the last selection.
        hidePreviousPanel();

        // Only the first non-null bean with a panel and a matching positionOfPanel is used; if
        // none matches, no panel is shown but the index is still recorded.
        for (X7MallPanelTagBean bean : tagBeans) {
            if (null == bean) {
                continue;
            }
            if (bean.mallBasePanel != null && selectedIndex == bean.positionOfPanel) {
                // A panel is added to the content frame under its tag the first time; later
                // selections just show the existing one.
                if (panelManager.findPanelByTag(bean.tagForPanel) == null) {
                    panelManager.addPanelWithTag(contentFrame.getId(), bean.mallBasePanel, bean.tagForPanel);
                } else {
                    panelManager.showPanel(bean.mallBasePanel);
                    // An already-added MallTurntablePanel reloads its data on each return when the
                    // tab's activityType is "5"; a newly added panel gets no loadData call here.
                    if ("5".equals(activityDetails.get(selectedIndex).activityType)) {
                        if (bean.mallBasePanel instanceof MallTurntablePanel) {
                            bean.mallBasePanel.loadData();
                        }
                    }
                }
                break;
            }
        }
        this.selectedIndex = selectedIndex;
    }

    private void hidePreviousPanel() {
        // Skips when nothing was selected yet or the stored index has no tagBeans entry, avoiding
        // an out-of-bounds get.
        if (selectedIndex == -1) {
            return;
        }
        if (selectedIndex >= tagBeans.size()) {
            return;
        }
        panelManager.hidePanel(tagBeans.get(selectedIndex).mallBasePanel);
    }

    /**
     * Records that the current user opened this activity's tab; only the key's presence matters,
     * since every stored value is true.
     */
    private void saveRedPointState(int index) {
        if (null == activityDetails || activityDetails.size() == 0) {
            return;
        }
        if (activityDetails.size() < index) {
            return;
        }
        Map<String, Boolean> map = loadRedPointState();
        if (null == map) {
            map = new HashMap<>();
        }

        String key = UserSessionData.getUserBaseInfo().member_data.mid + "_" + UserSessionData.getUserBaseInfo().smallaccount.guid + "_" + activityDetails.get(index).activityId;
        // A key already present means the visit is recorded, so repeat selections do not rewrite
        // the file.
        if (map.containsKey(key)) {
            return;
        }
        map.put(key, true);
        // Writes the whole map back as JSON, keeping the keys of other users and activities read
        // in by loadRedPointState.
        SwitchCacheUtil.getInstance().saveToFile("mall", "mallRadioState", new Gson().toJson(map));
    }

    private Map<String, Boolean> loadRedPointState() {
        try {
            // Any read or parse exception is logged and returns null, which saveRedPointState
            // replaces with an empty map and refreshRedPoints treats as nothing to update.
            String value = SwitchCacheUtil.getInstance().readFromDir("mall", "mallRadioState");
            // fastjson parses into its own map type; the raw cast returns it as a
            // String-to-Boolean map without checking the values.
            return (Map<String, Boolean>) (Map) com.alibaba.fastjson.JSON.parseObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.getStackTrace(e));
        }
        return null;
    }

    /**
     * Does nothing until a tab layout has been set through the Builder.
     */
    public void checkTab(int index) {
        if (tabLayout == null) {
            return;
        }
        tabLayout.setTabChecked(index);
    }

    private void updateRewardStatus(int index, String isCanReceiveReward) {
        // Changes the shared detail object, so later selectTab and refreshRedPoints calls see the
        // new flag; removing and re-adding it at the same index keeps the list's order and size.
        MallListBean.EffectiveActivityDetail detail = activityDetails.get(index);
        detail.isCanReceiveReward = isCanReceiveReward;
        activityDetails.remove(index);
        activityDetails.add(index, detail);

        // Posted through AppContextHolder.runOnUiThread since the caller is the HTTP success
        // callback; here only "1" shows the red point, so "0" hides it, unlike selectTab where
        // only "-1" hides.
        AppContextHolder.runOnUiThread(() -> {
            if ("1".equals(isCanReceiveReward)) {
                tabLayout.showRedPoint(index);
            } else {
                tabLayout.hideRedPoint(index);
            }
        });
    }

    //红包变更监听，只是更新红点。显示还是消失
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MallTabRewardStatusEvent event) {
        // Rejects a null event or one whose activityId ArrayUtils reports empty, then asks the
        // server for that activity's current reward state.
        if (null == event) {
            return;
        }
        if (ArrayUtils.isEmpty(event.activityId)) {
            LogUtils.error("MallTabRewardStatusEvent activityId is null");
            return;
        }
        fetchRewardStatus(event.activityId);
    }

    public void fetchRewardStatus(String activityId) {
        // Without a request bean no query is sent, so events arriving before requestBean is set
        // are dropped.
        if (requestBean == null) {
            return;
        }
        SdkApiClient.getInstance().checkActivityRewardStatus(activityId, requestBean, new HttpCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // Acts only on an errorno of 0 with a non-empty isCanReceiveReward; any other
                    // response, or a parse failure caught below, leaves the tabs unchanged.
                    if (object.optInt("errorno") == 0) {
                        String isCanReceiveReward = object.optString("isCanReceiveReward");
                        if (ArrayUtils.isEmpty(isCanReceiveReward)) {
                            return;
                        }
                        //find tab
                        int size = activityDetails.size();
                        for (int i = 0; i < size; i++) {
                            MallListBean.EffectiveActivityDetail detail = activityDetails.get(i);
                            // The first detail with this activityId changes only when the flag
                            // differs: stored "-1" and received "1" shows its red point, while an
                            // equal value causes no UI work.
                            if (activityId.equals(detail.activityId)) {
                                //"1" != "-1"
                                if (!isCanReceiveReward.equals(detail.isCanReceiveReward)) {
                                    //need update
                                    updateRewardStatus(i, isCanReceiveReward);
                                }
                                break;
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Saves the last selected tab's activityId to the mall cache under mallTabSelected; nothing is
     * written if no tab was ever selected.
     */
    public void reportSelectedTab() {
        if (selectedIndex == -1) {
            return;
        }
        if (null == activityDetails) {
            return;
        }
        if (activityDetails.size() < selectedIndex) {
            return;
        }
        SwitchCacheUtil.saveToFile("mall", "mallTabSelected", activityDetails.get(selectedIndex).activityId);
    }
}
