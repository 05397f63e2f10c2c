/*
 * Builds the text sections of a crash report as separate strings that the caller joins in order:
 * header, logcat tail, device, memory, footer. Every section except the logcat one starts with the
 * SEP rule line. Values come from android.os.Build, the Java runtime, and a logcat child process
 * limited to this app's own pid.
 */
package com.weldania.base.utils;

import android.os.Build;

import com.weldania.base.utils.FileIo.CloseUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/***********************************
 * Package  com.weldania.base.utils
 * 崩溃日志文件各段的文字：头部、logcat、设备信息、内存信息、结尾
 ***********************************/
class LogFormatter {

    private static final String SEP = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n";
    /**
     * An ISO-8601-style stamp with milliseconds and a numeric zone offset, ending like
     * ".123+0800"; Locale.US keeps the digits ASCII.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    static String formatHeader(Date startTime, Date crashTime, String crashType, String appId, String processName) {
        return SEP
                + "Start time: '" + TIME_FORMAT.format(startTime) + "'\n"
                + "Crash time: '" + TIME_FORMAT.format(crashTime) + "'\n"
                + "App ID: '" + appId + "'\n"
                + "Process: '" + processName + "'\n"
                + "Crash type: '" + crashType + "'\n"
                + "Manufacturer: '" + Build.MANUFACTURER + "'\n"
                + "Brand: '" + Build.BRAND + "'\n"
                + "Model: '" + Build.MODEL + "'\n"
                + "OS version: '" + Build.VERSION.RELEASE + "'\n"
                + "API level: '" + Build.VERSION.SDK_INT + "'\n";
    }

    /**
     * logcat 的 main、system、events 三个缓冲区，各取最后若干行（0 表示不取该缓冲区）
     */
    static String formatEntries(int mainLines, int systemLines, int eventsLines) {
        return "logcat:\n"
                + readLogcat("main", mainLines)
                + readLogcat("system", systemLines)
                + readLogcat("events", eventsLines)
                + "\n";
    }

    private static String readLogcat(String buffer, int lines) {
        // A count of 0 or less drops the whole buffer section, including its header line.
        if (lines <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder("--------- tail end of log " + buffer + " (" + lines + " lines)\n");
        BufferedReader reader = null;
        try {
            // -d dumps the log and exits instead of following it, -t keeps the last lines entries,
            // and --pid limits output to this process. The stderr merge puts logcat's own error
            // text into the report.
            Process process = new ProcessBuilder("logcat", "-b", buffer, "-d", "-v", "threadtime",
                    "-t", String.valueOf(lines), "--pid", String.valueOf(android.os.Process.myPid()))
                    .redirectErrorStream(true).start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            // A failure to start or read is written into the report instead of ending it; any
            // lines already read stay in it.
            sb.append("(logcat unavailable: ").append(e.getMessage()).append(")\n");
        } finally {
            CloseUtil.closeQuietly(reader);
        }
        return sb.toString();
    }

    static String getDeviceInfo() {
        return SEP + "device:\n"
                + "Board: '" + Build.BOARD + "'\n"
                + "Device: '" + Build.DEVICE + "'\n"
                + "Hardware: '" + Build.HARDWARE + "'\n"
                + "Fingerprint: '" + Build.FINGERPRINT + "'\n\n";
    }

    static String getMemoryInfo() {
        Runtime rt = Runtime.getRuntime();
        // Heap figures are bytes divided by 1024 with truncation; for example, 268435456 becomes
        // 262144 kB.
        return SEP + "memory (java heap):\n"
                + "max: " + rt.maxMemory() / 1024 + " kB\n"
                + "total: " + rt.totalMemory() / 1024 + " kB\n"
                + "free: " + rt.freeMemory() / 1024 + " kB\n\n";
    }

    static String getFooter() {
        return SEP + "end of report\n";
    }
}
