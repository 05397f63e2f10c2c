/*
 * Names the states of a pull-to-refresh header and a load-more footer, from release-ready and
 * refreshing through loading, complete and finished.
 */
package com.weldania.base.myview.recycler;

public enum XRefreshViewState {
    /**
     * 松开可以刷新
     */
    STATE_READY,
    /**
     * 刷新中
     */
    STATE_REFRESHING,
    /**
     * 刷新完成，恢复正常状态
     */
    STATE_NORMAL,
    /**
     * 加载中
     */
    STATE_LOADING,
    /**
     * 加载完成，正常状态
     */
    STATE_COMPLETE,
    /**
     * 加载到最后了
     */
    STATE_FINISHED,
    /**
     * 松开可以加载更多
     */
    STATE_RELEASE_TO_LOADMORE;
}
