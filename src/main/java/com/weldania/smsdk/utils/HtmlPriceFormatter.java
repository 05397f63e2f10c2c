/*
 * Renders a price string as HTML, with the integer part in big text and the decimals in small
 * text, in the given colour.
 */
package com.weldania.smsdk.utils;

import android.support.annotation.Nullable;

public class HtmlPriceFormatter {
    private static HtmlPriceFormatter instance;

    public static HtmlPriceFormatter getInstance() {
        if (instance == null) {
            instance = new HtmlPriceFormatter();
        }
        return instance;
    }

    public String formatDecimalHtml(String numStr, @Nullable String color) {
        String[] ary;
        String ret = null;
        // For "12.5" and "red" the result is <font
        // color='red'><big>12.</big><small>5</small></font>. "12" gets "00" decimals, and a null
        // colour is written as the text null.
        if ((ary = numStr.split("\\.")) != null) {
            String decimalStr = "00";
            if (ary.length >= 2) {
                decimalStr = ary[1];
            }
            ret = "<font color='" + color + "'><big>" + ary[0] + ".</big><small>" + decimalStr + "</small></font>";
        }
        return ret;
    }
}
