/*
 * Orders team beans for a sort, highest isTop value first, then by latest recent-contact time; the
 * sort is descending on both keys.
 */
package com.netease.nim.uikit.x7.util.im;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.bean.yunxinbean.MyTeamBean;

import java.util.Comparator;

public class CompressTeamBean implements Comparator<MyTeamBean> {
    @Override
    public int compare(MyTeamBean bean1, MyTeamBean bean2) {
        long time1;
        long time2;
        long bean1IsTop;
        long bean2IsTop;
        try {
            RecentContact recent1 = bean1.recentContact;
            RecentContact recent2 = bean2.recentContact;
            // A bean with no recent contact keeps time 0, so it sorts after any bean whose contact
            // has a positive time.
            time1 = 0;
            time2 = 0;
            bean1IsTop = bean1.isTop;
            bean2IsTop = bean2.isTop;
            if (recent1 != null) {
                time1 = recent1.getTime();
            }
            if (recent2 != null) {
                time2 = recent2.getTime();
            }
        } catch (Exception e) {
            LogUtils.log("排序出错：" + e);
            return 1;
        }
        // Example: isTop 1 against 0 gives a difference of 1, so compare returns -1 and bean1 goes
        // first.
        if (bean1IsTop - bean2IsTop != 0) {
            return (bean1IsTop - bean2IsTop > 0) ? -1 : 1;
        }
        if (time1 > time2) {
            return -1;
        } else if (time1 == time2) {
            return 0;
        } else {
            return 1;
        }
    }
}
