/*
 * Pairs an int tab type, with constants defined for 0, 1 and 2, and a display label in public
 * fields.
 */
package com.weldania.smsdk.utils;

public class TabItem {
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;

    public int type;
    public String label;

    public TabItem(int type, String label) {
        this.type = type;
        this.label = label;
    }

}
