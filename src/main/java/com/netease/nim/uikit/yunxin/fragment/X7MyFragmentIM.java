/*
 * Shows the 我的 tab, whose title opens UserLoginActivity, and listens for X7GameFragmentIM.BR_TEST1
 * and BR_LOCAL_TEST, only logging each action. Unlike the other tab fragments it registers through
 * LocalBroadcastManager, so it receives only intents sent with
 * LocalBroadcastManager.sendBroadcast. Registration happens while building the view in initView
 * and is undone in onDestroy.
 */
package com.netease.nim.uikit.yunxin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.yunxin.activity.UserLoginActivity;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.fragment.im.IMBaseFragment;

/**
 * ============================================================<br>
 * 类描述：我的 <br>
 * <p>
 * ============================================================
 */

public class X7MyFragmentIM extends IMBaseFragment {
    private View view;
    public static final String BR_LOCAL_TEST = "BR_LOCAL_TEST";
    private LocalBroadcastManager localBroadcastManager;
    private MyTestBroadcastReceiver myBroadcastReceiver;
    private IntentFilter mIntentFilter;

    private void createBroadcast() {
        // The manager is kept in a field because onDestroy must unregister through the same local
        // manager; a receiver registered here is unknown to Context.unregisterReceiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        if (myBroadcastReceiver == null) {
            myBroadcastReceiver = new MyTestBroadcastReceiver();
        }
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
        }
        mIntentFilter.addAction(X7GameFragmentIM.BR_TEST1);
        mIntentFilter.addAction(BR_LOCAL_TEST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, mIntentFilter);
    }

    @Override
    public View initView() {
        view = View.inflate(activity, R.layout.x7_fragment_main_tab_rl, null);
        TextView title_tv = (TextView) view.findViewById(R.id.x7_fragment_tab_main_title_tv);
        title_tv.setText("我的");
        title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMy = new Intent(activity, UserLoginActivity.class);
                activity.startActivity(intentMy);
            }
        });
        createBroadcast();
        return view;
    }

    @Override
    public View getRootView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks are needed because the manager and receiver stay null if initView never ran,
        // and clearing the receiver afterwards makes a second onDestroy skip the unregister.
        if (localBroadcastManager != null && myBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
    }

    class MyTestBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug("我的界面收到广播action："+ action);
        }
    }
}
