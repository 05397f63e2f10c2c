/*
 * Carries a download-permission code in notice_type and, in notice_msg, the message shown when
 * downloading is restricted; both are kept as strings.
 */
package com.weldania.x7market.component_base.bean.commentbean;

import java.io.Serializable;

public class CanDownloadBean implements Serializable {

    /**
     * 1.可下载,只包括状态为可下载,即允许下载的情况下,支持以下两种选项:
     * 2.不可下载,只包括状态为限制下载,显示红包图标与不可下载,即仅支持进入开服界面预约,不可下载的项
     * 这里的状态包含可预约与不可预约
     */
    public String notice_type;
    /**
     * 限制要展示到界面上的内容(例如游戏APP与苹果版"敬请期待",H5游戏不可下载)
     */
    public String notice_msg;
}
