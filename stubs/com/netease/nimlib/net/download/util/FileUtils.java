// Stand-in for the NetEase IM SDK (NIM): file copy helper (internal com.netease.nimlib.net.download.util.FileUtils)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.download.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtils {
    private FileUtils() {
    }

    /** @return false when the copy failed */
    public static boolean copyFile(String from, String to) {
        try {
            File target = new File(to);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
