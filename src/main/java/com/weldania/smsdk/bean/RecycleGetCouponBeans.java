/*
 * Response model for recycle coupons: a title, a show flag, a jump target and a list of coupon
 * entries, each holding count, price and price-ladder strings.
 */
package com.weldania.smsdk.bean;

import java.util.List;

public class RecycleGetCouponBeans {
	public String show_title;
	public String is_show_recovery_coupon;
	public JumpDataBean jump_data;
	public List<RecycleCouponBean>coupon_list;

	public class RecycleCouponBean {
		public String couponCount;
		public String couponPrice;
		public String priceLadder;
	}
	public class JumpDataBean {
		public String jump_type;
		public String gid;
		public String guid;
		public String smallaccount_type;
		public String game_is_foreign;
		public String online_state;
	}
}
