/*
 * Returns true only when the payload's "nim" entry equals "1"; a null map gives false.
 */
package com.netease.nimlib.mixpush;

import java.util.Map;

/**
 * 推送参数检查
 */

public final class ParamsChecker {

    public static boolean isNimPush(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        return "1".equals(params.get("nim"));
    }
}
