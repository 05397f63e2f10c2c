/*
 * Builds paths under external storage and does the file work on them: reading and overwriting
 * UTF-8 text, recursive delete and copy, and pruning a directory down to its newest entries. The
 * path helpers nest: getSubDirPath appends to getRootPath, which appends the fixed folder name to
 * the storage root, giving <root>/weldania/<name>. Failures are logged through LogUtils and
 * returned as null or false instead of being thrown; createFile is the exception and lets
 * IOException out. getCacheFile, writeText and the copy methods create missing parent directories
 * as they go.
 */
package com.weldania.base.utils.FileIo;

import android.os.Environment;

import com.weldania.base.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 文件读写与 SDK 在外部存储上的目录。
 * 外部存储根目录 getBaseDir()；SDK 的目录 getRootPath() = 根目录/weldania；子目录 getSubDirPath(name)。
 * 这些目录不依赖 Context，可在类加载时求值。
 */
public class FileIoHelper {

    /**
     * uploadLogs 上传的日志文件
     */
    public static List<File> logFiles = new ArrayList<>();

    private static final String ROOT_DIR_NAME = "weldania";

    public static File getBaseDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getRootPath() {
        return getBaseDir().getAbsolutePath() + File.separator + ROOT_DIR_NAME;
    }

    public static String getSubDirPath(String name) {
        return getRootPath() + File.separator + name;
    }

    /**
     * 目录 dir 下的文件 name；目录不存在时先建好
     */
    public static File getCacheFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /**
     * 在目录 dir 下建文件 name，已存在则直接返回
     */
    public static File createFile(String dir, String name) throws IOException {
        File file = getCacheFile(dir, name);
        if (!file.exists()) {
            // createNewFile returns false without error if the file was made in between; any
            // IOException goes to the caller.
            file.createNewFile();
        }
        return file;
    }

    /**
     * 读出全部文字；文件不存在或读失败时返回 null
     */
    public static String readText(File file) {
        // null means the file is missing or unreadable, so callers can tell it apart from an empty
        // file, which returns "".
        if (file == null || !file.exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Bytes are decoded as UTF-8 whatever the platform default is, which matches the
            // encoding writeText uses.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } catch (IOException e) {
            LogUtils.e(LogUtils.getStackTrace(e));
            return null;
        } finally {
            CloseUtil.closeQuietly(reader);
        }
    }

    /**
     * 覆盖写入文字，必要时建好上级目录；成功返回 true
     */
    public static boolean writeText(File file, String text) {
        if (file == null || text == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = null;
        try {
            // FileOutputStream without append truncates, so none of the old content remains, even
            // where it was longer than text.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(text);
            writer.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e(LogUtils.getStackTrace(e));
            return false;
        } finally {
            CloseUtil.closeQuietly(writer);
        }
    }

    /**
     * 删除文件；目录连同其内容一起删除
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, which ends the recursion. Children are deleted
        // first because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Only this last delete decides the result; a child that could not be deleted leaves the
        // directory non-empty, so this returns false.
        return file.delete();
    }

    /**
     * 复制文件；目标已存在且 overwrite 为 false 时不复制
     */
    public static boolean copyFile(File src, File dest, boolean overwrite) {
        if (src == null || !src.isFile() || dest == null) {
            return false;
        }
        // When overwrite is false, an existing dest is left untouched and the call reports false.
        if (dest.exists() && !overwrite) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e(LogUtils.getStackTrace(e));
            return false;
        } finally {
            CloseUtil.closeQuietly(in);
            CloseUtil.closeQuietly(out);
        }
    }

    /**
     * 把目录 src 的内容复制到目录 dest（覆盖同名文件）
     */
    public static boolean copyDirectory(File src, File dest) {
        if (src == null || !src.isDirectory() || dest == null) {
            return false;
        }
        if (!dest.exists()) {
            dest.mkdirs();
        }
        File[] children = src.listFiles();
        if (children == null) {
            return true;
        }
        // ok &= keeps copying after a failure, so the result is false if any file or subdirectory
        // failed. An empty or unlistable source returns true.
        boolean ok = true;
        for (File child : children) {
            File target = new File(dest, child.getName());
            if (child.isDirectory()) {
                ok &= copyDirectory(child, target);
            } else {
                ok &= copyFile(child, target, true);
            }
        }
        return ok;
    }

    /**
     * 目录 dir 下的文件多于 maxCount 个时，删掉最旧的，只留最新的 maxCount 个
     */
    public static void trimDirectory(String dir, int maxCount) {
        File[] files = new File(dir).listFiles();
        // Nothing is done when dir cannot be listed or already holds at most maxCount entries.
        if (files == null || files.length <= maxCount) {
            return;
        }
        // Sorts newest first by lastModified. For example, 7 entries with maxCount 5 keep indices
        // 0 to 4 and delete 5 and 6, the two oldest. Subdirectories count as entries and are
        // deleted with their contents.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = maxCount; i < files.length; i++) {
            deleteFile(files[i]);
        }
    }
}
