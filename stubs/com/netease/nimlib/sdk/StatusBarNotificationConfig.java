// Stand-in for the NetEase IM SDK (NIM): status-bar notice settings (StatusBarNotificationConfig)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {
    public boolean ring = true;
    public String notificationSound;
    public boolean vibrate = true;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public boolean hideContent = false;
    public boolean downTimeToggle = false;
    public String downTimeBegin;
    public String downTimeEnd;
    public boolean titleOnlyShowAppName = false;
    public boolean showBadge = true;
    public Class<? extends android.app.Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int notificationColor;
    /** one notice for all sessions (true) or one per session */
    public boolean notificationFolded = true;
    /** the title of a team's notice when the team has no name */
    public String customTitleWhenTeamNameEmpty;
}
