/*
 * On process start, sets the log level and initializes the base context holder and AppManager's
 * config. SensorTracker starts only when preferences hold a non-empty cache_install_id.
 */
package com.weldania.smsdk.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.x7market.component_base.utils.ArrayUtils;

public class X7SDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.setLevel(0);
        com.weldania.base.app.AppContextHolder.getInstance().init(this);
        AppManager.getInstance().initConfig(this);
        SharedPreferences preferences = AppContextHolder.getPreferences();
        // An absent key yields the empty default, so tracking is skipped.
        String installID = preferences.getString("cache_install_id", "");
        if (installID != null && !installID.isEmpty()) {
            SensorTracker.init(installID, this);
        }
    }
}
