/*
 * Holds payment channel detail data: a top display string, a nested block of amount, fee and
 * currency strings, and a list of PayWayBean entries. Only plain getters and setters are present,
 * with no checks or derived values. Every field stays null until its setter is called.
 */
package com.weldania.base.pay;

import java.util.List;

public class PayChannelDetailBean {

    private String top_show_data;
    private ShowDataBean show_data;
    /**
     * The getter returns this same list reference, so changes made through it alter the list held
     * by this bean.
     */
    private List<PayWayBean> mycard_channel_list;

    public String getTop_show_data() {
        return top_show_data;
    }

    public void setTop_show_data(String top_show_data) {
        this.top_show_data = top_show_data;
    }

    public ShowDataBean getShow_data() {
        return show_data;
    }

    public void setShow_data(ShowDataBean show_data) {
        this.show_data = show_data;
    }

    public List<PayWayBean> getMycard_channel_list() {
        return mycard_channel_list;
    }

    public void setMycard_channel_list(List<PayWayBean> mycard_channel_list) {
        this.mycard_channel_list = mycard_channel_list;
    }

    /**
     * Static nested class, so it can be created without an outer instance. Every amount and flag
     * is kept as a String, has_channel_fee included, so callers compare or parse text rather than
     * numbers or booleans.
     */
    public static class ShowDataBean {

        private String all_amount;
        private String has_channel_fee;
        private String channel_fee;
        private String currency_name;
        /**
         * Kept apart from channel_fee and all_amount. Nothing here links the pairs, so setting one
         * does not update the other.
         */
        private String show_channel_fee;
        private String show_all_amount;

        public String getShow_channel_fee() {
            return show_channel_fee;
        }

        public void setShow_channel_fee(String show_channel_fee) {
            this.show_channel_fee = show_channel_fee;
        }

        public String getShow_all_amount() {
            return show_all_amount;
        }

        public void setShow_all_amount(String show_all_amount) {
            this.show_all_amount = show_all_amount;
        }

        public String getAll_amount() {
            return all_amount;
        }

        public void setAll_amount(String all_amount) {
            this.all_amount = all_amount;
        }

        public String getHas_channel_fee() {
            return has_channel_fee;
        }

        public void setHas_channel_fee(String has_channel_fee) {
            this.has_channel_fee = has_channel_fee;
        }

        public String getChannel_fee() {
            return channel_fee;
        }

        public void setChannel_fee(String channel_fee) {
            this.channel_fee = channel_fee;
        }

        public String getCurrency_name() {
            return currency_name;
        }

        public void setCurrency_name(String currency_name) {
            this.currency_name = currency_name;
        }
    }

}
