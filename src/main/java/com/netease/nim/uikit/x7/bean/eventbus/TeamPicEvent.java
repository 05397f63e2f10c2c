package com.netease.nim.uikit.x7.bean.eventbus;

/**
 * A user shared a picture in the team chat; the live chat room tells who.
 */
public class TeamPicEvent {

    private final String userName;

    public TeamPicEvent(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
