/*
 * Serializable tag holding a name, package name and colour string, each initially null.
 */
package com.weldania.x7market.component_base.bean.newselectbean;

import java.io.Serializable;

public class GameTypeTagBean implements Serializable {

    public String tag_name;
    public String package_name;
    public String tag_color;
}
