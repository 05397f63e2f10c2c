/*
 * Classifies the device as an emulator or a real device by reading system properties through
 * EnvironmentProbe, and keeps the last verdict in a process-wide singleton. detect overwrites that
 * verdict and getResult maps it to a string. Both are synchronized on the instance, so a verdict
 * written by detect is visible to getResult on other threads. Before the first detect the state is
 * unknown.
 */
package com.weldania.base.x7http.uuid.emulatordetect;

import android.content.Context;

/**
 * 模拟器检测：读系统属性判断（qemu 内核标记、goldfish/ranchu/vbox 硬件、sdk 机型、generic 指纹）。
 * detect 返回 true 表示检测到模拟器；getResult 给出请求头 is_simulator 的取值："-1" 模拟器，"1" 真机。
 */
public class EmulatorDetector {

    private static final EmulatorDetector INSTANCE = new EmulatorDetector();

    private DetectResult result = new DetectResult(DetectResult.TYPE_UNKNOWN, "");

    private EmulatorDetector() {
    }

    public static EmulatorDetector getInstance() {
        return INSTANCE;
    }

    public synchronized boolean detect(Context context) {
        EnvironmentProbe probe = EnvironmentProbe.getInstance();
        String detail = null;
        // The checks run in order and the first match wins, so detail names one reason. For
        // example, ro.hardware "Ranchu64" lowercases to a string containing "ranchu" and gives
        // "ro.hardware=Ranchu64".
        if ("1".equals(probe.getSystemProperty("ro.kernel.qemu"))) {
            detail = "ro.kernel.qemu=1";
        } else if (containsAny(probe.getSystemProperty("ro.hardware"), "goldfish", "ranchu", "vbox")) {
            detail = "ro.hardware=" + probe.getSystemProperty("ro.hardware");
        } else if (containsAny(probe.getSystemProperty("ro.product.model"), "sdk", "emulator")) {
            detail = "ro.product.model=" + probe.getSystemProperty("ro.product.model");
        } else if (startsWith(probe.getSystemProperty("ro.build.fingerprint"), "generic")) {
            detail = "ro.build.fingerprint=" + probe.getSystemProperty("ro.build.fingerprint");
        }
        // No match means a real device, which replaces any earlier emulator verdict.
        result = detail != null
                ? new DetectResult(DetectResult.TYPE_EMULATOR, detail)
                : new DetectResult(DetectResult.TYPE_REAL_DEVICE, "");
        return result.type == DetectResult.TYPE_EMULATOR;
    }

    /**
     * 最近一次 detect 的结论："-1" 模拟器，"1" 真机，还没检测过为 ""
     */
    public synchronized String getResult() {
        if (result.type == DetectResult.TYPE_EMULATOR) {
            return "-1";
        }
        if (result.type == DetectResult.TYPE_REAL_DEVICE) {
            return "1";
        }
        return "";
    }

    private static boolean containsAny(String value, String... parts) {
        if (value == null) {
            return false;
        }
        // Only value is lowercased, so parts must be given in lower case; a null property never
        // matches.
        String lower = value.toLowerCase();
        for (String part : parts) {
            if (lower.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static boolean startsWith(String value, String prefix) {
        return value != null && value.toLowerCase().startsWith(prefix);
    }
}
