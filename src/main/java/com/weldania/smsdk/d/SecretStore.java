/*
 * Returns fixed strings; the composed key joins KeyConstants' prefix with a constant.
 */
package com.weldania.smsdk.d;

public class SecretStore {
    public String getComposedKey() {
        return KeyConstants.getPrefix() + "<SECRET_PART_C>";
    }

    public String getSecret() {
        return "<SECRET_PART_A>";
    }
}
