/*
 * Serializable holder of ten string fields describing a game listing with a price, a time and a
 * role id; no field is validated or converted.
 */
package com.weldania.x7market.component_base.bean.newselectbean;

import java.io.Serializable;

public class JiaoyiBean implements Serializable {

    public String package_name;
    public String sell_time;
    public String game_name;
    public String gid;
    public String role_id;
    public String sell_price;
    public String game_logo;
    public String show_name;
    public String gamesize;
    public String smallaccount_type;
}
