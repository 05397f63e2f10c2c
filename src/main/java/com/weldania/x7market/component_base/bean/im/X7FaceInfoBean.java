/*
 * Holds one expression's name, id and image url, plus a selection flag that starts as false.
 */
package com.weldania.x7market.component_base.bean.im;

public class X7FaceInfoBean {
    public String expression_name;
    public String expression_id;
    public String expression_url;
    public boolean isShowSelect;//是否显示选中框
}
