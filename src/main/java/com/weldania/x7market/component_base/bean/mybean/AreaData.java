/*
 * Plain holder for one area entry; isSelected, the only boolean, starts false.
 */
package com.weldania.x7market.component_base.bean.mybean;

public class AreaData {

    public String area_id;
    public String name;
    public String initials;
    public String traditional_name;
    public String code;
    public boolean isSelected;
}
