/*
 * Writes crash and message reports to text files in a log directory on external storage. Callers
 * either submit the work to the main thread pool through recordThrowable or recordMessage, or call
 * writeThrowable or writeMessage directly. Each write checks for a context and storage permission,
 * fills in the directory and file tag on first use, trims the directory and creates a time-stamped
 * file. It then appends a report from buildReport, followed by log entries, device and memory info
 * and a footer from LogFormatter. The directory and tag live on the single shared instance and are
 * reused by later writes.
 */
package com.weldania.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.weldania.base.manager.SdkManager;
import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.uuid.HttpHeaderHelper;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler {
    private static final String LOG_PREFIX = "catchLogs";
    private static final String LOG_SUFFIX = ".java.txt";
    /**
     * Resolved once, when the class is initialized, so if no context is held at that moment the
     * value stays "getPackageNameError" for the life of the process.
     */
    private static final String packageName = getPackageName();
    private static final int pid = Process.myPid();
    private static final String logTag = "dev";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile CrashHandler instance;
    /**
     * Shared by every write on this instance to format the time part of each file name.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 'at' HH-mm-ss", Locale.CHINA);
    /**
     * Both values are read once, when the singleton is created, and are used only to build fileTag
     * when isX7Package is true.
     */
    private String processName = SdkManager.getProcessName(AppContextHolder.getContext());
    private int versionCode = SdkManager.getVersionCode(AppContextHolder.getContext());
    /**
     * Stays null until setLogDir is called or the first write fills in the default path,
     * crashLogs/<package> under external storage.
     */
    private String logDir;
    // 附加在文件名后，用来区分文件的版本
    private String fileTag;

    /**
     * Line counts passed to LogFormatter.formatEntries; that section is written only when at least
     * one of the three counts is above zero.
     */
    int systemLogLines = 50;
    int eventsLogLines = 50;
    int mainLogLines = 200;
    /**
     * Each flag decides whether its section is appended after the log entries.
     */
    boolean includeDeviceInfo = true;
    boolean includeMemoryInfo = true;

    private CrashHandler() {
    }

    /**
     * The outer check lets later callers skip the lock, and the inner check stops two racing
     * threads from each building an instance.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Prints the throwable's stack trace into a string and puts it after a LogFormatter header
     * that uses the dump time for both time fields. The tid and thread name are those of the
     * writing thread, which is a pool thread when the call comes through recordThrowable.
     */
    private String buildReport(Date dumpTime, Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        String stackTrace = sw.toString();

        StringBuilder builder = new StringBuilder();
        builder.append(LogFormatter.formatHeader(dumpTime, dumpTime, "java", packageName, processName));
        builder.append("pid: ").append(pid).append(", tid: ").append(Process.myTid()).append(", name: ").append(Thread.currentThread().getName()).append("\n");
        builder.append("\n").append("java stacktrace:\n").append(stackTrace).append("\n");
        return builder.toString();
    }

    /**
     * Same layout as the throwable overload, with the message text in place of the stack trace.
     */
    private String buildReport(Date dumpTime, String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append(LogFormatter.formatHeader(dumpTime, dumpTime, "java", packageName, processName));
        builder.append("pid: ").append(pid).append(", tid: ").append(Process.myTid()).append(", name: ").append(Thread.currentThread().getName()).append("\n");
        builder.append("\n").append("java stacktrace:\n").append(msg).append("\n");
        return builder.toString();
    }

    /**
     * Falls back to a fixed marker string when no application context is held.
     */
    public static String getPackageName() {
        String name = "getPackageNameError";
        if (AppContextHolder.getContext() != null) {
            name = AppContextHolder.getContext().getPackageName();
        }
        return name;
    }

    /**
     * A null or empty dir is replaced by the default path on the next write.
     */
    public void setLogDir(String dir) {
        this.logDir = dir;
    }

    public String getLogDir() {
        return this.logDir;
    }

    /**
     * The throwable is captured and written later on a pool thread, so the caller does not wait on
     * file IO.
     */
    public void recordThrowable(final Throwable throwable) {
        ThreadManager.getMainPool().submit(new Runnable() {
            public void run() {
                CrashHandler.this.writeThrowable(throwable);
            }
        });
    }

    /**
     * Runs on the calling thread. It returns without writing when no context is held or
     * WRITE_EXTERNAL_STORAGE is not granted, and any exception is caught and printed rather than
     * rethrown.
     */
    public void writeThrowable(Throwable throwable) {
        Context context;
        try {
            context = AppContextHolder.getContext();
            if (context == null) {
                return;
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Date now = new Date();
            File logFile = null;
            if (StringUtils.isEmpty(logDir)) {
                logDir = Environment.getExternalStorageDirectory()+"/crashLogs" + "/" + getPackageName();
            }
            try {
                String dirPath = logDir;
                // Computed only while the tag is empty. For example, process "app" with version 12
                // gives "app(12)" when isX7Package is true; otherwise the tag is the latest
                // version from HttpHeaderHelper.
                if (StringUtils.isAnyEmpty(new String[]{fileTag})) {
                    if (HttpHeaderHelper.isX7Package())
                        fileTag = processName + "(" + versionCode + ")";
                    else
                        fileTag = HttpHeaderHelper.getLatestVersion();
                }
                // With tag "app(12)" this yields "catchLogs_<time>_app(12)__.java.txt", because
                // the pattern puts two underscores before a suffix that starts with a dot.
                String fileName = String.format(Locale.CHINA, "%s_%s_%s__%s", LOG_PREFIX, dateFormat.format(now), fileTag, LOG_SUFFIX);
                // Calls trimDirectory with a limit of 100 before the new file is added.
                FileIoHelper.trimDirectory(dirPath, 100);
                logFile = FileIoHelper.createFile(dirPath, fileName);
            } catch (Exception e) {
                // 创建日志文件失败时不写文件
                logFile = null;
            }
            String dump = null;
            try {
                // A failure here only leaves dump null; the file still gets the log entries,
                // device and memory info and the footer.
                dump = buildReport(now, throwable);
            } catch (Exception e) {
                Log.e(logTag, "run: JavaCrashHandler getEmergency failed", e);
            }
            RandomAccessFile raf = null;
            if (logFile != null) {
                try {
                    // In "rws" mode each update to content or metadata is written synchronously to
                    // storage, so the report reaches the disk even if the process dies soon after.
                    raf = new RandomAccessFile(logFile, "rws");
                    // Moves to the end so the report is appended after any data the file already
                    // holds, not written over it.
                    raf.seek(raf.length());
                    if (dump != null)
                        raf.write(dump.getBytes("UTF-8"));
                    if (mainLogLines > 0 || systemLogLines > 0 || eventsLogLines > 0)
                        raf.write(LogFormatter.formatEntries(mainLogLines, systemLogLines, eventsLogLines).getBytes("UTF-8"));
                    if (includeDeviceInfo)
                        raf.write(LogFormatter.getDeviceInfo().getBytes("UTF-8"));
                    if (includeMemoryInfo)
                        raf.write(LogFormatter.getMemoryInfo().getBytes("UTF-8"));
                    raf.write(LogFormatter.getFooter().getBytes("UTF-8"));
                } catch (Exception e) {
                    Log.e(logTag, "run: JavaCrashHandler write log file failed", e);
                } finally {
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like recordThrowable, but carries a plain message instead of a throwable.
     */
    public void recordMessage(final String message) {
        ThreadManager.getMainPool().submit(new Runnable() {
            public void run() {
                CrashHandler.this.writeMessage(message);
            }
        });
    }

    /**
     * Follows writeThrowable step for step; only the report body and the handling of a failed file
     * creation differ.
     */
    public void writeMessage(String message) {
        Context context;
        try {
            context = AppContextHolder.getContext();
            if (context == null) {
                return;
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Date now = new Date();
            File logFile = null;
            if (StringUtils.isEmpty(logDir)) {
                logDir = Environment.getExternalStorageDirectory() + "/crashLogs" + "/" + getPackageName();
            }
            try {
                String dirPath = logDir;
                if (StringUtils.isAnyEmpty(new String[]{fileTag})) {
                    if (HttpHeaderHelper.isX7Package())
                        fileTag = processName + "(" + versionCode + ")";
                    else
                        fileTag = HttpHeaderHelper.getLatestVersion();
                }
                String fileName = String.format(Locale.CHINA, "%s_%s_%s__%s", LOG_PREFIX, dateFormat.format(now), fileTag, LOG_SUFFIX);
                FileIoHelper.trimDirectory(dirPath, 100);
                logFile = FileIoHelper.createFile(dirPath, fileName);
            } catch (Exception e) {
                // Unlike writeThrowable, this path logs the failure; logFile stays null, so
                // nothing is written.
                Log.e(logTag, "run: JavaCrashHandler createLogFile failed", e);
            }
            String content = null;
            try {
                content = buildReport(now, message);
            } catch (Exception e) {
                Log.e(logTag, "run: JavaCrashHandler getEmergency failed", e);
            }
            RandomAccessFile raf = null;
            if (logFile != null) {
                try {
                    raf = new RandomAccessFile(logFile, "rws");
                    raf.seek(raf.length());
                    if (content != null)
                        raf.write(content.getBytes("UTF-8"));
                    if (mainLogLines > 0 || systemLogLines > 0 || eventsLogLines > 0)
                        raf.write(LogFormatter.formatEntries(mainLogLines, systemLogLines, eventsLogLines).getBytes("UTF-8"));
                    if (includeDeviceInfo)
                        raf.write(LogFormatter.getDeviceInfo().getBytes("UTF-8"));
                    if (includeMemoryInfo)
                        raf.write(LogFormatter.getMemoryInfo().getBytes("UTF-8"));
                    raf.write(LogFormatter.getFooter().getBytes("UTF-8"));
                } catch (Exception e) {
                    Log.e(logTag, "run: JavaCrashHandler write log file failed", e);
                } finally {
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
