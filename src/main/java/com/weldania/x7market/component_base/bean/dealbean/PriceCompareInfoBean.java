/*
 * Holds one price-comparison entry, with its limit level and type, price and notice text all as
 * strings.
 */
package com.weldania.x7market.component_base.bean.dealbean;

import java.io.Serializable;

public class PriceCompareInfoBean implements Serializable {

    public String limit_level;
    public String limit_type;
    public String price;
    public String notice_message;
}
