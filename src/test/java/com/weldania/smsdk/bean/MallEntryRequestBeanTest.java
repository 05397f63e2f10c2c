/*
 * Builds a request bean with every field filled, then spoils one or two fields per case and
 * compares the code that detectObject returns. The cases rely on a null bean being reported before
 * any field, and on only the first failing field being reported, in detectObject's own check
 * order.
 */
package com.weldania.smsdk.bean;

import static org.junit.Assert.assertEquals;

import com.weldania.smsdk.bean.mall.MallEntryRequestBean;

import org.junit.Test;

/**
 * The mall entry check the game's getMallStatus call goes through before any request.
 */
public class MallEntryRequestBeanTest {

    /**
     * Every field is non-empty, so only the amount passed in can make detectObject fail.
     */
    private static MallEntryRequestBean fullBean(String amount) {
        MallEntryRequestBean bean = new MallEntryRequestBean();
        bean.guid = "g1";
        bean.roleId = "r1";
        bean.roleName = "角色";
        bean.serverId = "s1";
        bean.serverName = "一区";
        bean.roleLevel = "10";
        bean.roleCE = "1000";
        bean.roleStage = "3";
        bean.roleRechargeAmount = amount;
        return bean;
    }

    @Test
    public void missingFieldsAreNamedInOrder() {
        assertEquals(MallEntryRequestBean.OBJECT_IS_NULL, MallEntryRequestBean.detectObject(null));
        MallEntryRequestBean bean = fullBean("100");
        // Both fields are missing, yet only ROLE_CE_IS_NULL comes back. An empty string counts as
        // missing, and roleCE is checked before roleStage.
        bean.roleCE = "";
        bean.roleStage = null;
        assertEquals(MallEntryRequestBean.ROLE_CE_IS_NULL, MallEntryRequestBean.detectObject(bean));
    }

    @Test
    public void rechargeAmountNeedsTwoDecimalsWhenItHasAFraction() {
        // 100 passes with no fraction and 100.50 passes with two decimals. 100.5 has one decimal,
        // abc is no number and 1.2.3 has a second dot, and all three give the same error.
        assertEquals(MallEntryRequestBean.MALL_ENTRY_DETECT_PASS, MallEntryRequestBean.detectObject(fullBean("100")));
        assertEquals(MallEntryRequestBean.MALL_ENTRY_DETECT_PASS, MallEntryRequestBean.detectObject(fullBean("100.50")));
        assertEquals(MallEntryRequestBean.ROLE_RECHARGE_AMOUNT_IS_NOT_RIGHT, MallEntryRequestBean.detectObject(fullBean("100.5")));
        assertEquals(MallEntryRequestBean.ROLE_RECHARGE_AMOUNT_IS_NOT_RIGHT, MallEntryRequestBean.detectObject(fullBean("abc")));
        assertEquals(MallEntryRequestBean.ROLE_RECHARGE_AMOUNT_IS_NOT_RIGHT, MallEntryRequestBean.detectObject(fullBean("1.2.3")));
    }
}
