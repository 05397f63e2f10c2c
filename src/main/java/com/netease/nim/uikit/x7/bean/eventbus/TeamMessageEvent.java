package com.netease.nim.uikit.x7.bean.eventbus;

/**
 * A text the user sent in the team chat, to echo into the team's live chat room.
 */
public class TeamMessageEvent {

    private final String message;

    public TeamMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
