package com.netease.nim.uikit.api;

import com.netease.nim.uikit.R;

/**
 * Settings of the UI kit.
 */
public class UIKitOptions {

    /** Folder for the kit's cached files; null for the app's cache folder. */
    public String appCacheDir;

    /** Most characters the message box takes. */
    public int maxInputTextLength = 5000;

    /** Messages loaded per page of the message list. */
    public int messageCountLoadOnce = 20;

    /** A message shows its time when at least this many ms passed since the last time shown. */
    public long displayMsgTimeWithInterval = 5 * 60 * 1000;

    /** Bubble of a one-line chat room message. */
    public int chatRoomMessageSingleLineBackground = R.drawable.uikit_chat_room_bubble_single_line;

    /** Bubble of a chat room message of several lines. */
    public int chatRoomMessageMultiLineBackground = R.drawable.uikit_chat_room_bubble_multi_line;
}
