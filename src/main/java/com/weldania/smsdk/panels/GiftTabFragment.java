/*
 * Hosts a two-page ViewPager for gifts. Position 0 is always GiftReceivedFragment. Position 1 is
 * ExclusiveActFragment or GiftUnreceivedFragment2, depending on the stored isHaveRechargeActivity
 * flag, which also picks both tab titles. initData builds the pages, titles and adapter, and
 * restores the last selected tab from prefs after 100 ms. A page listener loads data for the
 * chosen page, saves its index and resets saved list positions. With the exclusive page, the
 * activity intro is fetched, and once it is known the rule button appears and the rule dialog
 * opens automatically the first time.
 */
package com.weldania.smsdk.panels;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.BaseFragment;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.framekit.panel.Panel;
import com.weldania.smsdk.framekit.panel.PanelManager;
import com.weldania.smsdk.framekit.panel.PanelPagerAdapter;
import com.weldania.smsdk.myview.MyIndicator;
import com.weldania.smsdk.myview.X7ExclusiveActRuleDialog;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.LocalConfigWriter;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.http.SdkApiClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class GiftTabFragment extends BaseFragment {
    /**
     * Indexes into pages. Index 1 holds the exclusive page only when hasRechargeActivity is true;
     * otherwise it holds the unreceived page.
     */
    public static final int TAB_RECEIVED = 0, TAB_EXCLUSIVE = 1;//礼包，福利专享
    public static final String FIRST_SHOW_KEY = "first_show_exclusive_act_rule";//是否第一次显示福利专享弹框

    public static final String FIRST_SHOW_FLAG_ON = "1";//是
    /**
     * Same suffix that showRuleDialog appends to baseUrl as a literal, giving the path where the
     * first-show flag is stored.
     */
    public static final String EXCLUSIVE_ACT_PATH = "/x7_exclusive_act";
    public ViewPager viewPager;
    private MyIndicator indicator;
    /**
     * Order of this list sets tab positions. The page listener compares entries by identity to
     * tell which panel was chosen.
     */
    private List<Panel> pages = new ArrayList<>();
    /**
     * giftFragment is the received-gifts list at position 0. receivedFragment holds
     * GiftUnreceivedFragment2, used at position 1 only without a recharge activity.
     */
    public GiftReceivedFragment giftFragment;
    public GiftUnreceivedFragment2 receivedFragment;
    public ExclusiveActFragment exclusiveFragment;//福利专享
    private PanelPagerAdapter pagerAdapter;
    private PanelManager fragmentManager;
    private List<String> tabTitles;
    private boolean hasRechargeActivity;//是否有充值活动
    private TextView ruleTextView;//规则按钮
    private X7ExclusiveActRuleDialog ruleDialog;//规则弹框
    /**
     * Null until the intro request succeeds. While it is empty, the rule button stays hidden and
     * the dialog never opens automatically.
     */
    private String activityIntro;//活动说明

    /**
     * 请求活动简介
     */
    private void requestActivityIntro() {
        // Only a status of 200 is parsed; other statuses are logged. The value is read from the
        // key "activityIntroducion" exactly as spelled.
        SdkApiClient.getInstance().getActivityIntroduction(new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {

            }

            @Override
            public void onSuccessForJava(Call call, int initiative_status_code, String initiative_response) {
                try {
                    if (initiative_status_code == 200) {
                        JSONObject jsonObject = new JSONObject(initiative_response);
                        activityIntro = jsonObject.getString("activityIntroducion");
                        // Posting through the view runs the check on the UI thread after the intro
                        // arrives.
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshRuleIfExclusiveSelected();
                            }
                        });
                    } else {
                        LogUtils.error(initiative_response);
                    }

                } catch (Exception e) {
                    LogUtils.error(LogUtils.getErrorInfo(e));
                    e.printStackTrace();
                }
            }
        });
    }


    private void refreshRuleIfExclusiveSelected() {
        int current = viewPager.getCurrentItem();
        // Acts only when the exclusive page is current. Otherwise onPageSelected does the same
        // work when the user reaches it.
        if (pages != null && current < pages.size() && pages.get(current) == exclusiveFragment) {
            showRuleDialog();
            ruleTextView.setVisibility(StringUtils.isAllNotEmpty(activityIntro) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示活动规则
     */
    private void showRuleDialog() {
        try {
            String dirPath = SdkConfig.BroadcastAction.baseUrl + "/x7_exclusive_act";
            String firstShowStr = LocalConfigWriter.read
                    (dirPath, FIRST_SHOW_KEY, FIRST_SHOW_FLAG_ON);
            // Opens automatically only while the stored flag equals "1" and an intro exists.
            // Writing "0" afterwards stops later visits from opening it again.
            if (FIRST_SHOW_FLAG_ON.equals(firstShowStr) && StringUtils.isAllNotEmpty(activityIntro)) {
                //第一次显示
                ruleDialog = new X7ExclusiveActRuleDialog(activity, R.style.X7NoBackDialog,
                        true, activityIntro);
                if (!ruleDialog.isShowing()) {
                    ruleDialog.show();
                    LocalConfigWriter.write(dirPath, FIRST_SHOW_KEY, "0",
                            AppContextHolder.getContext().
                                    getString(R.string.x7_exclusive_act_rule_first_show));
                }
            } else {
                //不是第一次显示
                ruleDialog = new X7ExclusiveActRuleDialog(activity, R.style.X7NoBackDialog,
                        false, activityIntro);
            }
            ruleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ruleDialog.isShowing()) {
                        ruleDialog.show();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.error(LogUtils.getErrorInfo(e));
            e.printStackTrace();
        }
    }

    @Override
    public View createView() {
        return View.inflate(activity, R.layout.x7_fragment_gift_sdk2, null);
    }

    @Override
    public void initData() {
        super.initData();
        viewPager = (ViewPager) findView(R.id.gift_viewpager);
        indicator = (MyIndicator) findView(R.id.gift_indicator);
        ruleTextView = (TextView) findView(R.id.exclusiveAct_explain_tv);
        tabTitles = new ArrayList<>();
        if (giftFragment == null) {
            giftFragment = new GiftReceivedFragment();
        }
        if (receivedFragment == null) {
            receivedFragment = new GiftUnreceivedFragment2();
        }
        if (exclusiveFragment == null) {
            exclusiveFragment = new ExclusiveActFragment();
        }
        // Read once per initData. The tabs and titles follow this value until initData runs again.
        hasRechargeActivity = prefs.getBoolean("isHaveRechargeActivity", false);
        String rightTabTitle;
        String leftTabTitle;
        if (!hasRechargeActivity) {
            //没有充值活动
            rightTabTitle = AppUtils2.getContext().getResources().getString(R.string.x7_unclaimed);
        } else {
            //有充值活动
            rightTabTitle = AppUtils2.getContext().getResources().getString(R.string.x7_game_gifts);
        }
        if (!hasRechargeActivity) {
            //没有充值活动
            leftTabTitle = AppUtils2.getContext().getResources().getString(R.string.x7_already_get_gift);
        } else {
            //有充值活动
            leftTabTitle = AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts);
        }
        // rightTabTitle is added first, so it labels position 0, the gift list, and leftTabTitle
        // labels position 1.
        tabTitles.add(rightTabTitle);
        tabTitles.add(leftTabTitle);
        // Cleared so that a repeated initData does not stack pages. The existing panel objects are
        // reused.
        pages.clear();
        pages.add(giftFragment);//礼包礼券
        if (hasRechargeActivity) {
            //福利专享
            pages.add(exclusiveFragment);
            requestActivityIntro();
        } else {
            pages.add(receivedFragment);
        }
        fragmentManager = getChildPanelManager();
        // The adapter reads pages and tabTitles directly, so it always reflects their current
        // contents.
        pagerAdapter =
                new PanelPagerAdapter(fragmentManager) {
                    @Override
                    public Panel getPanel(int position) {
                        return pages.get(position);
                    }

                    @Override
                    public int getCount() {
                        return pages.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return tabTitles.get(position);
                    }
                };

        viewPager.setAdapter(pagerAdapter);

        // 为ViewPager设置位置
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reopens the tab saved by onPageSelected, or position 0 if none was saved.
                int lastPagePosition = prefs.getInt("giftFrag_page", 0);
                viewPager.setCurrentItem(lastPagePosition);
            }
        }, 100);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                try {
                    indicator.setCurrentItem(i);
                    if (pages.get(i) == giftFragment) {
                        //礼包礼券
                        ruleTextView.setVisibility(View.GONE);
                        // The gift page resets "giftRecFrag_position". The other pages reset
                        // "giftFrag_position", the key GiftReceivedFragment restores from, so
                        // after visiting them the gift list reopens at its first row.
                        prefs.edit().putInt("giftRecFrag_position", 0).apply();
                    } else if (pages.get(i) == receivedFragment) {
                        // Position 1 loads its data only when it is selected.
                        receivedFragment.onInitData();
                        prefs.edit().putInt("giftFrag_position", 0).apply();
                    } else if (pages.get(i) == exclusiveFragment) {
                        //福利专享
                        exclusiveFragment.onInitData();
                        showRuleDialog();
                        ruleTextView.setVisibility(StringUtils.isAllNotEmpty(activityIntro) ? View.VISIBLE : View.GONE);
                        prefs.edit().putInt("giftFrag_position", 0).apply();
                    }
                    // Saved on every selection so the delayed restore in initData can reopen this
                    // tab.
                    prefs.edit().putInt("giftFrag_page", i).apply();
                } catch (Exception e) {
                    LogUtils.error(LogUtils.getErrorInfo(e));
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Bound after the adapter is set, so the indicator sees both pages.
        indicator.setViewPager(viewPager);

    }

    @Override
    public void initViews() {

    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        StrUtilsSDK.clear(pages, tabTitles);
        StrUtilsSDK.setNull(pages, tabTitles, pagerAdapter);
    }
}
