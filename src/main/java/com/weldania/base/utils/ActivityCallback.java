/*
 * Declares five abstract Activity lifecycle hooks for a subclass to implement; an instance is
 * stored and returned through AppContextHolder's setLifecycleCallback and getLifecycleCallback.
 */
package com.weldania.base.utils;

import android.app.Activity;

/***********************************
 * Package  com.weldania.base.utils
 * Activity 生命周期回调
 ***********************************/

public abstract class ActivityCallback {
    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);
}
