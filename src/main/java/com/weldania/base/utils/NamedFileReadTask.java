/*
 * Reads cacheRootDir/dirName/fileName.txt on a pool thread, decodes it with SwitchCacheUtil's
 * textTransformer, and hands the text to the callback. SwitchCacheUtil.readAsync builds it. The
 * async flag picks the delivery: true posts to the main handler, and false calls the callback
 * directly on the reading thread. A missing or zero-length file, or a failure inside the read,
 * yields an empty string through ReadEmptyCallbackPoster or a direct call. A failure outside the
 * read yields it through ReadErrorCallbackPoster or a direct call.
 */
package com.weldania.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件读取任务
 */
final class NamedFileReadTask implements Runnable {
    final String dirName;
    final String fileName;
    final ResultCallback<String> callback;
    final boolean async;

    NamedFileReadTask(String dirName, String fileName, boolean async, ResultCallback<String> callback) {
        this.dirName = dirName;
        this.fileName = fileName;
        this.async = async;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileInputStream fis = null;
        InputStreamReader streamReader = null;
        // Tells the catch blocks whether a direct callback has already started. An exception
        // thrown by the callback is then rethrown, instead of being swallowed and followed by a
        // second callback with an empty string.
        boolean delivered = false;

        try {
            // 按照字符读取文本，如果是非英语文件不可以按照字节读取
            String rootDir = SwitchCacheUtil.cacheRootDir + File.separator + dirName;
            File file = new File(rootDir, fileName + ".txt");
            if (file.exists()) {
                try {
                    if (file.length() > 0) {
                        fis = new FileInputStream(file);
                        streamReader = new InputStreamReader(fis);

                        char[] input = new char[1024];
                        String words = "";
                        int len;
                        while ((len = streamReader.read(input)) > 0) {
                            // 字符流读取时去掉本次读取时未完全占满的数组空间
                            words += String.copyValueOf(input, 0, len);
                            input = new char[1024];
                        }

                        //关闭输入流
                        streamReader.close();
                        fis.close();

                        final String content = SwitchCacheUtil.textTransformer.decode(words);
                        if (async) {
                            AppContextHolder.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(content);
                                }
                            });
                        } else {
                            // Set before the call, not after, so it is already true if onResult
                            // throws.
                            delivered = true;
                            callback.onResult(content);
                        }

                        return;
                    }
                } catch (Exception e) {
                    // Only a RuntimeException from the callback itself escapes. It passes through
                    // the outer catch, which makes the same check.
                    if (delivered && e instanceof RuntimeException) {
                        throw (RuntimeException) e;
                    }
                    // Any other read failure is only printed. Control leaves the finally and
                    // reaches the empty-result delivery below.
                    e.printStackTrace();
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


            // Reached when the file is missing or empty, or after a read failure was swallowed
            // above.
            if (async) {
                AppContextHolder.getMainHandler().post(new ReadEmptyCallbackPoster(this));
            } else {
                callback.onResult("");
            }

        } catch (Exception e) {
            if (delivered && e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            if (async) {
                AppContextHolder.getMainHandler().post(new ReadErrorCallbackPoster(this));
            } else {
                callback.onResult("");
            }
            e.printStackTrace();
        }
    }


}
