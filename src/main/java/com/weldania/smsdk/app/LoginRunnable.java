/*
 * Starts a login once SDK init is done. It falls back to the stored login activity when none was
 * given, fetches the flash ad unless running as a cloud game, and then calls doLogin. Before init
 * it only shows a toast.
 */
package com.weldania.smsdk.app;

import android.app.Activity;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.cloudgame.CloudGameManager;

class LoginRunnable implements Runnable {
    LoginRunnable(AppManager appManager, Activity targetActivity) {
        this.appManager = appManager;
        this.targetActivity = targetActivity;
    }

    final Activity targetActivity;
    final AppManager appManager;

    @Override
    public void run() {
        Activity activity = targetActivity;
        
        if(appManager.isInitDone){
            if(activity == null) {
                //没有传入 activity 时使用登录用的 activity
                activity = appManager.loginActivity;
            }
            
            if(!CloudGameManager.isCloudGame()){
                // The flash ad request runs asynchronously, so doLogin below does not wait for the
                // start image.
                SdkApiClient.getInstance().getFlashAd(activity, new LoginCallback(this));
            }

            appManager.doLogin(activity);
        }else {
            // activity may still be null here, because the fallback to loginActivity only applies
            // after init.
            ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_login_must_after_init));
        }
    }
}
