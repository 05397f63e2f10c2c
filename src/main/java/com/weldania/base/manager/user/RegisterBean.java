/*
 * Holds a user's account data as a serializable set of public String fields plus one int flag,
 * with nested types for a letter message and its jump targets. Callers may read the fields
 * directly or through the paired accessors, which exist for only some fields and just copy a value
 * in or out. Nothing is validated or converted, so unset strings stay null and has_pay_pwd stays
 * 0. The nested classes are inner, not static, so each of their instances is tied to an enclosing
 * instance.
 */
package com.weldania.base.manager.user;

import java.io.Serializable;

public class RegisterBean implements Serializable {
    /**
     * Public like every field here, so callers can bypass the accessors, and getLogintoken and
     * setLogintoken only wrap this field.
     */
    public String logintoken;
    public String mid;
    /**
     * 用户名
     */
    public String username;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 头像地址
     */
    public String avatar;
    /**
     * 手机号
     */
    public String phone;
    public String email;
    /**
     * 是否绑定了手机
     */
    public String is_phone;
    public String is_email;
    /**
     * 金钱
     */
    public String virtual_money;
    public String lastlogintime;
    /**
     * 推广ID
     */
    public String tgid;
    /**
     * 是否设置过支付密码
     */
    public int has_pay_pwd;
    /**
     * 注册的类型
     */
    public String regtype;
    public String last_id;
    /**
     * 优惠卷数量
     */
    public String use_coupon_num;
    /**
     * 未读消息条数
     */
    public String unread_num;

    public String ForcedRealName;
    public String is_real_user;
    /**
     * 是否是模拟器登陆
     */
    public String is_simulator;
    /**
     * 赠送的金额
     */
    public String give_virtual_money;
    /**
     * 是否显示赠送提示内容
     */
    public String is_show_give;
    /**
     *  赠送提示内容
     */
    public String give_virtual_notice;
    /**
     * 真实姓名
     */
    public String real_name;
    /**
     * 实名验证类型
     */
    public String real_status;
    public String is_china_phone;
    /**
     * 网易云信的token
     */
    public String yunxin_token;
    /**
     * 网易云信的accid
     */
    public String yunxin_accid;
    /**
     * is_join_group, jwt_string and gender, like email and the other fields without accessors, are
     * reachable only through their public fields.
     */
    public String is_join_group;
    public String jwt_string;
    public String gender;

    /**
     *  领取状态相关字段
     */
    public String isContactCustomerService; // 联系客服后的领取状态
    public String isPersonalInfoModify;  // 修改个人信息后的领取状态
    /**
     * Unlike the two fields above it, this one has no getter or setter, so it is read and written
     * only as a public field.
     */
    public String newMemberDrawStatus;   // 新手礼包领取状态

    /**
     * The accessors from here on store and return the field unchanged, with no null check or
     * trimming, and passing null to a setter clears that field.
     */
    public String getLogintoken() {
        return logintoken;
    }

    public void setLogintoken(String logintoken) {
        this.logintoken = logintoken;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIs_phone() {
        return is_phone;
    }

    public void setIs_phone(String is_phone) {
        this.is_phone = is_phone;
    }

    public String getVirtual_money() {
        return virtual_money;
    }

    public void setVirtual_money(String virtual_money) {
        this.virtual_money = virtual_money;
    }

    public String getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public String getTgid() {
        return tgid;
    }

    public void setTgid(String tgid) {
        this.tgid = tgid;
    }

    /**
     * Returns the primitive int, so an unset value reads as 0, while the String fields read as
     * null when unset.
     */
    public int getHas_pay_pwd() {
        return has_pay_pwd;
    }

    public void setHas_pay_pwd(int has_pay_pwd) {
        this.has_pay_pwd = has_pay_pwd;
    }

    public String getRegtype() {
        return regtype;
    }

    public void setRegtype(String regtype) {
        this.regtype = regtype;
    }

    public String getIsContactCustomerService() {
        return isContactCustomerService;
    }

    public void setIsContactCustomerService(String isContactCustomerService) {
        this.isContactCustomerService = isContactCustomerService;
    }

    public String getIsPersonalInfoModify() {
        return isPersonalInfoModify;
    }

    public void setIsPersonalInfoModify(String isPersonalInfoModify) {
        this.isPersonalInfoModify = isPersonalInfoModify;
    }

    /**
     * This is an inner (non-static) class, so creating one needs an existing RegisterBean, as in
     * bean.new UserLetterBean(). It also keeps a hidden reference to that bean, which is
     * serialized along with it.
     */
    public class UserLetterBean implements Serializable {
        public String message_icon;                  //消息图标
        public String letter_title;       //私信标题
        public String letter_content;        //私信内容
        public String is_can_jump;                      //是否可以跳转
        public String jump_type;                      //跳转类型
        public String jump_url;                      //跳转链接
        /**
         * Stays null until it is assigned, and building its value needs an existing
         * UserLetterBean, as in letter.new extendsData().
         */
        public extendsData extends_data;            //跳转扩展数据
        public String message_type;                      //消息类型

        public class extendsData implements Serializable {
            public Conllection conllection_item;                  //合集对象
            public GameData game_data;                          //跳转游戏对象
            public String update_jump_data;                     //跳转数据

        }

        /**
         * Like extendsData, GameData and Conllection are inner classes, so each of their instances
         * needs an enclosing UserLetterBean.
         */
        public class GameData implements Serializable {
            public String gid;                      //游戏id
            public String game_name;                  //游戏名字
            public String package_name;                     //游戏包名
            public String gamesize;                      //游戏大小
            public String one_game_info;                      //游戏简介

        }

        public class Conllection implements Serializable {
            public String id;                      //合集id
            public String conllection_name;                      //合集名称

        }
    }
}
