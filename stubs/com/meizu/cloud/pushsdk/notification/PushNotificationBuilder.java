// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served): no push arrives here.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int statusbarIcon;

    public void setmStatusbarIcon(int statusbarIcon) {
        this.statusbarIcon = statusbarIcon;
    }

    public int getmStatusbarIcon() {
        return statusbarIcon;
    }
}
