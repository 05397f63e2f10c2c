/*
 * Pairs one AreaData with a list of them, plus error and tips strings.
 */
package com.weldania.x7market.component_base.bean.mybean;

import java.util.List;

public class AreaSelectBean {

    public String errorno;
    public String errormsg;
    public AreaData area_data;
    public List<AreaData> area_list;
    public String tips_type;
    public String tips_title;
}
