/*
 * Holds the account and role values needed to enter the mall. detectObject checks them and returns
 * one of the message constants below instead of throwing. It tests the fields in a fixed order and
 * stops at the first failing one, so each call reports only one problem. Only when every field
 * passes does it check the number format of roleRechargeAmount.
 */
package com.weldania.smsdk.bean.mall;

import android.support.annotation.CheckResult;

import java.math.BigDecimal;

import com.weldania.x7market.component_base.utils.ArrayUtils;

/**
 * 商城首页关键数据验证bean
 */
public class MallEntryRequestBean {

    /**
     * Lint warns when the return value is ignored, since the returned string is the only way the
     * outcome is reported.
     */
    @CheckResult
    public static String detectObject(MallEntryRequestBean entitledMallBean) {
        if (null == entitledMallBean) {
            return OBJECT_IS_NULL;
        } else if (ArrayUtils.isEmpty(new String[]{entitledMallBean.guid})) {
            return GUID_IS_NULL;
        } else if (ArrayUtils.isEmpty(new String[]{entitledMallBean.roleId})) {
            return ROLE_ID_IS_NULL;
        } else if (ArrayUtils.isEmpty(new String[]{entitledMallBean.roleName})) {
            return ROLE_NAME_IS_NULL;
        } else if (ArrayUtils.isEmpty(new String[]{entitledMallBean.serverId})) {
            return SERVER_ID_IS_NULL;
        } else if (ArrayUtils.isEmpty(new String[]{entitledMallBean.serverName})) {
            return SERVER_NAME_IS_NULL;
        } else if (ArrayUtils.isEmpty(new String[]{entitledMallBean.roleLevel})) {
            return ROLE_LEVEL_IS_NULL;
        } else if (ArrayUtils.isEmpty(new String[]{entitledMallBean.roleCE})) {
            return ROLE_CE_IS_NULL;
        } else if (ArrayUtils.isEmpty(new String[]{entitledMallBean.roleStage})) {
            return ROLE_STAGE_IS_NULL;
        } else if (ArrayUtils.isEmpty(new String[]{entitledMallBean.roleRechargeAmount})) {
            return ROLE_RECHARGE_AMOUNT_IS_NULL;
        } else {
            //检测roleRechargeAmount是否为正确的数字类型
            try {
                // Throws NumberFormatException when the text is not a number, e.g. "abc" or "1.2.3".
                new BigDecimal(entitledMallBean.roleRechargeAmount);
                // Traces: "100" gives ["100"] and passes, "100.50" gives ["100","50"] and passes,
                // "100.5" gives ["100","5"] and fails. "100." is accepted by BigDecimal, and its
                // trailing empty part is dropped by split, so it passes.
                String[] fullVal = entitledMallBean.roleRechargeAmount.split("\\.");
                // BigDecimal has already thrown on more than one dot, so in practice this branch
                // is the no-dot case.
                if (fullVal.length != 2) {
                    //说明is正确的数字 而且不含小数 后面可以直接格式化后填充
                    return MALL_ENTRY_DETECT_PASS;
                } else {
                    // Counts only the digits after the dot, so "0.05" passes and "0.500" fails.
                    int fractionalLen = fullVal[1].length();
                    //说明带小数 需要为2位
                    if (fractionalLen != 2) {
                        return ROLE_RECHARGE_AMOUNT_IS_NOT_RIGHT;
                    } else {
                        return MALL_ENTRY_DETECT_PASS;
                    }

                }
            } catch (Exception e) {
                // Any exception thrown while parsing or splitting is reported as an incorrect amount, not as
                // a crash.
                return ROLE_RECHARGE_AMOUNT_IS_NOT_RIGHT;
            }
        }

    }

    /**
     * Possible return values of detectObject. Callers compare the result with these strings to
     * tell which check failed.
     */
    public static final String OBJECT_IS_NULL = "MallEntryRequestBean is null";
    public static final String GUID_IS_NULL = "MallEntryRequestBean  guid is null";
    public static final String ROLE_ID_IS_NULL = "MallEntryRequestBean roleId is null";
    public static final String ROLE_NAME_IS_NULL = "MallEntryRequestBean roleName is null";
    public static final String SERVER_ID_IS_NULL = "MallEntryRequestBean serverID is null";
    public static final String SERVER_NAME_IS_NULL = "MallEntryRequestBean serverName is null";
    public static final String ROLE_LEVEL_IS_NULL = "MallEntryRequestBean  roleLevel is null";
    public static final String ROLE_CE_IS_NULL = "MallEntryRequestBean roleCE is null";
    public static final String ROLE_STAGE_IS_NULL = "MallEntryRequestBean roleStage is null";
    public static final String ROLE_RECHARGE_AMOUNT_IS_NULL = "MallEntryRequestBean roleRechargeAmount is null";
    public static final String ROLE_RECHARGE_AMOUNT_IS_NOT_RIGHT = "Incorrect MallEntryRequestBean roleRechargeAmount type";
    public static final String MALL_ENTRY_DETECT_PASS = "MallEntryRequestBean is right";
    /**
     * Not returned by detectObject.
     */
    public static final String MALL_ENTRY_GUID_ERROR = "guid is not match";

    public String guid;//用户账号guid
    public String roleId;// 用户角色id
    public String roleName;// 用户角色名 需要进行企业编码
    public String serverId; // 用户区服id
    public String serverName;// 用户区服名 需要进行企业编码
    public String roleLevel;//用户角色等级 需要进行企业编码
    public String roleCE;//用户角色圈叉 需要进行企业编码
    public String roleStage;//用户角色关卡 或 大关小关 需要进行企业编码
    /**
     * Must parse as a number with no fraction or exactly two fraction digits for detectObject to
     * pass.
     */
    public String roleRechargeAmount;//角色充值 需要进行企业编码
}
