// Stand-in for the NetEase IM SDK (NIM): the SDK's storage root (internal com.netease.nimlib.SdkStorage)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib;

import java.io.File;

public final class SdkStorage {
    /** where the SDK keeps its files: the app's files folder, or the option's folder when set */
    public static String rootDir = defaultRoot();

    private SdkStorage() {
    }

    private static String defaultRoot() {
        return new File(System.getProperty("java.io.tmpdir"), "nim").getAbsolutePath();
    }

    public static void init() {
        String path = AccountInfo.getOptions().sdkStorageRootPath;
        if (path != null && path.length() > 0) {
            rootDir = path;
        } else if (AccountInfo.getContext() != null) {
            rootDir = new File(AccountInfo.getContext().getFilesDir(), "nim").getAbsolutePath();
        }
    }
}
