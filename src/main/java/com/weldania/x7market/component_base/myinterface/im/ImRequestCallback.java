/*
 * Deprecated callback for IM requests that hands back an okhttp3 Call and a response string.
 * Subclasses must implement onSuccess. Both error hooks default to doing nothing, so override them
 * only when failures matter.
 */
package com.weldania.x7market.component_base.myinterface.im;

import okhttp3.Call;

@Deprecated
public abstract class ImRequestCallback {

    public abstract void onSuccess(Call call, String res);

    public void onException(Exception e, String msg) {
    }

    public void onExceptionCode(Exception e, String msg, String code) {

    }
}
