/*
 * Callback fired when a prioritized dialog closes, telling whether it should reappear.
 */
package com.netease.nim.uikit.x7.manager.dialogpriority;

public interface OnDismissListener {

    /**
     * 回调dismiss事件
     *
     * @param isPrepare 出现dismiss后，是否需要再次显示
     */
    void onDismiss(boolean isPrepare);

}
