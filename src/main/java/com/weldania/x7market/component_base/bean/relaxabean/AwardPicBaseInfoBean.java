/*
 * Plain holder of display rules and of minimum and maximum length and atlas counts, all unparsed
 * Strings.
 */
package com.weldania.x7market.component_base.bean.relaxabean;

public class AwardPicBaseInfoBean {

    public String ShowRule;
    public String ShowNotice;
    public String ShowMinLength;
    public String ShowMaxLength;
    public String ShowAtlasMinNumber;
    public String ShowAtlasMaxNumber;
    public String TaskShowRule;
}
