/*
 * Callback fired when a prioritized dialog appears, so its state can be marked showing.
 */
package com.netease.nim.uikit.x7.manager.dialogpriority;

public interface OnShowListener {

    /**
     * 回调show事件
     */
    void onShow();

}
