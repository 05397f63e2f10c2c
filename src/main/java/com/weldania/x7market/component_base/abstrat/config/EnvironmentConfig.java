package com.weldania.x7market.component_base.abstrat.config;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Nullable;

import com.weldania.x7market.component_base.classes.im.RuntimeEnv;

/**
 * Read side of the runtime configuration: debug level, environment, URL logging and whether
 * initialization has finished.
 */
public abstract class EnvironmentConfig {

    /**
     * The setters return the builder so calls can be chained. The init methods return void, so
     * each of them ends a chain.
     */
    public interface ConfigBuilder {

        /**
         * 是否开启Url调试日志
         *
         * @param urlDebug 是否开启Url的Debug
         * @return ConfigBuilder对象
         */
        ConfigBuilder urlDebug(boolean urlDebug);

        /**
         * 是否需要初始化Base库
         *
         * @param needInitBase 是否初始化BASE库
         * @return ConfigBuilder对象
         */
        ConfigBuilder needInitBase(boolean needInitBase);

        /**
         * 通知跳转入口
         *
         * @param activityClazz 通知跳转到Activity界面
         * @return ConfigBuilder对象
         */
        ConfigBuilder notificationEntrance(@Nullable Class<? extends Activity> activityClazz);

        /**
         * 初始化Debug开关
         *
         * @param debugLevel Debug开关
         * @return ConfigBuilder对象
         */
        ConfigBuilder debugLevel(int debugLevel);

        /**
         * 初始化运行环境
         *
         * @param environment 运行环境
         * @return ConfigBuilder对象
         */
        ConfigBuilder environment(int environment);

        /**
         * 初始化 Application
         *
         * @param application 应用的Application
         */
        void initOnApplication(Application application);

        /**
         * 初始化 Activity
         *
         * @param activity 应用的入口Activity
         */
        void initOnActivity(Activity activity);


        void initOnlyEnvironment();

        /**
         * Takes the Application and the launch Activity class in one call, instead of separate
         * initOnApplication and initOnActivity calls.
         */
        void initConfig(Application application, Class<? extends Activity> launchActivityClazz);
    }

    /**
     * Debug开关
     *
     * @return int
     */
    public abstract int debugLevel();


    /**
     * 运行环境
     *
     * @return RuntimeEnv
     */
    public abstract RuntimeEnv environment();

    /**
     * 是否开启Url调试日志
     *
     * @return true代表开启调试日志
     */
    public abstract boolean urlDebug();


    /**
     * 是否初始化完成
     *
     * @return boolean
     */
    public abstract boolean isInitFinish();
}
