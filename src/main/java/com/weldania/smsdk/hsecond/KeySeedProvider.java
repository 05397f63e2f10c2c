package com.weldania.smsdk.hsecond;

/**
 * Placeholder key holder, of the same kind as d.KeyConstants: a fixed placeholder, no real key.
 */
public class KeySeedProvider {
    public static String getSeparator() {
        return "<SEPARATOR>";
    }
}
