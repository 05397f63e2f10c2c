// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core, not served): the SDK's answer codes.
package com.bun.miitmdid.core;

public final class ErrorCode {
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private ErrorCode() {
    }
}
