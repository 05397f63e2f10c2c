/*
 * Reports a fixed runtime configuration: the MARKET environment chosen at construction, debug
 * level 0, URL debugging off, and initialization never finished. The nested StubInitializer
 * accepts the builder calls but stores none of their arguments. Its setters return the same
 * instance so that chained calls still work, and its init methods only log. The manager and the
 * initializer share no state, so nothing done through the builder alters what the manager reports.
 */
package com.weldania.x7market.component_base.stub.im;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Nullable;

import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.abstrat.config.EnvironmentConfig;
import com.weldania.x7market.component_base.classes.im.RuntimeEnv;

public class StubXIMManager extends EnvironmentConfig {

    /**
     * Created once in the constructor and returned as the same instance by each environment()
     * call.
     */
    private RuntimeEnv environment;

    public StubXIMManager() {
        environment = new RuntimeEnv(RuntimeEnv.MARKET);
    }

    @Override
    public RuntimeEnv environment() {

        return environment;
    }

    @Override
    public int debugLevel() {
        return 0;
    }

    @Override
    public boolean urlDebug() {

        return false;
    }

    @Override
    public boolean isInitFinish() {
        // Constant false, because the init methods of StubInitializer do not change it.
        return false;
    }

    public static class StubInitializer implements EnvironmentConfig.ConfigBuilder {


        @Override
        public ConfigBuilder debugLevel(int level) {
            // The level is ignored, so debugLevel() on the manager still returns 0.
            return this;
        }

        @Override
        public void initOnApplication(Application application) {
            LogUtils.log("StubXIM.StubInitializer: initOnApplication");

        }

        @Override
        public void initOnActivity(Activity activity) {
            LogUtils.log("StubXIM.StubInitializer: initOnActivity");
        }

        @Override
        public ConfigBuilder urlDebug(boolean urlDebug) {


            return this;
        }

        @Override
        public ConfigBuilder needInitBase(boolean initBase) {


            return this;
        }

        @Override
        public ConfigBuilder notificationEntrance(@Nullable Class<? extends Activity> notificationEntrance) {


            return this;
        }

        @Override
        public ConfigBuilder environment(int nowEnvironment) {

            return this;
        }

        /**
         * 仅初始化环境变量
         */
        @Override
        public void initOnlyEnvironment() {
            LogUtils.log("StubXIM.StubInitializer: initOnlyEnvironment");
        }

        @Override
        public void initConfig(Application context, Class<? extends Activity> notificationEntrance) {
            LogUtils.log("StubXIM.StubInitializer: initConfig");
        }

    }


}
