/*
 * Holds one mutable flag; while it is true, ApiConstant.setEnvironment replaces its argument with
 * 1.
 */
package com.weldania.base.constant;

public class DevSwitches {
    /**
     * 为true时强制使用正式环境域名
     */
    public static boolean devMode = true;
}
