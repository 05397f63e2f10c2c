/*
 * Carries a game role's server, identity and progress fields and checks that they were filled in.
 * isRightObject walks the fields in a fixed order and stops at the first one that
 * StrUtilsSDK.isExitNoNullStr rejects. It then shows a toast naming that field and returns false.
 * The four progress fields are checked only for newer SDK and API versions.
 */
package com.weldania.smsdk.bean;

import android.app.Activity;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.StrUtilsSDK;

public class RoleInfo {
    public String game_area;// 服务器
    public String game_area_id;// 服务器需要传的Id
    public String game_role_id;// 游戏角色ID
    public String game_role_name;// 游戏角色名
    public String game_guid;//游戏guid

    public String roleLevel;//等级
    public String roleCE;//角色CE
    public String roleStage;//角色阶段
    public String roleRechargeAmount;//根据充值金额


    public String getGame_guid() {
        return game_guid;
    }

    public void setGame_guid(String game_guid) {
        this.game_guid = game_guid;
    }

    public String getGame_area() {
        return game_area;
    }

    public void setGame_area(String game_area) {
        this.game_area = game_area;
    }

    public String getGame_role_id() {
        return game_role_id;
    }

    public void setGame_role_id(String game_role_id) {
        this.game_role_id = game_role_id;
    }

    public String getGame_role_name() {
        return game_role_name;
    }

    public void setGame_role_name(String game_role_name) {
        this.game_role_name = game_role_name;
    }

    public String getGame_area_id() {
        return game_area_id;
    }

    public void setGame_area_id(String game_area_id) {
        this.game_area_id = game_area_id;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleCE() {
        return roleCE;
    }

    public void setRoleCE(String roleCE) {
        this.roleCE = roleCE;
    }

    public String getRoleStage() {
        return roleStage;
    }

    public void setRoleStage(String roleStage) {
        this.roleStage = roleStage;
    }

    public String getRoleRechargeAmount() {
        return roleRechargeAmount;
    }

    public void setRoleRechargeAmount(String roleRechargeAmount) {
        this.roleRechargeAmount = roleRechargeAmount;
    }

    /**
     * Passes each field of mRole, together with the same field of this object, to
     * StrUtilsSDK.isExitNoNullStr. The order is game_area, game_role_id, game_role_name, game_guid
     * and game_area_id, then roleLevel, roleStage, roleCE and roleRechargeAmount. The first pair
     * that fails shows one toast and returns false. The toast is the failure text, then the
     * field's literal name, then the null text. So a call shows at most one toast, and it names
     * the earliest failing field. mRole must be non-null because its getters are called directly.
     * context is used only for the toast.
     */
    public boolean isRightObject(Activity context, RoleInfo mRole, float sdk_version_name, float sdk_api_version_name) {
        if (!StrUtilsSDK.isExitNoNullStr(mRole.getGame_area(), game_area)) {
            ToastUtils.show(context, AppContextHolder.getString(R.string.character_info_failure)
                    + "game_area"
                    + AppContextHolder.getString(R.string.x7_null));
            return false;
        }
        if (!StrUtilsSDK.isExitNoNullStr(mRole.getGame_role_id(), game_role_id)) {
            ToastUtils.show(context,AppContextHolder.getString(R.string.character_info_failure)
                    + "game_role_id"
                    + AppContextHolder.getString(R.string.x7_null));
            return false;
        }
        if (!StrUtilsSDK.isExitNoNullStr(mRole.getGame_role_name(), game_role_name)) {
            ToastUtils.show(context, AppContextHolder.getString(R.string.character_info_failure)
                    + "game_role_name"
                    + AppContextHolder.getString(R.string.x7_null));
            return false;
        }

        if (!StrUtilsSDK.isExitNoNullStr(mRole.getGame_guid(), game_guid)) {
            ToastUtils.show(context, AppContextHolder.getString(R.string.character_info_failure)
                    + "game_guid"
                    + AppContextHolder.getString(R.string.x7_null));
            return false;
        }

        // game_area_id is checked after game_guid, so when both fail only the game_guid toast is
        // shown.
        if (!StrUtilsSDK.isExitNoNullStr(mRole.getGame_area_id(), game_area_id)) {
            ToastUtils.show(context,AppContextHolder.getString(R.string.character_info_failure)
                    + "game_area_id"
                    + AppContextHolder.getString(R.string.x7_null));
            return false;
        }
        //SDK版本>=6.0且API版本>=39时 还需校验角色详细信息
        if(sdk_version_name>6.0f||(sdk_version_name==6.0f&&sdk_api_version_name>=39.0f)){
            // These progress checks run when the SDK version is above 6.0, or exactly 6.0 with an
            // API version of 39 or more. For example, 6.0 with API 38 skips them and 6.0 with API
            // 39 runs them. 6.1 runs them with any API version, and 5.9 with API 50 skips them.
            // The 6.0 case uses exact float equality, so only a value that is exactly 6.0f takes
            // that branch.
            if (!StrUtilsSDK.isExitNoNullStr(mRole.getRoleLevel(), roleLevel)) {
                ToastUtils.show(context, AppContextHolder.getString(R.string.character_info_failure)
                        + "roleLevel"
                        + AppContextHolder.getString(R.string.x7_null));
                return false;
            }
            if (!StrUtilsSDK.isExitNoNullStr(mRole.getRoleStage(), roleStage)) {
                ToastUtils.show(context,AppContextHolder.getString(R.string.character_info_failure)
                        + "roleStage"
                        + AppContextHolder.getString(R.string.x7_null));
                return false;
            }
            if (!StrUtilsSDK.isExitNoNullStr(mRole.getRoleCE(), roleCE)) {
                ToastUtils.show(context,AppContextHolder.getString(R.string.character_info_failure)
                        + "roleCE"
                        + AppContextHolder.getString(R.string.x7_null));
                return false;
            }
            if (!StrUtilsSDK.isExitNoNullStr(mRole.getRoleRechargeAmount(), roleRechargeAmount)) {
                ToastUtils.show(context, AppContextHolder.getString(R.string.character_info_failure)
                        + "roleRechargeAmount"
                        + AppContextHolder.getString(R.string.x7_null));
                return false;
            }
        }
        // Reached only when every pair that applies to this version passed.
        return true;
    }
}
