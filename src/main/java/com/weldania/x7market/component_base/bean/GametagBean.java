/*
 * Serializable tag record for a game, so it can travel in Intent or Bundle extras; its fields are
 * public, with accessors only for color and tag name.
 */
package com.weldania.x7market.component_base.bean;

import java.io.Serializable;

public class GametagBean implements Serializable {

    public String labelid;
    public String label_title;
    public String package_name;
    public String tag_name;
    public String color;


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }


}
