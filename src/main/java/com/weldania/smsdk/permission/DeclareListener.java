/*
 * A one-method callback, called after the permission declaration dialog has been agreed to and
 * dismissed.
 */
package com.weldania.smsdk.permission;

/**
 * 权限声明弹窗被同意并关闭后回调
 */
public interface DeclareListener {
    void onDeclareDismissed();
}
