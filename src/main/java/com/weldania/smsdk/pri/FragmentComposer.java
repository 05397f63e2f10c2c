/*
 * Builds a string by joining the prefix from TokenPrefix with the fixed fragment from
 * FragmentAlpha, creating both objects anew on each call.
 */
package com.weldania.smsdk.pri;

import com.weldania.smsdk.token.TokenPrefix;

public class FragmentComposer {

    public static String getPrefix() {
        return "sdfsS";
    }

    public String compose() {
        TokenPrefix tokenPrefix = new TokenPrefix();
        FragmentAlpha alpha = new FragmentAlpha();
        return tokenPrefix.prefix() + alpha.getFragment();
    }
}
