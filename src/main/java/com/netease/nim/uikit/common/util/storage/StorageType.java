package com.netease.nim.uikit.common.util.storage;

/**
 * The kinds of files the UI kit keeps, each in its own folder.
 */
public enum StorageType {
    /** Files needed only for a moment, e.g. a picture while it is being sent. */
    TYPE_TEMP("temp");

    private final String folder;

    StorageType(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }
}
