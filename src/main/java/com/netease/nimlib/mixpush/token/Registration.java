/*
 * Carries the credentials for registering one push type: a certification plus, depending on the
 * constructor, an app id and key, or an id, key and secret.
 */
package com.netease.nimlib.mixpush.token;

/**
 * Certificate and vendor service Registration info
 */
public final class Registration {
    public String certification; //certification
    public String appId; // app id
    public String appKey; // app key
    public String appSecret; // secret
    public int type;

    /**
     * Only type and certification are set; appId, appKey and appSecret stay null.
     */
    public Registration(int type, String certification) {
        this.type = type;
        this.certification = certification;
    }

    public Registration(int type, String appId, String appKey, String certification) {
        this.type = type;
        this.appId = appId;
        this.appKey = appKey;
        this.certification = certification;
    }

    /**
     * Type is fixed to 10 here, while the other constructors take it as a parameter and leave
     * appSecret null.
     */
    public Registration(String appId, String appKey, String appSecret, String certification) { // oppo
        this.type = 10;
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.certification = certification;
    }

    @Override
    public final String toString() {
        // The type field is not included in this text.
        return "Registration{" +
                "certification=" + certification +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appSecret='" + appSecret + '\'' +
                '}';
    }
}
