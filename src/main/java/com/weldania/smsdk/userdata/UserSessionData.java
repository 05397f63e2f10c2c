/*
 * Holds the current user's base info and role info in static fields shared across the process.
 * getUserBaseInfo creates the user info on first access, while createUserBaseInfo always replaces
 * it; clearRoleInfo blanks the role fields in place.
 */
package com.weldania.smsdk.userdata;

import com.weldania.smsdk.bean.RoleInfo;
import com.weldania.smsdk.bean.UserBaseInfoBean;

public class UserSessionData {

    public static UserBaseInfoBean userBaseInfo;

    public static RoleInfo roleInfo = new RoleInfo();

    public static UserBaseInfoBean getUserBaseInfo() {
        if (userBaseInfo == null) {
            return createUserBaseInfo();
        }
        return userBaseInfo;
    }

    public static UserBaseInfoBean createUserBaseInfo() {
        userBaseInfo = new UserBaseInfoBean();
        return userBaseInfo;
    }

    public static void clearRoleInfo() {
        roleInfo.setGame_role_name("");
        roleInfo.setGame_role_id("");
        roleInfo.setGame_guid("");
        roleInfo.setGame_area_id("");
        roleInfo.setGame_area("");
        roleInfo.setRoleLevel("");
        roleInfo.setRoleCE("");
        roleInfo.setRoleStage("");
        roleInfo.setRoleRechargeAmount("");
    }
}
