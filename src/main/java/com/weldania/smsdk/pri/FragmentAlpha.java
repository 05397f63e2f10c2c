/*
 * Supplies one fixed string fragment, which FragmentComposer appends after a token prefix.
 */
package com.weldania.smsdk.pri;

class FragmentAlpha {

    public String getFragment() {
        return "jfghdsts";
    }
}
