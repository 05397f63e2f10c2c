/*
 * Reads and writes single keys of a properties file at a path given by the caller. write loads the
 * whole file, sets one key, stores every key to "path.tmp" and renames that file over the
 * original. read loads the file and looks up the key. Both methods are static synchronized, so
 * calls within one process do not interleave.
 */
package com.weldania.smsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 本地配置文件（properties）的读写，文件路径由调用方给出
 */
public class LocalConfigWriter {

    /**
     * 写入一个键值，comment 写在文件头
     */
    public static synchronized void write(String path, String key, String value, String comment) {
        Properties properties = load(path);
        // A null value is stored as "", so a later read returns "" instead of its default value.
        properties.setProperty(key, value == null ? "" : value);
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The temp file sits beside the target, so the rename stays within one directory.
        File tmp = new File(path + ".tmp");
        try {
            try (OutputStream out = new FileOutputStream(tmp)) {
                properties.store(out, comment);
            }
            // File.renameTo reports failure by returning false, not by throwing, so it is turned
            // into an IOException to reach the cleanup below.
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed: " + path);
            }
        } catch (IOException e) {
            // On any failure, the partly written temp file is deleted and the original file is
            // left as it was.
            tmp.delete();
            e.printStackTrace();
        }
    }

    /**
     * 读取一个键值，文件或键不存在时返回 defaultValue
     */
    public static synchronized String read(String path, String key, String defaultValue) {
        return load(path).getProperty(key, defaultValue);
    }

    /**
     * A missing path or a path that is not a regular file gives an empty Properties. A read error
     * is printed and whatever was read so far is returned.
     */
    private static Properties load(String path) {
        Properties properties = new Properties();
        File file = new File(path);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }
}
