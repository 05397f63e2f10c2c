/*
 * Starts a blessing-bag countdown on the team fragment's screen. It cancels and clears any running
 * timer, registers the fragment's countdown listener again, shows the countdown views and starts a
 * new BlessingBagCountDownTimer. The timer reads this runnable's text views and bean back through
 * its parent reference. Exceptions are printed and logged rather than thrown.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.x7.bean.CountDownBlessingBagWithAmountBean;
import com.weldania.base.utils.LogUtils;

class BlessingBagCountDownRunnable implements Runnable {
    final TextView countDownTv;
    final CountDownBlessingBagWithAmountBean bean;
    final TextView blagsAmountTv;
    final TeamMessageFragment fragment;

    BlessingBagCountDownRunnable(TeamMessageFragment fragment, TextView countDownTv, CountDownBlessingBagWithAmountBean bean, TextView blagsAmountTv) {
        this.fragment = fragment;
        this.countDownTv = countDownTv;
        this.bean = bean;
        this.blagsAmountTv = blagsAmountTv;
    }

    @Override
    public void run() {
        try {
            // Cancelling first keeps just one timer writing into the shared views, and the amount
            // row stays hidden until the new timer ticks.
            if (fragment.countDownTimer != null) {
                fragment.blessingBagCountDownNumberLl.setVisibility(View.GONE);
                fragment.countDownTimer.cancel();
                fragment.countDownTimer = null;
            }
            fragment.setBagCountDownListener();
            //如果没有艾特我,则直接隐藏掉艾特我
            if (!fragment.messageListPanel.hasAitMessage)
                fragment.x7Ait_tv.setVisibility(View.GONE);
            fragment.blessingBagCountDownCl.setVisibility(View.VISIBLE);
            countDownTv.setVisibility(View.VISIBLE);
            //获得红包剩余倒计时阶段
            fragment.countDownTimer = new BlessingBagCountDownTimer(this, bean.bagsBean.getCountdown() * 1000, 1000);
            fragment.countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.format(e));
        }
    }

}
