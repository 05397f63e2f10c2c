/*
 * Holds which of three environments the IM code runs in, checked once in the constructor; env has
 * no setter, so an instance never holds any other value. isSdk also answers true for the cloud SDK
 * variant, so only isSdkForCloud tells the two apart.
 */
package com.weldania.x7market.component_base.classes.im;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 运行环境信息
 */
public class RuntimeEnv {

    @RunEnvType
    private int env;
    //market应用
    public static final int MARKET = 1;
    //sdk
    public static final int SDK = 2;
    //sdk-for-cloud云游戏版本
    public static final int SDK_FOR_CLOUD = 3;

    public RuntimeEnv(@RunEnvType int env) {
        checkEnv(env);
        this.env = env;
    }

    private void checkEnv(@RunEnvType int env) {
        if (env != MARKET && env != SDK && env != SDK_FOR_CLOUD) {
            throw new ConfigException("XIM非法配置运行环境，合法的环境配置：MARKET、SDK、SDK_FOR_CLOUD");
        }
    }

    /**
     * SOURCE retention means the annotation is gone after compiling and enforces nothing; checkEnv
     * rejects other values at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RunEnvType {

    }

    public boolean isMarket() {
        return env == MARKET;
    }

    public boolean isSdk() {
        return env == SDK || isSdkForCloud();
    }

    public boolean isSdkForCloud() {
        return env == SDK_FOR_CLOUD;
    }

    /**
     * 捕获配置异常
     */
    public class ConfigException extends RuntimeException {

        ConfigException(String additionMsg) {
            super(additionMsg);
        }
    }
}
