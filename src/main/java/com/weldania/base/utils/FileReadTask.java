/*
 * Reads dir/fileName.txt on a pool thread as characters in the platform default charset, decodes
 * the text with SwitchCacheUtil's shared textTransformer, and posts the result to the callback
 * through the main handler. SwitchCacheUtil.readFileAsync creates and submits it. If the directory
 * is missing, or the file is missing or zero length, it posts ReadEmptyNotifier. Any exception
 * posts ReadErrorNotifier instead. Both hand the callback an empty string, so the caller sees
 * failure and an empty file the same way.
 */
package com.weldania.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件读取任务
 */
final class FileReadTask implements Runnable {
    final File dir;
    final String fileName;
    final ResultCallback callback;

    FileReadTask(File dir, String fileName, ResultCallback callback) {
        this.dir = dir;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileInputStream fis = null;
        InputStreamReader streamReader = null;

        try {
            // 按照字符读取文本，如果是非英语文件不可以按照字节读取
            if (dir.exists()) {
                try {
                    File file = new File(dir, fileName + ".txt");
                    // length() returns 0 for a file that does not exist, so a missing file also
                    // takes the empty path without opening a stream.
                    if (file.length() > 0) {
                        fis = new FileInputStream(file);
                        streamReader = new InputStreamReader(fis);

                        char[] input = new char[1024];
                        String words = "";
                        int len;
                        // read returns -1 at end of stream and each pass keeps only the len chars
                        // it filled, so a 2500-char file arrives as 1024, 1024 and 452.
                        while ((len = streamReader.read(input)) > 0) {
                            // 字符流读取时去掉本次读取时未完全占满的数组空间
                            words += String.copyValueOf(input, 0, len);
                            input = new char[1024];
                        }

                        //关闭输入流
                        streamReader.close();
                        fis.close();

                        final String content = SwitchCacheUtil.textTransformer.decode(words);
                        AppContextHolder.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(content);
                            }
                        });

                        // Returning here skips the empty notifier below. The finally still runs,
                        // and closing streams that are already closed has no effect.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrown so the outer catch posts the error notifier rather than falling
                    // through to the empty one.
                    throw e;
                } finally {
                    if (fis != null || streamReader != null) {
                        try {
                            streamReader.close();
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            AppContextHolder.getMainHandler().post(new ReadEmptyNotifier(this));

        } catch (Exception e) {
            AppContextHolder.getMainHandler().post(new ReadErrorNotifier(this));
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }


}
