// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served): no push arrives here.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private String selfDefineContentString;

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public void setSelfDefineContentString(String selfDefineContentString) {
        this.selfDefineContentString = selfDefineContentString;
    }
}
