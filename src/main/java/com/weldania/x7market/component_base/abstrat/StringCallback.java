/*
 * Abstract callback that reports success, failure or progress, each carried as a plain String.
 */
package com.weldania.x7market.component_base.abstrat;

public abstract class StringCallback {

    public abstract void onSuccess(String response);

    public abstract void onFailure(String error);

    public abstract void onProgress(String progress);
}
