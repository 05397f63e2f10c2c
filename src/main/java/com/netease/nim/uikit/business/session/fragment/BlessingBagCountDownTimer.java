/*
 * Drives the countdown views that a BlessingBagCountDownRunnable set up. Each tick writes the
 * whole seconds left, and the bag count when there is more than one bag. When it finishes, it
 * hides the countdown text and the count row. Unless the fragment's isCanReceiveBlessingBagTips
 * flag is set, it then asks the fragment to set up the next countdown with the same two text
 * views.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;

/**
 * 红包倒计时
 */
class BlessingBagCountDownTimer extends CountDownTimer {
    final BlessingBagCountDownRunnable parent;

    BlessingBagCountDownTimer(BlessingBagCountDownRunnable parent, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.parent = parent;
    }

    /**
     * 倒计时倒数时调用
     *
     * @param millisUntilFinished 还剩下多少毫秒
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // The cast binds before the division, so the long becomes an int and is then divided:
        // 29500 ms shows as "29s".
        String countDownTimeValue = String.valueOf((int) millisUntilFinished / 1000);
        parent.countDownTv.setText(countDownTimeValue + "s");
        // With 3 bags, "3" is shown in 10dip text; a single bag hides the count row.
        if (parent.bean.amount > 1) {
            //红包数量显示
            parent.blagsAmountTv.setText(parent.bean.amount + "");
            parent.blagsAmountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            parent.fragment.blessingBagCountDownNumberLl.setVisibility(View.VISIBLE);
        } else {
            parent.fragment.blessingBagCountDownNumberLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinish() {
        parent.countDownTv.setVisibility(View.GONE);
        parent.fragment.blessingBagCountDownNumberLl.setVisibility(View.GONE);
        if (!parent.fragment.isCanReceiveBlessingBagTips)
            parent.fragment.setBlessingBagCountDown(parent.countDownTv, parent.blagsAmountTv);
    }

}
