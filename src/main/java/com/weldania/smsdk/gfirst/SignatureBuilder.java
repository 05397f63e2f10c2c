package com.weldania.smsdk.gfirst;

/**
 * Placeholder key holder, of the same kind as c.SaltStrings and d.SecretStore: a fixed placeholder,
 * no real key.
 */
public class SignatureBuilder {
    public String buildSignature() {
        return "<SIGNATURE_PART>";
    }
}
