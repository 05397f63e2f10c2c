/*
 * Shows or hides the team fragment's unsent-blessing-bag button according to appNotifyStatus. Only
 * status 1 shows it, and it then attaches a listener that opens the send dialog with notifyMsg and
 * sessionId. Any other status hides the button. Exceptions are printed and logged.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.view.View;

import com.weldania.base.utils.LogUtils;

class ShowBlessingBagButtonRunnable implements Runnable {
    final String notifyMsg;
    final String sessionId;
    final TeamMessageFragment fragment;
    final int appNotifyStatus;


    ShowBlessingBagButtonRunnable(TeamMessageFragment fragment,int appNotifyStatus, String notifyMsg, String sessionId) {
        this.fragment = fragment;
        this.appNotifyStatus = appNotifyStatus;
        this.notifyMsg = notifyMsg;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        try {
            if (appNotifyStatus == 1) {
                fragment.fragmentMessageHaveNoSendBlessingBagIv.setVisibility(View.VISIBLE);
                // Each time the button is shown, a new listener replaces any earlier one.
                fragment.fragmentMessageHaveNoSendBlessingBagIv.setOnClickListener(new BlessingBagButtonClickListener(this));
            } else {
                fragment.fragmentMessageHaveNoSendBlessingBagIv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.format(e));
        }
    }

}
