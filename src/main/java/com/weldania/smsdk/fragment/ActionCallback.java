/*
 * Single-method callback that an implementer runs when an action occurs.
 */
package com.weldania.smsdk.fragment;

/**
 * 操作回调
 *
 */
public interface ActionCallback {
	public void onAction();
}
