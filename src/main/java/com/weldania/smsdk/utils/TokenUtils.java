/*
 * Adds a header to outgoing OkHttp requests, with a value produced by the dialog callback
 * registered on AppContextHolder from the request URL. The other methods do nothing or return an
 * empty string.
 */
package com.weldania.smsdk.utils;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;

import okhttp3.Request;

public class TokenUtils {
    private static final String TOKEN_KEY = "wToken";

    public static int tokenMode = 1;
    private static final int RETRY_COUNT = 3;

    public static void reset() {
    }

    public static String getToken() {
        return "";
    }

    public static void clear() {
    }

    public static String getTokenFor(String goodsId) {
        return "";
    }

    public static Request.Builder addToken(Request.Builder builder, String runUrl) {
        try {
            // With no registered callback the builder is returned unchanged; if transform throws,
            // the exception is logged and no header is set.
            if (AppContextHolder.getInstance().getDialogCallback() != null) {
                builder.header(TOKEN_KEY, AppContextHolder.getInstance().getDialogCallback().transform(runUrl));
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getExceptionInfo(e));
        }

        return builder;
    }
}
