package com.weldania.smsdk.bean;

public class UserDateBean {
	public String nickname;
	public String avatar;
	public String mid;
	public String is_phone;
	public String is_email;

	/**
	 * Every value, including the 1/0 flags and the money amounts, is held as a string.
	 */
	public String lastlogintime;// string 上次登录时间
	public String phone;// string 手机号码
	public String email;// string 邮箱地址
	public String username;// string 用户名
	public String virtual_money;
	public String give_virtual_money;
	public String has_pay_pwd;//有支付密码 1 无0
	public String tgid;//推广ID
	public String regtype;//注册类型
	public String is_real_user;//是否绑定真实姓名接口state 0 不绑定 1绑定
	public String real_status;//是否支持实名制接口real_single==1才返回
	public String is_china_phone;//是否为中国手机号 1是 0不是
	public String install_id;
	public String hw_real_url;

}
