/*
 * Groups a voucher list with its message texts; LimitedCouponMsg is an inner class, so each
 * instance needs an enclosing LimitedVoucherBean.
 */
package com.weldania.smsdk.bean;

import java.util.List;

/**
 * 限时代金券
 */
public class LimitedVoucherBean {
    public List<MoneyTicketBean> limitCouponArr;
    public LimitedCouponMsg msg;

    public class LimitedCouponMsg {
        public String openMsg;
        public String openTile;
        public String showMsg;
        public String useMsg;
        public String couponMsg;//代金券弹窗提示
    }
}
