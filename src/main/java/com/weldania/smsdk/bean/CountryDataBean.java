/*
 * A read-only country or region entry: the class has only getters and never sets its fields, so
 * each value stays null unless it is filled from outside.
 */
package com.weldania.smsdk.bean;

/**
 * 国家/地区区号条目
 */
public class CountryDataBean {
    private String name;
    private String en_name;
    private String code;
    private String area_id;
    private String initials;

    public String getName() {
        return name;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getCode() {
        return code;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getInitials() {
        return initials;
    }
}
