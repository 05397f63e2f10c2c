/*
 * Queries the media store for the file paths of external images, newest modified first. It groups
 * them by the name of their parent folder into FileTraversal entries, in the order the folders are
 * first seen. The cursor is closed once it has been read. A refused read permission or a null
 * cursor gives null instead of a list.
 */
package com.netease.nim.uikit.x7.pic;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures on the device, grouped by the folder they are in.
 */
public class Util {

    private final Activity activity;

    public Util(Activity activity) {
        this.activity = activity;
    }

    /**
     * One entry per folder holding pictures, newest pictures first; null when the media store
     * cannot be read.
     */
    public List<FileTraversal> LocalImgFileList() {
        Cursor cursor;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        } catch (SecurityException e) {
            // A SecurityException here means the image read permission is missing; the caller gets
            // null, not an empty list.
            return null;
        }
        if (cursor == null) {
            return null;
        }
        // LinkedHashMap keeps folders in the order of their newest picture, and the paths within
        // each folder stay newest first.
        Map<String, FileTraversal> folders = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                // Grouped by folder name alone, so two folders with the same name in different
                // places merge into one entry. A path with no parent folder is grouped under an
                // empty name.
                String folder = parent == null ? "" : parent.getName();
                FileTraversal traversal = folders.get(folder);
                if (traversal == null) {
                    traversal = new FileTraversal();
                    traversal.filename = folder;
                    folders.put(folder, traversal);
                }
                traversal.filecontent.add(path);
            }
        } finally {
            // In finally, so the cursor is closed even if reading a row throws.
            cursor.close();
        }
        return new ArrayList<>(folders.values());
    }
}
