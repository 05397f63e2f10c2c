/*
 * Lifecycle callbacks that keep AppContextHolder's current activity pointing at the most recently
 * resumed activity. The holder is cleared when that same activity is destroyed. The listener acts
 * only after it is registered with the Application, and every other callback does nothing.
 */
package com.weldania.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/***********************************
 * Package  com.weldania.base.utils
 * 记录当前处于前台的 Activity（AppContextHolder.getInstance().getCurrentActivity()）
 ***********************************/
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppContextHolder.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This is an identity check: if A resumes, then B resumes, then A is destroyed, the holder
        // keeps B.
        if (AppContextHolder.getInstance().getCurrentActivity() == activity) {
            AppContextHolder.getInstance().setCurrentActivity(null);
        }
    }
}
