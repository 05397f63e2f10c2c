package com.weldania.x7market.component_base.abstrat;

import okhttp3.Call;

/**
 * Receives either an exception or the response body as a string, each together with the call.
 */
public abstract class HttpCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Call call, String response);
}
