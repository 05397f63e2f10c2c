/*
 * Pure string helpers for file names and URLs: checking for and extracting an extension, stripping
 * a directory or an extension, guessing a MIME type from the extension, and turning a byte count
 * into a short size label. All methods are static and keep no state. getMimeType builds on
 * getExtension, and the one-argument formatFileSize delegates to the two-argument form with
 * FileSizeUnit.Auto.
 */
package com.weldania.x7market.component_base.utils.messaging;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.x7market.component_base.R;

import java.util.Locale;

public class FileUtil {
    private final static String TAG = "FileUtil";

    /**
     * is there a file name extension?
     */
    public static boolean hasExtension(String fileName) {
        // Uses the last dot, so "a.tar.gz" counts as having an extension. Unlike the other
        // helpers, a null name is not checked here.
        int dot = fileName.lastIndexOf('.');
        return dot > -1 && dot < fileName.length() - 1; // has extension: not the '.' shoud be: .jpg  not : xxx.
    }

    /**
     * get the file name extension
     */
    public static String getExtension(String fileName) {
        String ext = null;
        if (fileName != null && fileName.length() > 0) {
            int dot = fileName.lastIndexOf('.');
            // A trailing dot yields "", so "x." and "x" both give an empty extension. "photo.JPG"
            // gives "JPG", with its case kept.
            if (dot > -1 && dot < (fileName.length() - 1))
                ext = fileName.substring(dot + 1);
            else
                ext = "";
        } else // for example: an empty file name.
            ext = "";

        return ext;
    }

    /**
     * return the file name without path
     */
    public static String getFileName(String fileName) {
        String tempFileName = fileName;
        if (tempFileName != null && tempFileName.length() > 0) {
            int sep = tempFileName.lastIndexOf('/');
            // A trailing slash leaves the input whole: "a/b/" stays "a/b/", while "a/b/c.png"
            // becomes "c.png". A null input is returned as null.
            if (sep > -1 && sep < (tempFileName.length() - 1))
                tempFileName = tempFileName.substring(sep + 1);
        }

        return tempFileName;
    }

    /**
     * remove the file name extension
     */
    public static String removeExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            // URLs are returned untouched, so the dots in a host name are not cut off.
            if(fileName.startsWith("http://") || fileName.startsWith("https://"))
                return fileName;

            int dot = fileName.lastIndexOf('.');
            // dot is always below the length here, so a trailing dot is stripped too: "a." becomes
            // "a" and "a.tar.gz" becomes "a.tar".
            if (dot > -1 && dot < (fileName.length()))
                return fileName.substring(0, dot);
        }

        return fileName;
    }

    public static String getMimeType(String url) {
        if(TextUtils.isEmpty(url))
            return "";

        String type = null;
        // Lowercasing first lets "X.PNG" match a lowercase extension in the map. type stays null
        // when there is no extension or no map entry.
        String extension = getExtension(url.toLowerCase());
        if (!TextUtils.isEmpty(extension)) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        Log.i(TAG, "url:" + url + " " + "type:" + type);

        // Fallback for aac when the map gives nothing. This suffix test runs on the url as given,
        // not on the lowercased copy.
        if (TextUtils.isEmpty(type) && url.endsWith("aac"))
            type = "audio/aac";

        return type;
    }

    public static String formatFileSize(long bytes){
        return formatFileSize(bytes, FileSizeUnit.Auto);
    }

    public static String formatFileSize(long bytes, FileSizeUnit unit){
        // Negative sizes return a localized unknown-size text instead of a number.
        if (bytes < 0)
            return AppContextHolder.getContext().getString(R.string.x7base_unknow_size);

        if(unit == FileSizeUnit.Auto) {
            if (bytes < 1 * 1024)
                unit = FileSizeUnit.Byte;
            else if (bytes < 1 * 1024 * 1024)
                unit = FileSizeUnit.KB;
            else if (bytes < 1 * 1024 * 1024 * 1024)
                unit = FileSizeUnit.MB;
            else if(bytes < (long)1 * 1024 * 1024 * 1024 * 1024)
                unit = FileSizeUnit.GB;
            else
                unit = FileSizeUnit.TB;
        }

        switch(unit){
            case Byte:
                return bytes + "B";
            case KB:
                // Locale.US keeps '.' as the decimal point. For example, 1536 bytes picks KB under
                // Auto and gives "1.50KB".
                return String.format(Locale.US, "%.2fKB", (double) bytes / 1024);
            case MB:
                return String.format(Locale.US, "%.2fMB", (double) bytes / (1024 * 1024));
            case GB:
                return String.format(Locale.US, "%.2fGB", (double) bytes / (1024 * 1024 * 1024));
            case TB:
                return String.format(Locale.US, "%.2fTB", (double) bytes / (1024L * 1024 * 1024 * 1024));
            default :
                return bytes + "B";
        }
    }

    /**
     * Auto only asks formatFileSize to choose the unit from the byte count; it is replaced before
     * the switch runs.
     */
    public enum FileSizeUnit{
        Byte,
        KB,
        MB,
        GB,
        TB,
        Auto
    }
}
