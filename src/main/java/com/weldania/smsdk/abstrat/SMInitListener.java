/*
 * Init result callback: onSuccess carries no data, while onFail carries a message.
 */
package com.weldania.smsdk.abstrat;

/**
 * 初始化回调，用于Activity初始化成功./失败回调回来
 */
public abstract class SMInitListener {
    public abstract void onSuccess();
    public abstract void onFail(String msg);
}
