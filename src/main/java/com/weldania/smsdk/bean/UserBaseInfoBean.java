/*
 * User profile and floating-menu state for the current login: identity, balances, sub-accounts,
 * real-name and minor-protection tips, red-dot markers and messaging fields. mqttForNew merges a
 * FloatBean update into the red-dot markers. It keeps the old value wherever the update carries
 * nothing.
 */
package com.weldania.smsdk.bean;

import android.text.TextUtils;

import java.util.List;

public class UserBaseInfoBean {
	public boolean hasClick;

	/*"is_custom":"0", //是否显示玩家的游戏自定义信息
    "custom_message":"" //自定义的信息内容*/
	public String is_custom;
	public String custom_message;
	public String is_need_chk_code;//接口model_func 是否需要校验短信验证码，1需要，0不需要
	public String is_need_bind_phone;//接口model_func user_center 是否需要必须绑定手机号，1需要，0不需要
	public String show_errormsg;//接口errormsg不为空时提示
	public String errormsg;
	/**
	 * errorno and tips_type are ints, so they read 0 when nothing sets them.
	 */
	public int errorno;
	public int tips_type;
	public String tips_title;
	
	/**
	 * The current sub-account, kept apart from smallaccount_list; both use the Smallaccount model.
	 */
	public Smallaccount smallaccount;//当前小号
	public List<Smallaccount> smallaccount_list;//小号列表
	public String defaultLoginSmallaccountGuid;//默认登录小号guid
	public String isCanSetDefaultLoginGuid;//是否可以设置默认登录小号guid
	public String is_user_im;//是否显示im，0不显示，1显示
	public int is_show_give;//显示赠送金额 0不显示，1显示
	public String gid;
	public Object im_data;
	public String jwt_string;
	public String tokenkey;
	public SelfSelectGift selfSelectGift;

	public MemberLetterBean member_letter;
	public UserDateBean member_data;
	public List<GameNoticesBean> game_notice_info;

	public String is_show_underage_tip;//未成年人提示 1-游戏仅限体验人群游玩（游戏仅限体验人群游玩ICON逻辑： 当入口展示位状态均是 靠近消息红点） 0-正常
	public String show_underage_tip;//未成年人提示 游戏仅限体验人群游玩，建议大家合理选择游戏（入口图标同消息红点图标）
	public String is_show_limit_time_tip;//防沉迷游戏提示 1-（游戏所有角色）当前为未成年保护阶段，该游戏最大账号数5，因有充值行为，系统已将关联账号纳入未成年保护体系 0-正常
	public String show_limit_time_tip;//防沉迷游戏提示内容

	public String suspension_type;//是否需要被悬浮球api接口更新  1-更新其他不动
	public String check_real_url;//实名认证小窗链接 空继续之前的逻辑  ，有值就直接打开
	public String result_real_url;//实名认证结果页面 空就走的之前的弹窗，有值就走结果页面的逻辑
	public String result_real_url_v5;//实名认证结果页面V5版本
	public String is_need_real;
	public String real_message_tip;


	public String phone;
	public String mid;
	public String username;
	public String nickname;
	public String avatar;
	public String email;
	public String gender;
	public int isEmail;//邮箱为1，其他为0
	/**
	 * virtual_money and give_virtual_money are doubles here, while UserDateBean holds fields of
	 * the same names as strings.
	 */
	public double virtual_money;
	public double give_virtual_money;
	public int lastlogintime;

	public int tgid;
	public String user_news_time;//"user_news_time": "活动消息",消息红点vip右下角时间标识
	public String user_news_new_image;//本地缓存，红点vip右下角superscript于上传，最新key
	public String coupon_type_time;//"coupon_type_time": "优惠卷标识",我的优惠券右上角时间标识
	public String coupon_type_new_image;//本地缓存，红点vip右下角superscript于上传，最新key

	public String use_coupon_num;//今日已用券的红点数字
	public int unread_coupon_num;//今日未读券的红点数字
	public int last_coupon_id;

	public String package_time;//"package_time": "我的礼包",我的礼包右上角时间标识
	public String package_new_image;//本地缓存，红点vip右下角superscript于上传，最新key
	public String ishas_big_r_package;//"ishas_big_r_package": "金玉有礼",我的礼包右上角时间标识



	/**
	 * A non-static inner class, so each instance is tied to an enclosing UserBaseInfoBean; its
	 * flag and ids are plain strings.
	 */
	public class NewUserTaskBean{
		public String isHaveTask;//是否今日是否显示新手任务 1 显示 0不显示
		public String taskId;
		public String taskPageUrl;
	}
	public NewUserTaskBean task_addon;
	/**
	 * Copies only values that are set. The two numeric markers are taken only when nonzero and are
	 * turned into strings: a package time of 5 becomes "5", while 0 keeps the current
	 * package_time. The five string markers are taken only when TextUtils.isEmpty is false, so
	 * null or "" keeps the old value. This method never clears a field. A null floatBean throws
	 * NullPointerException.
	 */
	public void mqttForNew(FloatBean floatBean){
		if (floatBean.getPackage_time()!=0){
			package_time = String.valueOf(floatBean.getPackage_time());
		}
		if (floatBean.getIshas_big_r_package()!=0){
			ishas_big_r_package = String.valueOf(floatBean.getIshas_big_r_package());
		}
		if (!TextUtils.isEmpty(floatBean.getPackage_new_image())){
			package_new_image = floatBean.getPackage_new_image();
		}
		if (!TextUtils.isEmpty(floatBean.getCoupon_type_new_image())){
			coupon_type_new_image = floatBean.getCoupon_type_new_image();
		}
		if (!TextUtils.isEmpty(floatBean.getCoupon_type_time())){
			coupon_type_time = floatBean.getCoupon_type_time();
		}
		if (!TextUtils.isEmpty(floatBean.getUser_news_time())){
			user_news_time = floatBean.getUser_news_time();
		}
		if (!TextUtils.isEmpty(floatBean.getUser_news_new_image())){
			user_news_new_image = floatBean.getUser_news_new_image();
		}
	}
	private String group_tid;//本地缓存群组ID
	private int group_id;
	public int has_pay_pwd;
	/**
	 * Unlike the other strings here it has a default, so it reads "0" rather than null until
	 * something assigns it.
	 */
	public String is_need_set_pwd="0";/*本地缓存的字段,设置完成后1赋值给它,之后跟着用户走,每次获取用户信息添加该字段,<br>
									 该字段决定查看支付密码处红点是否显示*/
	public int last_id;

	public String is_real_user;
	public String ForcedRealName;
	public String give_virtual_notice;
	public int is_join_group;
	public int is_simulator;
	public int account_state;
	public String guestMsg;
	public int guestNo;

	public String game_name;
	public String typename;


public int need_jump_im;//新增字段，0不跳转 1跳转
	public int unread_num;//未读消息
	public String yunxin_accid;
	public String yunxin_token;

}
