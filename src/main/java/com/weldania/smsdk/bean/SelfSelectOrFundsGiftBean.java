/*
 * One gift item; every field is read-only except check, the selection flag.
 */
package com.weldania.smsdk.bean;

import java.io.Serializable;

/**
 * 自选礼包/基金礼包中的一项
 */
public class SelfSelectOrFundsGiftBean implements Serializable {
    private String id;
    private String name;
    private String sn;
    private String state;
    private String base_sort;
    /**
     * Starts false, changes only through setCheck, and is serialized along with the other fields.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    public String getState() {
        return state;
    }

    public String getBase_sort() {
        return base_sort;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
