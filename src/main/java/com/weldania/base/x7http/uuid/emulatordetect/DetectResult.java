/*
 * Holds one detection verdict: a type from the three TYPE_ constants and a text reason; both
 * fields are public and mutable.
 */
package com.weldania.base.x7http.uuid.emulatordetect;

public class DetectResult {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_EMULATOR = 1;
    public static final int TYPE_REAL_DEVICE = 2;

    public DetectResult(int type, String detail) {
        this.type = type;
        this.detail = detail;
    }

    /** 结果属于真机还是模拟器 */
    public int type;

    /** 判断结果的原因说明 */
    public String detail;
}
