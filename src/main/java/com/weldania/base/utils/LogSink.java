/*
 * Abstract log output: copies itself, resolves paths, formats entries.
 */
package com.weldania.base.utils;

public abstract class LogSink {

    public abstract LogSink copy();

    public abstract String resolvePath(String dirPath);

    public abstract String formatEntry(String rawEntry);
}
