// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served): no push arrives here.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private String pushId;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
