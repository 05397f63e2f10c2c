/*
 * Serializable tag record with colour, name, id and sort order, all kept as raw Strings.
 */
package com.weldania.x7market.component_base.bean.paybean;

import java.io.Serializable;

public class TagBean implements Serializable {
    public String tag_color;
    public String tag_name;
    public String tag_id;
    public String tag_sort;
    public String package_name;
    /**
     *  1=专题标签（专题列表页），2=游戏标签（游戏列表页）,其他没用
     */
    public String type;
}
