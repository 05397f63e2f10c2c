/*
 * Closes a Closeable while keeping any IOException from the caller, logging it instead; null is
 * ignored.
 */
package com.weldania.smsdk.utils;

import com.weldania.base.utils.LogUtils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * 关闭安静
     * @param closeable 可关闭
     * @return boolean
     */
    public static boolean close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.log(e);
            }
        }
        // The result is true on every path, even after a failed close.
        return true;
    }
}
