package com.netease.nim.uikit.common.util.storage;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;

import java.io.File;

/**
 * Where the UI kit writes its files: the kit's cache folder (UIKitOptions.appCacheDir, else the
 * app's cache folder), one sub-folder per StorageType.
 */
public class StorageUtil {

    /** The path for a new file of that kind; its folder is made when missing. */
    public static String getWritePath(String fileName, StorageType type) {
        String root = NimUIKit.getOptions().appCacheDir;
        if (TextUtils.isEmpty(root)) {
            root = NimUIKit.getContext().getCacheDir().getAbsolutePath();
        }
        File folder = new File(root, type.getFolder());
        folder.mkdirs();
        return new File(folder, fileName).getAbsolutePath();
    }
}
