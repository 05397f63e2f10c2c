/*
 * Hosts a purse recharge screen by swapping fragments into the rl_purse container. initViews sets
 * up the title bar and reads the style extra. With a valid session it shows the intl purse through
 * switchFragment; otherwise it shows a PurseFragment1. switchFragment begins, fills and commits
 * its own transaction on each call. onActivityResult can switch to style 3 and forwards results to
 * the intl fragment, and the permission callback for request 51 installs a bundled apk or warns
 * about write access.
 */
package com.weldania.smsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.fragment.PurseFragment1;
import com.weldania.smsdk.fragment.PurseIntlFragment;
import com.weldania.smsdk.fragment.PurseMyCardFragment;
import com.weldania.smsdk.utils.AssetHelper;
import com.weldania.smsdk.utils.SdkNavigator;

/**
 * 充值紫钻界面
 */
public class PayActivitySDK extends X7BaseAct2SDK {
    /**
     * fragment的容器id
     */
    private int containerId;

    private TextView centerTitleView;
    private TextView backView;
    private TextView historyView;
    private FragmentManager fragmentManager;
    /**
     * switchFragment replaces this with a fresh transaction. The one begun in initViews is
     * committed only on the no-session branch.
     */
    private FragmentTransaction fragmentTransaction;

    private PurseIntlFragment intlPurseFragment;// 紫钻页面
    private PurseMyCardFragment myCardFragment;
    /**
     * Last style passed to switchFragment. 0 shows the intl purse; 1 and 3 show it with
     * isMyCardStyle set; 2 shows the card fragment. Any other value commits an empty transaction.
     */
    private int style;
    private boolean isMyCardStyle = false;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_pay_purse;
    }

    @Override
    public void onPostInit() {

    }

    @Override
    public void initViews() {
        super.initViews();
        backView = (TextView) findViewById(R.id.x7title_back);
        centerTitleView = (TextView) findViewById(R.id.x7title_center);
        historyView = (TextView) findViewById(R.id.tv_add_account);
        centerTitleView.setText(getString(R.string.x7_purse_recharge));
        historyView.setText(getString(R.string.x7_view_purse_history));
        historyView.setVisibility(View.VISIBLE);
        // The history entry reuses the tv_add_account view from the layout, relabelled and made
        // visible here.
        historyView.setTextColor(Color.parseColor("#EAEAEA"));

        containerId = R.id.rl_purse;

        // A missing extra gives 0, the plain intl purse.
        style = getIntent().getIntExtra("style", 0);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        //切换到指定的fragment
        if (AppManager.getInstance().isSessionValid) {
            // intlPurseFragment is created only on this path. Without a session it stays null, and
            // onActivityResult then skips forwarding to it.
            intlPurseFragment = new PurseIntlFragment();
            switchFragment(style);
        } else {
            PurseFragment1 purseFragment1 = new PurseFragment1();
            fragmentTransaction.replace(containerId, purseFragment1);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();

        historyView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == historyView) {
            SdkNavigator.getInstance().openPurchaseHistory(this);
        } else if (v == (backView)) {
            // Back closes through finishActivity rather than finish.
            finishActivity(this);
        }
    }

    /**
     * 隐藏软件盘
     */
    private void hideKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onFinishing() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 23 from any request switches to style 3 before the result is forwarded
        // to the intl fragment.
        if (resultCode == 23) {
            switchFragment(3);
        }
        if (intlPurseFragment != null)
            intlPurseFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 切换到指定的fragment
     */
    public void switchFragment(int style) {
        // A new transaction is begun on each call because a committed transaction cannot be
        // reused.
        fragmentTransaction = fragmentManager.beginTransaction();
        this.style = style;
        if (style == 0) {//充值紫钻
            isMyCardStyle = false;
            // Both branches show the same intlPurseFragment instance. The purse tag is passed only
            // when no fragment with that tag is found yet.
            if (fragmentTransaction != null && fragmentManager.findFragmentByTag("purse") != null) {
                fragmentTransaction.replace(containerId, intlPurseFragment);
            } else {// 没发现有添加过到栈中的fragment
                fragmentTransaction.replace(containerId, intlPurseFragment, "purse");
            }
        } else if (style == 1 || style == 3) {//充值紫钻
            isMyCardStyle = true;
            // Style 3 also changes the activity title through setTitle, not the center title view;
            // style 1 keeps the purse title.
            if (style != 1) {
                this.setTitle(getString(R.string.x7_mycard_title));
            }
            if (fragmentTransaction != null && fragmentManager.findFragmentByTag("purse") != null) {
                fragmentTransaction.replace(containerId, intlPurseFragment);
            } else {// 没发现有添加过到栈中的fragment
                fragmentTransaction.replace(containerId, intlPurseFragment, "purse");
            }
        } else if (style == 2) {//mycard
            centerTitleView.setText(getString(R.string.x7_mycard_title));
            if (fragmentTransaction != null && fragmentManager.findFragmentByTag("cardFrag") != null) {
                // Reuses a fragment already registered under the cardFrag tag, such as one
                // restored by the manager; otherwise it creates one. Either way the field keeps
                // the same instance across calls.
                if (myCardFragment == null) {
                    myCardFragment = (PurseMyCardFragment) fragmentManager.findFragmentByTag("cardFrag");
                }
                fragmentTransaction.replace(containerId, myCardFragment);
            } else {// 没发现有添加过到栈中的fragment
                if (myCardFragment == null) {
                    myCardFragment = new PurseMyCardFragment();
                }
                fragmentTransaction.replace(containerId, myCardFragment, "cardFrag");
            }
        }
        fragmentTransaction.commit();
    }

    @Override
    public void cancelLogin() {
        // Reports pay success to AppManager when a card fragment exists and is not hidden;
        // otherwise it does nothing.
        if (myCardFragment != null && !myCardFragment.isHidden()) {
            AppManager.getInstance().onPaySuccessCallback();
        }
    }

    /**
     * 申请sd卡读写权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request 51 is handled here, and only the first grant result is checked. An empty
        // result array triggers neither the install nor the toast.
        if (requestCode == 51) {
            // 注意：回调时，允许的权限列表 和 禁止的权限列表是可能同时存在的。
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 用户允许使用权限
                AssetHelper.getInstance().copyAssetAndInstall(PayActivitySDK.this, "X7XJoffi.apk", "X7XJoffi.apk");
            }

            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {// 用户不允许使用权限
                ToastUtils.showOnMainThread(PayActivitySDK.this, getString(R.string.x7_wx_write_permission), Toast.LENGTH_LONG);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
