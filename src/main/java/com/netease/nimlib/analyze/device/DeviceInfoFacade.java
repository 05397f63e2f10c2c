package com.netease.nimlib.analyze.device;

import android.content.Context;

/**
 * <b>功能描述：</b>设备信息门面类，对外提供设备信息相关接口<br>
 */
public final class DeviceInfoFacade {

    /**
     * 获取设备信息
     *
     * @param context 上下文
     * @return 设备信息
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        // Every call collects afresh and builds a new DeviceInfo. No result is cached here.
        return DeviceInfoCollector.buildDeviceInfo(context);
    }

    /**
     * 获取APP信息
     *
     * @param context 上下文
     * @return APP信息
     */
    public static AppInfo getAppInfo(Context context) {
        // Returns null when package info cannot be read.
        return DeviceInfoCollector.getAppInfo(context);
    }

    /**
     * 获取imei号码
     *
     * @param context 上下文
     * @return imei号码
     */
    public static String getImei(Context context) {
        // Returns null for a null context, a missing service or no permission.
        return DeviceInfoCollector.getImei(context);
    }

    /**
     * 获取AndroidId
     *
     * @param context 上下文
     * @return AndroidId
     */
    public static String getAndroidId(Context context) {
        return DeviceInfoCollector.getAndroidId(context);
    }

}
