/*
 * Closes a Closeable and swallows the failure: a null argument is skipped, an IOException is
 * logged through LogUtils, and the result is true whenever the method returns.
 */
package com.weldania.base.utils.FileIo;

import com.weldania.base.utils.LogUtils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭流
 */

public class CloseUtil {

    /***
     * * @param closeable stream
     * * @return result
     */

    public static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.exception(e);
            }
        }
        return true;
    }
}
