package com.weldania.x7market.component_base.abstrat;

import okhttp3.jsm;

/**
 * Receives either an exception or the response body as a string, each together with the jsm call.
 */
public abstract class HttpCallback {

    public abstract void onError(jsm call, Exception e);

    public abstract void onResponse(jsm call, String response);
}
