/*
 * Carries a list of completed deal orders, each a flat set of String fields for game, role and
 * price data. The entry type is a non-static inner Serializable class, so creating one needs an
 * enclosing DealNewsBean instance.
 */
package com.weldania.x7market.component_base.bean.dealbean;

import java.io.Serializable;
import java.util.List;

public class DealNewsBean {

    public List<DealSuccessOrderBean> success_order_list;

    public class DealSuccessOrderBean implements Serializable {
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
        public String role_id;
        public String one_desc;
        public String price;
        /**
         * This is the only time field in an entry, and it is kept as a string with no parsing.
         */
        public String format_successtime;
        public String game_area;
        public String role_code;
        public String game_logo;
        public String show_name;
    }
}
