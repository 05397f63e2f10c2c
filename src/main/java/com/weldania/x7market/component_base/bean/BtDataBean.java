/*
 * Plain data holder with one public label title field, read and written directly.
 */
package com.weldania.x7market.component_base.bean;

public class BtDataBean {

    public String label_title;


}
