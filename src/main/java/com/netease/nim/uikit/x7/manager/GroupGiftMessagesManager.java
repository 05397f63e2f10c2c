package com.netease.nim.uikit.x7.manager;

/**
 * The score card a team gives on joining, kept while the join dialog runs.
 */
public class GroupGiftMessagesManager {

    /** Id of the join score card of the team being joined; empty when it gives none. */
    public static String scoreCardId;
}
