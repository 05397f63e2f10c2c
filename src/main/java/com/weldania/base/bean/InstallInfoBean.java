/*
 * Holds three device and install identifiers as public strings, null until set.
 */
package com.weldania.base.bean;

public class InstallInfoBean {

    public String oaid;
    public String new_uuid;
    public String imei;

}
