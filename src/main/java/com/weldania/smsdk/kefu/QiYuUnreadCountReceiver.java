/*
 * Keeps the floating ball's unread badge in step with an unread count that arrives by broadcast.
 * register and unregister check the registered flag, so repeated calls never register the receiver
 * twice or unregister one that is not registered. Both calls use the application context, so each
 * pair works on the same context. onReceive saves a changed count through AppManager and then
 * redraws the floating view.
 */
package com.weldania.smsdk.kefu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weldania.smsdk.config.BroadcastAction;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.SuspensionManager;

/**
 * 接收七鱼客服应用发来的未读消息数（与 AppManager.NoticeReceiver 同一个广播），刷新悬浮球红点
 */
public class QiYuUnreadCountReceiver extends BroadcastReceiver {
    private static final String ACTION = BroadcastAction.ACTION_PREFIX + ".com.weldania.x7qiyuapp";
    private boolean registered = false;

    public void register(Context context) {
        if (!registered) {
            context.getApplicationContext().registerReceiver(this, new IntentFilter(ACTION));
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (registered) {
            context.getApplicationContext().unregisterReceiver(this);
            registered = false;
        }
    }

    /**
     * 先用本地保存的未读数刷新一次
     */
    public void requestUnreadCount(Context context) {
        AppManager.getInstance().loadUnreadCount();
        SuspensionManager.getInstance().refreshFloatView(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int unReadCount = intent.getIntExtra("infoReadCount", 0);
        // Only a count that differs from the saved one is stored and redrawn. A broadcast without
        // the extra reads as 0, which clears a non-zero badge.
        if (unReadCount != AppManager.unreadCount) {
            AppManager.getInstance().saveUnreadCount(unReadCount);
            SuspensionManager.getInstance().refreshFloatView(true);
        }
    }
}
