/*
 * Contract that a prioritized dialog implements so the manager can show or dismiss it, ask whether
 * it may appear, and register its show and dismiss callbacks.
 */
package com.netease.nim.uikit.x7.manager.dialogpriority;

public interface DialogPriorityListener {

    /**
     * 优先级对话框可以显式
     */
    void priorityShow();

    /**
     * 优先级对话框隐藏操作
     * @param isPrepare 隐藏后是否需要再次显示
     */
    void priorityDismiss(boolean isPrepare);

    void setOnDismissListener(OnDismissListener dismissListener);

    void setOnShowListener(OnShowListener showListener);

    /**
     * 是否可以显示
     * @return true：能显示，false：不能显示
     */
    boolean isCanShow();

}
