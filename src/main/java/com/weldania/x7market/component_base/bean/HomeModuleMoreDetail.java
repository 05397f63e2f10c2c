/*
 * Plain data holder with two public fields for a module's "more" entry.
 */
package com.weldania.x7market.component_base.bean;

public class HomeModuleMoreDetail {

    public String more_name;
    public String more_type;

}
