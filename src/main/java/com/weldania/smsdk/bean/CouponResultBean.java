/*
 * Models a coupon response: an error number and message, a tips type and title, and a list of
 * coupon groups. Each group has a title and a sub-list of MoneyVoucherBean entries. The getters
 * and setters pass values through unchanged. Groups are a static nested class, so they can be
 * built without a response instance.
 */
package com.weldania.smsdk.bean;

import java.util.List;

public class CouponResultBean {
    /**
     * errorno : 1
     * errormsg : success
     * tips_type : 1
     * tips_title : 代金卷
     * coupon_list : [{"title":"全部可用","sub_list":[]},{"title":"不可用","sub_list":[]}]
     */

    private int errorno;
    private String errormsg;
    /**
     * tips_type is a String while errorno is an int, so a numeric tips_type has to be compared as
     * text.
     */
    private String tips_type;
    private String tips_title;
    //列表
    private List<CouponeGroupBean> coupon_list;

    public int getErrorno() {
        return errorno;
    }

    public void setErrorno(int errorno) {
        this.errorno = errorno;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getTips_type() {
        return tips_type;
    }

    public void setTips_type(String tips_type) {
        this.tips_type = tips_type;
    }

    public String getTips_title() {
        return tips_title;
    }

    public void setTips_title(String tips_title) {
        this.tips_title = tips_title;
    }

    /**
     * Returns the stored list, which is null if nothing was set.
     */
    public List<CouponeGroupBean> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<CouponeGroupBean> coupon_list) {
        this.coupon_list = coupon_list;
    }

    //item
    public static class CouponeGroupBean {
        /**
         * title : 全部可用
         * sub_list : []
         */

        private String title;
        /**
         * The list is typed to MoneyVoucherBean, so it can also hold subclasses such as
         * BlankMoneyVoucherBean.
         */
        private List<MoneyVoucherBean> sub_list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<MoneyVoucherBean> getSub_list() {
            return sub_list;
        }

        public void setSub_list(List<MoneyVoucherBean> sub_list) {
            this.sub_list = sub_list;
        }
    }
}
