/*
 * Extends the shared PayDataBean with SDK order fields and the month-card guide block used on the
 * payment page. MonthCardGuide exposes its values through getters, and only card_type has a
 * setter.
 */
package com.weldania.smsdk.bean;

import com.weldania.base.pay.PayDataBean;

import java.util.List;

public class SDKPayDataBean  extends PayDataBean {
	/*以下为订单参数*/
	public String x7syOrderId;
	public String roleQueryToken;//用于查找角色ID
	public String orderDetails;//用于传递商品的多种信息
	public String is_show_month_card_guide;//是否显示月卡继续支付
	public String is_month_card_guide;//是否月卡引导订单
	public String is_month_card_guide_coupon;//是否月卡引导优惠券订单月卡支付页面不显示
	public MonthCardGuide month_card_guide;
	/**
	 * Every field is private, so callers read them only through the getters. Prices such as
	 * card_price and coupon_all_price stay strings, so any arithmetic needs the caller to parse
	 * them first.
	 */
	public static class MonthCardGuide{
		/**
		 * "card_type": "1", //月卡引导类型： 1-优惠卷倒计时 2-特权优惠卷
		 * "card_price": "30",//月卡价格
		 * "coupon_all_price": "36.66", //优惠卷总优惠
		 * "coupon_all_price_text": "累计优惠¥36.66", // 累计优惠卷显示
		 * "main_coupon_txt": "全平台特权优惠券", // 全平台特权优惠券类名
		 * "vice_coupon_txt": "下载可用", // 特权优惠券说明或者优惠券类名称
		 * "current_coupon_price_text": ["¥15", "¥10", ...] // 当前优惠券显示
		 * "current_coupon_price":"30",//月卡当前优惠卷优惠价格
		 * "main_coupon_title":"下载可用" //月卡特权优惠卷标题
		 * */
		private String card_type;
		private List<String> current_coupon_price_text;
		private String card_price;
		private String coupon_all_price;
		private String current_coupon_price;
		private String main_coupon_title;
		private String main_coupon_txt;
		private String vice_coupon_txt;
		private String coupon_all_price_text;

		public String getCard_type() {
			return card_type;
		}
		public void setCard_type(String card_type) {
			this.card_type = card_type;
		}
		/**
		 * Returns the stored list itself rather than a copy, so changes made through it change
		 * this object. It is null when nothing has filled the field.
		 */
		public List<String> getCurrent_coupon_price_text() {
			return current_coupon_price_text;
		}

		public String getCard_price() {
			return card_price;
		}

		public String getCoupon_all_price() {
			return coupon_all_price;
		}

		public String getCurrent_coupon_price() {
			return current_coupon_price;
		}

		public String getMain_coupon_title() {
			return main_coupon_title;
		}

		public String getMain_coupon_txt() {
			return main_coupon_txt;
		}

		public String getVice_coupon_txt() {
			return vice_coupon_txt;
		}

		public String getCoupon_all_price_text() {
			return coupon_all_price_text;
		}
	}
}
