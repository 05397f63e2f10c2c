/*
 * Sends every log call through one private write, which adds the fixed tag, filters by a
 * process-wide level and prints at a given android.util.Log priority. The public print methods
 * differ only in priority: v goes to VERBOSE; d, log, print and their kin go to DEBUG; i and info
 * go to INFO; warn goes to WARN; and the e, error, exception and report family goes to ERROR.
 * Every String-returning method is an alias of getStackTraceString, which renders a Throwable with
 * its whole cause chain.
 */
package com.weldania.base.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/***********************************
 * Package  com.weldania.base.utils
 * 日志工具：全工程只用这一个类打日志。
 * 每个打印方法收一个对象（Throwable 打印其堆栈），每个 Throwable 转文字的方法返回完整堆栈。
 * 同一件事在调用方有多种写法，这里每种写法都是同一实现的别名。
 ***********************************/
public class LogUtils {

    private static final String TAG = "weldania";

    /**
     * 日志级别：小于 0 时只打印错误，其余级别全部打印。
     */
    private static int debugLevel = 0;

    public static void setDebugLevel(int level) {
        // The level is process-wide, so one call changes filtering for every caller in the app.
        debugLevel = level;
    }

    public static void setLevel(int level) {
        setDebugLevel(level);
    }

    private static void write(int priority, Object msg) {
        // Only a negative level filters. For example, level -1 drops DEBUG (3) and WARN (5) but
        // keeps ERROR (6) and ASSERT (7); level 0 or any positive value prints everything.
        if (debugLevel < 0 && priority < Log.ERROR) {
            return;
        }
        // A Throwable becomes its stack trace, and anything else goes through String.valueOf, so a
        // null message prints as "null".
        String text = msg instanceof Throwable ? getStackTraceString((Throwable) msg) : String.valueOf(msg);
        Log.println(priority, TAG, text);
    }

    // ---------- 打印：VERBOSE / DEBUG ----------
    public static void v(Object msg) { write(Log.VERBOSE, msg); }

    /**
     * d and every alias after it down to logMessage log at DEBUG and can be used interchangeably.
     */
    public static void d(Object msg) { write(Log.DEBUG, msg); }

    public static void debug(Object msg) { write(Log.DEBUG, msg); }

    public static void logDebug(Object msg) { write(Log.DEBUG, msg); }

    public static void logDebugInfo(Object msg) { write(Log.DEBUG, msg); }

    public static void log(Object msg) { write(Log.DEBUG, msg); }

    public static void print(Object msg) { write(Log.DEBUG, msg); }

    public static void printLog(Object msg) { write(Log.DEBUG, msg); }

    public static void logMessage(Object msg) { write(Log.DEBUG, msg); }

    // ---------- 打印：INFO ----------
    public static void i(Object msg) { write(Log.INFO, msg); }

    public static void info(Object msg) { write(Log.INFO, msg); }

    public static void logInfo(Object msg) { write(Log.INFO, msg); }

    // ---------- 打印：WARN ----------
    public static void warn(Object msg) { write(Log.WARN, msg); }

    public static void logWarn(Object msg) { write(Log.WARN, msg); }

    // ---------- 打印：ERROR ----------
    public static void e(Object msg) { write(Log.ERROR, msg); }

    /**
     * error and every method after it down to report log at ERROR, so their output is kept under a
     * negative level.
     */
    public static void error(Object msg) { write(Log.ERROR, msg); }

    public static void logError(Object msg) { write(Log.ERROR, msg); }

    public static void errorLog(Object msg) { write(Log.ERROR, msg); }

    public static void writeError(Object msg) { write(Log.ERROR, msg); }

    public static void printError(Object msg) { write(Log.ERROR, msg); }

    /**
     * These take any object despite their names; only a Throwable argument produces a stack trace.
     */
    public static void logTrace(Object msg) { write(Log.ERROR, msg); }

    public static void logStackTrace(Object msg) { write(Log.ERROR, msg); }

    public static void logException(Object msg) { write(Log.ERROR, msg); }

    public static void exception(Object msg) { write(Log.ERROR, msg); }

    public static void printException(Object msg) { write(Log.ERROR, msg); }

    public static void report(Object msg) { write(Log.ERROR, msg); }

    // ---------- Throwable 转文字 ----------
    public static String getStackTraceString(Throwable tr) {
        // A null Throwable gives an empty string instead of throwing, so every alias below also
        // accepts null.
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace also writes the "Caused by" sections, so the text holds the whole cause
        // chain.
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Every method from here down returns exactly what getStackTraceString returns.
     */
    public static String getStackTrace(Throwable tr) { return getStackTraceString(tr); }

    public static String getExceptionInfo(Throwable tr) { return getStackTraceString(tr); }

    public static String getErrorMessage(Throwable tr) { return getStackTraceString(tr); }

    public static String getExceptionMessage(Throwable tr) { return getStackTraceString(tr); }

    public static String getErrorInfo(Throwable tr) { return getStackTraceString(tr); }

    public static String getStackTraceInfo(Throwable tr) { return getStackTraceString(tr); }

    public static String getStackTraceText(Throwable tr) { return getStackTraceString(tr); }

    public static String getTrace(Throwable tr) { return getStackTraceString(tr); }

    public static String getTraceString(Throwable tr) { return getStackTraceString(tr); }

    public static String stackTraceOf(Throwable tr) { return getStackTraceString(tr); }

    public static String stackTrace(Throwable tr) { return getStackTraceString(tr); }

    public static String stackTraceString(Throwable tr) { return getStackTraceString(tr); }

    public static String stackTraceToString(Throwable tr) { return getStackTraceString(tr); }

    public static String toStackTrace(Throwable tr) { return getStackTraceString(tr); }

    public static String toStackString(Throwable tr) { return getStackTraceString(tr); }

    public static String toLogString(Throwable tr) { return getStackTraceString(tr); }

    public static String toText(Throwable tr) { return getStackTraceString(tr); }

    public static String formatException(Throwable tr) { return getStackTraceString(tr); }

    public static String format(Throwable tr) { return getStackTraceString(tr); }

    public static String exceptionToString(Throwable tr) { return getStackTraceString(tr); }

    public static String throwableToString(Throwable tr) { return getStackTraceString(tr); }

    public static String errorOf(Throwable tr) { return getStackTraceString(tr); }

    public static String describe(Throwable tr) { return getStackTraceString(tr); }

    public static String buildMessage(Throwable tr) { return getStackTraceString(tr); }

    public static String buildErrorMessage(Throwable tr) { return getStackTraceString(tr); }

    public static String buildReport(Throwable tr) { return getStackTraceString(tr); }
}
