/*
 * Serializable tag with a name, package name and colour, all strings and initially null.
 */
package com.weldania.x7market.component_base.bean.newselectbean;

import java.io.Serializable;

public class GameLimitedTagBean implements Serializable {

    public String tag_name;
    public String package_name;
    public String tag_color;
}
