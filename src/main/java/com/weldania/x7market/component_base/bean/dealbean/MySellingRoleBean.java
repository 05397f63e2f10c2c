/*
 * Holds the list of roles a user has put up for sale. Each entry carries game info, pricing, sale
 * status, review results and price-comparison notices. The state is the only int field, and
 * flag-like fields such as is_ask_price and os_type are strings that hold numeric codes.
 */
package com.weldania.x7market.component_base.bean.dealbean;

import java.io.Serializable;
import java.util.List;

public class MySellingRoleBean {

    public List<MySellingListBean> role_list;

    public class MySellingListBean implements Serializable {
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
        public String show_name;//角色昵称
        public String role_id;
        public String role_code;
        public String game_area;
        public String game_logo;
        public String price;
        /**
         * If nothing assigns it, it keeps Java's default of 0, which is the same value as the
         * first status listed. Codes 0 and 2 carry the same label in this list.
         */
        public int state;//出售状态      0:审核中, 1:出售中 2:审核中  3:品鉴完成待打款  4:审核未通过  5:已结算  6:出售完成   7:放入仓库
        public String format_down_time;//下架时间
        public String examine_case;//审核未通过的原因
        public String sell_time;//上架时间
        public String is_allow_recovery;//是否允许回收
        public String recovery_price;//百倍赏金
        public String initial_sell_price;//原价
        public String is_ask_price;//是否支持申请降价  0:不支持   1：支持
        public String state_msg;
        public String os_type;//区分苹果安卓的  1,安卓   2，苹果
        public String info;//基础信息
        public String role_info_url;//角色截图

        public String is_low_price_white;//是否最低价白名单
        public String game_price;//游戏原价
        /**
         * Null when absent; each entry is a PriceCompareInfoBean with its own level, type, price
         * and message.
         */
        public List<PriceCompareInfoBean> low_price_compare_info;//最低价更新文案
        public String is_allow_reshelf;//是否允许超保重新上架
    }
}
