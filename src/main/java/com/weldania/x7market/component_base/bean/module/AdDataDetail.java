/*
 * Holds the details of one advertisement entry as public fields with no behaviour; every value is
 * a String except arder_pic_data, a list of strings, and all start out null.
 */
package com.weldania.x7market.component_base.bean.module;

import java.util.List;

public class AdDataDetail {

    public String ad_name;
    public String game_id;
    public String game_name;
    public String show_name;
    public String game_logo;
    public String package_name;
    public String one_game_info;
    public String ad_game_type;
    public String publicity_video;
    public String atlas_direction_type;
    public String ad_url;

    public String gid;
    public String gamesize;
    public List<String> arder_pic_data;
}
