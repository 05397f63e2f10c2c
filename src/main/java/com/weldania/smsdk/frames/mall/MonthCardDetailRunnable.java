/*
 * Runs on the UI thread and copies one parsed month-card reply into the frame reached through the
 * callback. It sets mallId and the title texts, binds the first stage (when any exists), and then
 * binds the activity's privileges.
 */
package com.weldania.smsdk.frames.mall;

import com.weldania.smsdk.bean.mall.MallMonthCardBean;
import com.weldania.x7market.component_base.utils.ArrayUtils;

class MonthCardDetailRunnable implements Runnable {
    final MallMonthCardBean bean;
    final MonthCardDetailCallback callback;

    MonthCardDetailRunnable(MonthCardDetailCallback callback, MallMonthCardBean bean) {
        this.callback = callback;
        this.bean = bean;
    }

    @Override
    public void run() {
        callback.frame.mallId = bean.mallId;
        callback.frame.titleTv.setText(bean.activityDetail.activityName);
        // The introduction is shown in parentheses after the title, and the tip is cleared when
        // the text is empty.
        String introduce = ArrayUtils.isEmpty(bean.activityDetail.activityIntroduce) ? "" : ("(" + bean.activityDetail.activityIntroduce + ")");
        callback.frame.titleTipTv.setText(introduce);
        // Only the first stage is shown. Any later stages in the list are ignored.
        if (bean.activityDetail.stageList != null && bean.activityDetail.stageList.size() > 0) {
            callback.frame.bindStage(bean.activityDetail.stageList.get(0));
        }
        callback.frame.bindActivityDeal(bean.activityDetail);
    }
}
