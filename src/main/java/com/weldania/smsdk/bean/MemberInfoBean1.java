/*
 * Holds a login response as public fields and copies most of them onto the shared session user
 * info. transToLoginUserInfo reads the session object, overwrites its fields with this bean's
 * values and stores it back into the static UserSessionData.userBaseInfo, so it must run after
 * this bean is filled.
 */
package com.weldania.smsdk.bean;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.userdata.UserSessionData;

public class MemberInfoBean1 {
    public String is_need_chk_code;
    public String is_need_bind_phone;
    public String show_errormsg;
    public String jwt_string;
    public String suspension_type;
    public String tokenkey;
    public Smallaccount smallaccount;
    public UserDateBean member_data;
    public String use_coupon_num;
    /**
     * Typed as Object, so whatever was stored is passed on unchanged and readers must check its
     * actual type.
     */
    public Object im_data;
    public String is_user_im;
    public String gid;
    public String ishas_big_r_package;
    public String package_new_image;
    public String package_time;
    public String coupon_type_new_image;
    public String coupon_type_time;
    public String user_news_time;
    public String user_news_new_image;
    public String is_need_real;
    public String result_real_url_v5;
    public String result_real_url;
    public String need_jump_im;

    //用户登录数据转换为原有数据
    public void transToLoginUserInfo() {
        // Any exception is caught and only logged. If getUserBaseInfo returns null, the first
        // assignment throws and nothing is stored. A failure partway through leaves the fields
        // copied before it already changed.
        try {
            UserBaseInfoBean userBaseInfo = UserSessionData.getUserBaseInfo();
            userBaseInfo.is_need_chk_code = is_need_chk_code;
            userBaseInfo.is_need_bind_phone = is_need_bind_phone;
            userBaseInfo.show_errormsg = show_errormsg;
            userBaseInfo.jwt_string = jwt_string;
            userBaseInfo.suspension_type = suspension_type;
            userBaseInfo.tokenkey = tokenkey;
            // Object fields are copied by reference, so both beans then share the same
            // Smallaccount, member data and im data objects.
            userBaseInfo.smallaccount = smallaccount;
            userBaseInfo.member_data = member_data;
            userBaseInfo.use_coupon_num = use_coupon_num;
            userBaseInfo.is_user_im = is_user_im;
            userBaseInfo.im_data = im_data;
            userBaseInfo.gid = gid;
            userBaseInfo.ishas_big_r_package = ishas_big_r_package;
            userBaseInfo.package_new_image = package_new_image;
            userBaseInfo.package_time = package_time;
            userBaseInfo.coupon_type_new_image = coupon_type_new_image;
            userBaseInfo.coupon_type_time = coupon_type_time;
            userBaseInfo.user_news_time = user_news_time;
            userBaseInfo.user_news_new_image = user_news_new_image;
            userBaseInfo.is_need_real = is_need_real;
            userBaseInfo.result_real_url_v5 = result_real_url_v5;

            // Writing back makes the static field hold the updated object, even if the getter
            // returned an object other than the one already in that field.
            UserSessionData.userBaseInfo = userBaseInfo;
        } catch (Exception e) {
            LogUtils.log(LogUtils.describe(e));
        }

    }

}
