/*
 * Abstract HTTP callback: onSuccess gets the call and the body string, onException the error and a
 * message.
 */
package com.weldania.smsdk.abstrat;

import okhttp3.Call;

public abstract class HttpCallBackListener {
    public abstract void onSuccess(Call response, String responseStr);

    public abstract void onException(Exception e, String msg);
}
