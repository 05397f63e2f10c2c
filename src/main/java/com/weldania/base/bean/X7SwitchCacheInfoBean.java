/*
 * A Serializable record of cached account data and feature switches, every value a string.
 */
package com.weldania.base.bean;

import java.io.Serializable;

public class X7SwitchCacheInfoBean implements Serializable {
        public String userName = "";//登录账号
        public String passWord = "";//登录密码
        public String isClick = "";
        public String videoContinuousTime = "";
        public String coupon = "";//代金券开关
        public String topic = "";//话题开关
        public String trading = "";//交易开关
        public String changeUserName = "";

        public String comments = "";
        public String hasContent = "";
        public String jwt = "";//jwt

        public String helpCoupon = "";
        public String pd = "";
        public String helpCompensate = "";
        public String topicChangeTime = "";
        public String platformMoney = "";

        public String sellingAdapterNotice = "";
        public String h5FragmentNotice = "";
        public String roleDetailShareNotice = "";//角色详情分享弹窗

        /**
         * Unlike the fields above, which start as empty strings, this one and
         * ShowPrivacyPolicyDialogTag start null, so readers must handle both null and empty.
         */
        public String oaid ;//OAID

        public String ShowPrivacyPolicyDialogTag ;

}
