/*
 * Supplies two salt strings; the second is built anew on each call by appending a fixed suffix to
 * SignatureBuilder's signature.
 */
package com.weldania.smsdk.c;

import com.weldania.smsdk.gfirst.SignatureBuilder;

public class SaltStrings {
    public String getSaltA() {
        return "YOUR_SALT_A";
    }

    public String getSaltB() {
        return new SignatureBuilder().buildSignature() + "YOUR_SALT_B_SUFFIX";
    }
}
