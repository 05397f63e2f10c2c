/*
 * Payment result callback, where each of the three outcomes receives an untyped Object payload.
 */
package com.weldania.smsdk.abstrat;

/**
 * 支付回调
 */
public abstract class SMPayListener {

    public abstract void onPayFailed(Object data);

    public abstract void onPaySuccess(Object data);

    public abstract void onPayCancell(Object data);
}
