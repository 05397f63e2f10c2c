/*
 * One notice tag, with its display color, its name and a package name.
 */
package com.weldania.smsdk.bean.notice;

public class TagBean {
    public String tag_color;
    public String tag_name;
    public String package_name;
}
