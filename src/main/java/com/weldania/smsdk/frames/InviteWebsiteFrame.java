/*
 * Hosts two swipeable panels, one for invite rewards and one for entering an invite code, under a
 * sliding tab indicator. bindViews builds the titles and the pages list in the same order and
 * gives both to an adapter that reads them by position. The indicator reports page changes back to
 * this frame, and onPageSelected calls onSelected on whichever panel became visible. onFinishing
 * clears the lists and releases them together with the adapter.
 */
package com.weldania.smsdk.frames;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;
import com.weldania.smsdk.framekit.panel.Panel;
import com.weldania.smsdk.framekit.panel.PanelManager;
import com.weldania.smsdk.framekit.panel.PanelPagerAdapter;
import com.weldania.smsdk.panels.GameInvitePanel;
import com.weldania.smsdk.panels.InviteBindFragment;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.x7market.component_base.myview.indicator.TabSlidingIndicator;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteWebsiteFrame extends SidebarFrameActivity implements ViewPager.OnPageChangeListener {


    private ViewPager viewPager;
    private ImageView backButton;
    private TabSlidingIndicator tabIndicator;
    private List<String> pageTitles;
    /**
     * Kept in the same order as pageTitles, since the adapter looks up both by the same position.
     */
    private List<Panel> pages = new ArrayList<>();
    private GameInvitePanel inviteAwardPanel;
    private InviteBindFragment writeInviteCodePanel;
    private PanelManager panelManager;
    private PanelPagerAdapter pagerAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_act_invite_website_sdk;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        viewPager = (ViewPager) findViewById2(R.id.invite_viewpager);
        backButton = (ImageView) findViewById2(R.id.invite_back_iv);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finishFrame();
            }
        });

        tabIndicator = (TabSlidingIndicator) findViewById2(R.id.invite_indicator);
        tabIndicator.setTextSize(AppContextHolder.dpToPx(14));
        tabIndicator.setTabNormalTextColor(Color.parseColor("#999999"));
        // Page changes reach this frame through the indicator's listener rather than a listener
        // set on the ViewPager.
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setIndicatorMinWidth(AppContextHolder.dpToPx(25));

        pageTitles = new ArrayList<>();
        pageTitles.add(AppUtils2.getString(R.string.x7_sdk_invite_and_get_award));
        pageTitles.add(AppUtils2.getString(R.string.x7_sdk_write_invite_code));

        // The panels are created only once, and pages is cleared before it is refilled, so a
        // repeated bindViews does not add duplicate pages.
        if (inviteAwardPanel == null) {
            inviteAwardPanel = new GameInvitePanel();
        }
        if (writeInviteCodePanel == null) {
            writeInviteCodePanel = new InviteBindFragment();
        }
        pages.clear();
        pages.add(inviteAwardPanel);
        pages.add(writeInviteCodePanel);
        panelManager = getPanel();
        // The adapter reads pages and pageTitles on every call, so the two lists must keep the
        // same size while the pager is showing.
        pagerAdapter = new PanelPagerAdapter(panelManager) {
            @Override
            public Panel getPanel(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }

        };
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter, so the pager already has its two pages when the indicator is
        // attached.
        tabIndicator.setViewPager(viewPager);

    }

    @Override
    protected void setupListeners() {
        super.setupListeners();


    }


    @Override
    protected void onResume() {
       super.onResume();
    }

    @Override
    public void onInitComplete() {
        super.onInitComplete();
    }

    @Override
    protected void onFinishing() {
        super.onFinishing();
        // Runs after super.onFinishing; the lists are emptied before they are released along with
        // the adapter.
        ArrayUtils.clearAll( pages,pageTitles );
        ArrayUtils.releaseAll( pages,pageTitles,pagerAdapter );
    }

    /**
     * Required by the listener interface; scrolling needs no handling.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Matched by identity against the two held panels, so only those two get onSelected.
        if (pages.get(i) == inviteAwardPanel) {
            inviteAwardPanel.onSelected();
        } else if (pages.get(i) == writeInviteCodePanel) {
            writeInviteCodePanel.onSelected();
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
