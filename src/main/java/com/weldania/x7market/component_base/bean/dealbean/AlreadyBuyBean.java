/*
 * Holds a list of purchased-role orders and one explanation string. Every order field, including
 * each timestamp and the state, is a plain String that is stored without parsing or checks. The
 * entry type is a non-static inner class, so creating one needs an enclosing AlreadyBuyBean
 * instance.
 */
package com.weldania.x7market.component_base.bean.dealbean;

import java.io.Serializable;
import java.util.List;

public class AlreadyBuyBean {

    /**
     * Null until something assigns it; no field here is initialised.
     */
    public List<AlreadyBuyRoleBean> buy_order_list;
    public String explain_info;

    public class AlreadyBuyRoleBean implements Serializable {
        public String discount_type;
        public String discount;
        public String return_rate;
        public String gamediscount;
        public String typename;
        public String game_name;
        public String package_name;
        public String gamesize;
        public String one_game_info;
        public String download_url;
        public String gid;
        public String guid;
        public String smallaccount_type;
        public String trading_model;
        public String buy_id;
        public String xqsy_order_id;
        public String game_area;
        public String role_id;
        public String one_desc;
        public String price;
        /**
         * Times such as createtime, paytime and refundtime stay raw strings, so any ordering or
         * formatting is up to the reader.
         */
        public String createtime;
        public String successtime;
        public String state;
        public String game_logo;
        public String paytime;
        public String closetime;
        public String expiretime;
        public String refundtime;
        public String os_type;
        public String role_code;
        public String show_name;
    }
}
