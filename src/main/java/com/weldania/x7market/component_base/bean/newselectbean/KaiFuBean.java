/*
 * Serializable holder of eleven string fields for one server entry; even the timestamp, the sort
 * key and flags such as is_today are strings, so callers parse them.
 */
package com.weldania.x7market.component_base.bean.newselectbean;

import java.io.Serializable;

public class KaiFuBean implements Serializable {

    public String gid;
    public String server_name;
    public String server_time;
    public String server_date;
    public String server_time_timestamp;
    public String raw_sort;
    public String is_today;
    public String is_notice;
    public String is_need_mark;
    public String server_id;
    public String real_server_time;
}
