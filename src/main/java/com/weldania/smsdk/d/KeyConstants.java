/*
 * Supplies two fixed string fragments; the suffix also appends KeySeedProvider's separator.
 */
package com.weldania.smsdk.d;

import com.weldania.smsdk.hsecond.KeySeedProvider;

public class KeyConstants {
    public static String getPrefix() {
        return "<SECRET_PART_B>";
    }

    public static String getSuffix() {
        return "<SECRET_PART_D>" + KeySeedProvider.getSeparator();
    }
}
