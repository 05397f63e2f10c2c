/*
 * Wraps a list of saved role entries. Each entry holds game, listing, rental-term and time fields
 * as plain strings. The entry type is a non-static inner Serializable class, so creating one
 * requires an enclosing ShouCangBean instance.
 */
package com.weldania.x7market.component_base.bean.dealbean;

import java.io.Serializable;
import java.util.List;

public class ShouCangBean {


    public List<DealCollectionBean> collection_list;

    public class DealCollectionBean implements Serializable {

        public String discount_type;
        public String discount;
        public String return_rate;
        public String gamediscount;
        public String typename;
        public String gamesize;
        public String one_game_info;
        public String download_url;
        public String gid;
        public String guid;
        public String smallaccount_type;
        public String trading_model;
        public String role_info_url;
        public String role_type;
        public String game_name;
        public String price;
        public String game_area;
        public String state;
        public String addtime;
        public String one_desc;
        public String os_type;
        public String info;
        /**
         * The term and its unit are separate strings, so a duration only makes sense when both are
         * read together.
         */
        public String rent_term;
        public String rent_time_unit;
        public String package_name;
        public String game_logo;
        public String role_code;
        public String role_id;
        public String show_name;
    }
}
