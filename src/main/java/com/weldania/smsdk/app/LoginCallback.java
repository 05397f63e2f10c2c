/*
 * Receives the flash ad reply requested during login and passes the raw response string to the app
 * manager to download the start image.
 */
package com.weldania.smsdk.app;

import okhttp3.Call;

import com.weldania.base.x7http.listener.HttpCallback;

class LoginCallback extends HttpCallback {
    LoginCallback(LoginRunnable loginRunnable) {
        this.loginRunnable = loginRunnable;
    }

    final LoginRunnable loginRunnable;

    @Override
    public void onSuccess(Call call, String flashAd) {
        loginRunnable.appManager.downloadStartImage(flashAd);
    }
}
