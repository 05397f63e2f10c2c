/*
 * Serializable pair of an int type and a string of data, both given to the only constructor.
 */
package com.netease.nim.uikit.x7.bean;

import java.io.Serializable;

public class NimAntiSpamBean implements Serializable {
    public int type;
    public String data;

    public NimAntiSpamBean(int type, String data) {
        this.type = type;
        this.data = data;
    }

}
