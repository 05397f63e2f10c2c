package com.weldania.base.x7http.listener;

import java.io.IOException;

import okhttp3.Call;

/**
 * Only onSuccess must be implemented; the other hooks default to doing nothing.
 */
public abstract class HttpCallback {
    public abstract void onSuccess(Call call, String response);

    public void onSuccessForJava(Call call, int sCode, String response) {

    }

    public void onFailure(Call call, IOException e) {

    }

    public void onResponseError(Call call, int responseCode, boolean isRepeat) {

    }

}
