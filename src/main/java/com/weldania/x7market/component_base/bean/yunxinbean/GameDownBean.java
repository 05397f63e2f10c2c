/*
 * Serializable set of fields that describe and download one game, with no logic of its own; values
 * that look numeric, such as gamesize, return_rate and gamediscount, stay unparsed Strings for
 * callers to convert.
 */
package com.weldania.x7market.component_base.bean.yunxinbean;

import java.io.Serializable;

public class GameDownBean implements Serializable{
    public String show_name;//提示名字
    public String gid;
    public String guid;
    public String game_name;
    public String download_url;
    public String gamesize;
    public String role_id;
    public String game_logo;
    public String buy_id;
    public String package_name;
    public String one_game_info;
    public String discount_type;
    public String smallaccount_type;
    public String typename;
    public String return_rate;
    public String gamediscount;
}
