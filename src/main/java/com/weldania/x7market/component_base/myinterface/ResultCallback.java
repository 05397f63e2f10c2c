/*
 * Callback that delivers an untyped Object result on finish, or an Exception on error.
 */
package com.weldania.x7market.component_base.myinterface;

public interface ResultCallback {
    void onFinish(Object result);

    void onError(Exception e);
}
