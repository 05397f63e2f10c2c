package com.weldania.x7market.component_base;

import com.weldania.x7market.component_base.abstrat.ComponentModule;
import com.weldania.x7market.component_base.bean.DownloadBean;

/**
 * 下载状态监听器
 *
 */
public interface DownloadListener {
    /**
     * 下载开始的回调
     * @param bean 下载模型
     */
    void onDownloadStarted(ComponentModule module, DownloadBean bean);

    /**
     * 下载更新的回调
     */
    void onDownloadUpdated(ComponentModule module, DownloadBean bean);

    /**
     * 下载失败回调
     */
    void onDownloadFailed(ComponentModule module, DownloadBean bean);

}
