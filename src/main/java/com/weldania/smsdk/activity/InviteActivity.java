/*
 * Shows two tab pages in a ViewPager, one for inviting friends and one for entering an invite
 * code, under a sliding tab indicator. fragments, pageTitles and the two fragment fields stay
 * aligned by position: 0 is the friend page and 1 is the code page. When a page is selected, that
 * page's fragment has its initData called.
 */
package com.weldania.smsdk.activity;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;
import com.weldania.smsdk.fragment.InviteCodeFragment;
import com.weldania.smsdk.fragment.InviteFriendFragment;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.x7market.component_base.myview.indicator.TabSlidingIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友页面
 */
public class InviteActivity extends X7BaseAct2SDK implements ViewPager.OnPageChangeListener {
    private TabSlidingIndicator tabIndicator;
    private ImageView inviteBackView;
    private ViewPager viewPager;
    //viewpager数据源
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> pageTitles;
    private InviteFriendFragment friendFragment;
    private InviteCodeFragment codeFragment;
    private FragmentManager fragmentManager;
    private FragmentStatePagerAdapter pagerAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_act_invite_website_sdk;
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = findViewById(R.id.invite_viewpager);
        inviteBackView = findViewById(R.id.invite_back_iv);
        inviteBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabIndicator = findViewById(R.id.invite_indicator);
        tabIndicator.setTextSize(AppContextHolder.dpToPx(14));//文字大小
        tabIndicator.setTabNormalTextColor(Color.parseColor("#999999"));
        // This activity is registered as the page-change listener on the indicator, not directly
        // on the ViewPager.
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setIndicatorMinWidth(AppContextHolder.dpToPx(25));

        pageTitles = new ArrayList<>();
        pageTitles.add(AppUtils2.getString(R.string.x7_sdk_invite_and_get_award));
        pageTitles.add(AppUtils2.getString(R.string.x7_sdk_write_invite_code));

        // Existing fragment objects are reused, so calling initViews again does not create new
        // pages.
        if (friendFragment == null) {
            friendFragment = new InviteFriendFragment();
        }
        if (codeFragment == null) {
            codeFragment = new InviteCodeFragment();
        }
        // Cleared first so the list always holds exactly the two pages, matching the two titles.
        fragments.clear();
        fragments.add(friendFragment);
        fragments.add(codeFragment);

        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a state restore, super can return a fragment the FragmentManager recreated
                // instead of the one in the list. Storing it back keeps fragments and the two
                // fields pointing at the instance on screen.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                if (fragment instanceof InviteFriendFragment) {
                    friendFragment = (InviteFriendFragment) fragment;
                } else if (fragment instanceof InviteCodeFragment) {
                    codeFragment = (InviteCodeFragment) fragment;
                }
                return fragment;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }

        };

        viewPager.setAdapter(pagerAdapter);
        // The indicator is attached only after the adapter is set, so it can read the count and
        // the page titles.
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    protected void setClickListeners() {
        super.setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onFinishing() {

    }

    @Override
    public void onPostInit() {
        super.onPostInit();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reference comparison picks which fragment to load; this depends on instantiateItem
        // keeping the list and the fields in sync.
        if (fragments.get(position) == friendFragment) {
            friendFragment.initData();
        } else if (fragments.get(position) == codeFragment) {
            codeFragment.initData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
