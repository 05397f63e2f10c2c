/*
 * Provides a ComponentModule whose download and lifecycle hooks do nothing but write one fixed log
 * line each, so callers can invoke the module without any download taking place. It keeps no
 * fields, registers no listeners and calls back into none of the passed objects. The methods may
 * therefore be called in any order and any number of times with the same effect. None of the
 * arguments are read, so null ones change nothing.
 */
package com.weldania.x7market.component_base.stub.download;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.ActionCallback;
import com.weldania.x7market.component_base.DownloadListener;
import com.weldania.x7market.component_base.abstrat.ComponentModule;
import com.weldania.x7market.component_base.bean.DownloadBean;
import com.weldania.x7market.component_base.bean.SeleteGameBean;
import com.weldania.x7market.component_base.myinterface.StartStopCallback;

public class StubDownloadManager extends ComponentModule {

    /**
     * 初始化
     */
    @Override
    public void onAppCreate(Application application) {
        LogUtils.log("StubDownloadManager: init");
    }

    /**
     * 添加监听者
     *
     * @param addCallback
     */
    @Override
    public void onAccountChanged(DownloadListener addCallback){
        // The listener is not stored, so it receives no events and a later onAccountRemoved has
        // nothing to remove.
        LogUtils.log("StubDownloadManager: addObserver");
    }

    /**
     * 移除监听者
     *
     * @param removeCallback
     */
    @Override
    public void onAccountRemoved(DownloadListener removeCallback) {

        LogUtils.log("StubDownloadManager: removeObserver");

    }

    /**
     * 下载游戏
     *
     * @param activity
     * @param downloadBeanList 游戏实体
     */
    @Override
    public void launchGameWithArgs(Activity activity, SeleteGameBean downloadBeanList,String... needCheck
    ){
        // The varargs needCheck may be empty or null, and neither case changes the outcome because
        // it is not examined.
        LogUtils.log("StubDownloadManager: download");
    }

    /**
     * 不检查网络时下载游戏
     *
     * @param activity activity
     * @param downloadBeanList 游戏实体
     */
    @Override
    public void launchGame(Activity activity, SeleteGameBean downloadBeanList) {

        LogUtils.log("StubDownloadManager: downloadNoNetCheck");

    }

    /**
     * 暂停游戏下载
     *
     * @param downloadBean 游戏下载需要实体
     */
    @Override
    public void pauseDownload(Context context, DownloadBean downloadBean) {

        LogUtils.log("StubDownloadManager: pause");

    }

    /**
     * 取消游戏下载
     *
     * @param downloadBean 下载需要游戏实体
     */
    @Override
    public void startDownload(Context context, DownloadBean downloadBean) {

        // Only logs the cancel tag: no download state changes and the Context is not used.
        LogUtils.log("StubDownloadManager: cancel");

    }

    /**
     * 退出下载
     */
    @Override
    public void initDownloadService(Context context) {

        LogUtils.log("StubDownloadManager: exit");

    }

    /**
     * 注册下载数量变化监听
     *
     * @param callback
     */
    @Override
    public void addCallback(ActionCallback callback) {

        // The ActionCallback is dropped, so no change in the download count is ever reported to
        // it.
        LogUtils.log("StubDownloadManager: addDownloadNumberObserver");

    }

    /**
     * 注销下载数量变化监听
     *
     * @param callback
     */
    @Override
    public void removeCallback(ActionCallback callback) {

        LogUtils.log("StubDownloadManager: removeDownloadNumberObserver");

    }

    /**
     * 设置下载时的网络检查回调
     *
     * @param callback
     */
    @Override
    public void setInterceptor(StartStopCallback callback) {
        // Because no interceptor is kept, the launch methods never consult a StartStopCallback
        // before proceeding.
        LogUtils.log("StubDownloadManager: setDownloadNetCheckCallback");
    }

}
