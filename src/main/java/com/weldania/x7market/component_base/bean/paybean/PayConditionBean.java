/*
 * Serializable data holder whose four fields are all Strings, so flags such as has_charge compare
 * as text.
 */
package com.weldania.x7market.component_base.bean.paybean;

import java.io.Serializable;

public class PayConditionBean implements Serializable {
    public String package_name;//游戏包名
    public String pay_price;//付费金额
    public String has_charge;//是否满足基础免费金额要求,1为满足
    public String is_pay;//是否满足联运付费条件,1为满足
}
