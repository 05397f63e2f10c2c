/*
 * Shows the 交易 tab by inflating the shared tab layout and setting its title. While building the
 * view it registers a receiver on the host activity that only logs the actions BR_TEST1 and
 * X7MyFragmentIM.BR_LOCAL_TEST, and onDestroy removes that registration. Because it registers
 * through the activity and not a LocalBroadcastManager, it hears broadcasts sent with
 * Context.sendBroadcast, not local ones.
 */
package com.netease.nim.uikit.yunxin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.fragment.im.IMBaseFragment;

/**
 * ============================================================<br>
 * 类描述：交易 <br>
 * <p>
 * ============================================================
 */

public class X7DealFragmentIM extends IMBaseFragment {
    private View view;
    public static final String BR_TEST1 = "BR_TEST1";
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter mIntentFilter;

    private void createBroadcast() {
        if (myBroadcastReceiver == null) {
            myBroadcastReceiver = new MyBroadcastReceiver();
        }
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
        }
        // The filter is kept across calls; each call adds both actions to it again and registers
        // the same receiver instance.
        mIntentFilter.addAction(BR_TEST1);
        mIntentFilter.addAction(X7MyFragmentIM.BR_LOCAL_TEST);
        activity.registerReceiver(myBroadcastReceiver, mIntentFilter);
    }

    @Override
    public View initView() {
        view = View.inflate(activity, R.layout.x7_fragment_main_tab_rl, null);
        TextView title_tv = (TextView) view.findViewById(R.id.x7_fragment_tab_main_title_tv);
        title_tv.setText("交易");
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
        // The null check and reset keep unregisterReceiver, which throws for a receiver that is
        // not registered, from running when initView never registered one or when onDestroy runs
        // twice.
        if (myBroadcastReceiver != null) {
            activity.unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug("交易收到广播action："+action);
        }
    }
}
