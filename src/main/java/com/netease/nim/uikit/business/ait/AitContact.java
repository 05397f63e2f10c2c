package com.netease.nim.uikit.business.ait;

/**
 * Who an @ in a team message names.
 */
public class AitContact {

    /** The name written after "@" when the whole team is named. */
    public static final String TYPE_ALL = "所有人";
}
